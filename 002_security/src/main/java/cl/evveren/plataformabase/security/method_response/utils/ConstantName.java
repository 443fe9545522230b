/*
 * Holds the shared string and int constants (flag values, role names, attribute keys, position
 * names and level numbers) that other classes read; the private constructor stops anyone from
 * creating an instance.
 */
package cl.evveren.plataformabase.security.method_response.utils;

public final class ConstantName {
    public static final String MARCA_FUNC_DIR = "Y";
    public static final String MARCA_CREDI_CHILE = "3";
    /**
     * The dot is in brackets because String.split takes a regular expression, where a bare "."
     * would match every character; DOT_CONSTANT is the literal form used with contains.
     */
    public static final String DOT_REGEX = "[.]";
    public static final String DOT_CONSTANT = ".";

    public static final String FLAG_RIESGO = "RIESGO";
    public static final String FLAG_MESON = "MESON";
    public static final String FLAG_FUNCIONARIO = "FUN";
    public static final String FLAG_DIRECTOR = "DIR";

    public static final String ROLE_RIESGO_CRED = "ROLE_RSGCREDEJECUT_CONSULTAR";
    public static final String ROLE_BANCA_PROPIA = "ROLE_BANCAPROPIA_PERFILAR";
    public static final String ROLE_BANCA_TELEFONICA = "ROLE_BANCATELEFONICA_PERFILAR";

    public static final String ATTR_FUNCIONARIO_STRING = "marcaFuncionario";
    public static final String ATTR_DIRECTORIO_STRING = "jefeDirectorio";
    public static final String ATTR_CODIGO_MARCA = "codigoMarca";
    public static final String ATTR_JERARQUIA = "jerarquiasEjecutivo";
    public static final String ATTR_RUT_EJECUTIVO = "rutEjecutivo";

    public static final String CARGO_JEFE_PLATAFORMA = "JEFE_PLATAFORMA";
    public static final String CARGO_EJECUTIVO = "EJECUTIVO";

    /**
     * Nothing calls this constructor, so the class is only a holder for its static fields.
     */
    private ConstantName() {
    }

    public static final int NIVEL_JEFE_DIRECTO = 1;
    public static final int NIVEL_EJECUTIVO = 0;
    public static final int NIVEL_ULTIMO_VISIBLE_BANCA_PROPIA = -1;
    
    public static final String ATTR_MARCA_AUTENTICADO = "marcaAutenticado";
    
    public static final String FLAG_AUTENTICADO = "Y";
    
}
