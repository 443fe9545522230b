package cl.evveren.plataformabase.error.resttemplate;

import java.util.ArrayList;
import java.util.List;

import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.client.HttpComponentsClientHttpRequestFactory;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;
import org.springframework.stereotype.Service;
import org.springframework.web.client.DefaultResponseErrorHandler;
import org.springframework.web.client.RestTemplate;

@Service
public class RestTemplateBCH extends RestTemplate {

    public RestTemplateBCH() {

    	HttpComponentsClientHttpRequestFactory httpRequestFactory = new HttpComponentsClientHttpRequestFactory();
    	httpRequestFactory.setConnectionRequestTimeout(5000);  // The timeout in milliseconds used when requesting a connection from the ConnectionManager.
    	httpRequestFactory.setConnectTimeout(10000);               // Dictates the timeout in milliseconds until a connection is established.
    	httpRequestFactory.setReadTimeout(120000);                 // Defines the socket timeout (SO_TIMEOUT) in milliseconds.
    	this.setRequestFactory(httpRequestFactory);

        List<HttpMessageConverter<?>> httpMessageConverters = new ArrayList<>();
        httpMessageConverters.add(new MappingJackson2HttpMessageConverter());
        // Lets a text/html response be read as null instead of failing for lack of a converter.
        TextHtmlMessageConverter textHtmlMessageConverter = new TextHtmlMessageConverter();
        List<MediaType> mediaTypes = new ArrayList<>();
        mediaTypes.add(MediaType.TEXT_HTML);
        textHtmlMessageConverter.setSupportedMediaTypes(mediaTypes);
        httpMessageConverters.add(textHtmlMessageConverter);
        // Replaces the default converter list, so only JSON and text/html bodies have a converter;
        // other media types fail to read.
        this.setMessageConverters(httpMessageConverters);
        // Ningun codigo de estado HTTP se trata como error
        this.setErrorHandler(new DefaultResponseErrorHandler() {
            @Override
            protected boolean hasError(HttpStatus statusCode) {
                return false;
            }
        });
    }

}
