package cl.evveren.traductor.dto;

/**
 * Stand-in for the maker's message catalog library: a request for the catalog text of a code,
 * with the parameters to fill into it.
 */
public class MessageCatalogRequest {

    private final String codigo;
    private final String[] parametros;

    public MessageCatalogRequest(String codigo, String[] parametros) {
        this.codigo = codigo;
        this.parametros = parametros;
    }

    public String getCodigo() {
        return codigo;
    }

    public String[] getParametros() {
        return parametros;
    }
}
