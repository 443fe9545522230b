/*
 * Declares every Java class readable for the media types set on it (RestTemplateBCH sets only
 * text/html). Reading always yields null and writing sends no body.
 */
package cl.evveren.plataformabase.error.resttemplate;

import java.io.IOException;

import org.springframework.http.HttpInputMessage;
import org.springframework.http.HttpOutputMessage;
import org.springframework.http.converter.AbstractHttpMessageConverter;

public class TextHtmlMessageConverter extends AbstractHttpMessageConverter {
    @Override
    protected boolean supports(Class clazz) {
        return true;
    }

    @Override
    protected Object readInternal(Class clazz,
                                  HttpInputMessage httpInputMessage) throws IOException {
        // The body stream is never read, so callers get null whatever type they asked for.
        return null;
    }

    @Override
    protected void writeInternal(Object object,
                                 HttpOutputMessage httpOutputMessage) throws IOException {

    }
}
