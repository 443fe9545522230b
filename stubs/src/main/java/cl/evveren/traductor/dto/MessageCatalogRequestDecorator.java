package cl.evveren.traductor.dto;

/**
 * Stand-in for the maker's message catalog library: builds a MessageCatalogRequest. The
 * parameters may be null.
 */
public class MessageCatalogRequestDecorator {

    private final MessageCatalogRequest messageCatalogRequest;

    private MessageCatalogRequestDecorator(MessageCatalogRequest messageCatalogRequest) {
        this.messageCatalogRequest = messageCatalogRequest;
    }

    public MessageCatalogRequest getMessageCatalogRequest() {
        return messageCatalogRequest;
    }

    public static class Builder {
        private String codigo;
        private String[] parametros;

        public Builder codigo(String codigo) {
            this.codigo = codigo;
            return this;
        }

        public Builder parametros(String[] parametros) {
            this.parametros = parametros;
            return this;
        }

        public MessageCatalogRequestDecorator build() {
            return new MessageCatalogRequestDecorator(new MessageCatalogRequest(codigo, parametros));
        }
    }
}
