package cl.evveren.traductor.services;

import cl.evveren.traductor.dto.MessageCatalogRequest;
import cl.evveren.traductor.dto.MessageResponse;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.text.MessageFormat;
import java.util.Properties;

import org.springframework.stereotype.Service;

/**
 * Stand-in for the maker's message catalog service. It looks the code up in the catalog file
 * traductor/catalogo.properties (CODE.mensaje and CODE.severidad), fills the request's parameters
 * into the text ({0}, {1}, ...) and answers the entry's severity. A code not in the catalog answers
 * no text and severity UNDEFINED.
 */
@Service
public class Translator {

    private static final String CATALOGO = "/traductor/catalogo.properties";

    private final Properties catalogo = new Properties();

    public Translator() {
        try (InputStream in = Translator.class.getResourceAsStream(CATALOGO)) {
            catalogo.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public MessageResponse getMessage(MessageCatalogRequest request) {
        String mensaje = catalogo.getProperty(request.getCodigo() + ".mensaje");
        if (mensaje == null) {
            return new MessageResponse(null, "UNDEFINED");
        }
        Object[] parametros = request.getParametros() == null ? new Object[0] : request.getParametros();
        return new MessageResponse(MessageFormat.format(mensaje, parametros),
                catalogo.getProperty(request.getCodigo() + ".severidad"));
    }
}
