/*
 * Looks up the catalog message for an error code through the given Translator. It sends the code
 * with null parameters and returns the response's error message.
 */
package cl.evveren.plataformabase.error.util;

import cl.evveren.traductor.dto.MessageCatalogRequestDecorator;
import cl.evveren.traductor.dto.MessageResponse;
import cl.evveren.traductor.services.Translator;

/**
 * Utilitario general para compartir utilidades relativas al manejo
 * de errores.
 */
public class ErrorUtil {

	/**
	 * Outside this class, instances come only from test(), since the constructor is private.
	 */
	private ErrorUtil() {
	}

	public static ErrorUtil test() {
		return new ErrorUtil();
	}

	public static String getMensajeCatalogo(String codigoError, Translator traductorService) {

		MessageCatalogRequestDecorator decorator = new MessageCatalogRequestDecorator.Builder().codigo(codigoError).parametros(null).build();
		MessageResponse mrs = traductorService.getMessage(decorator.getMessageCatalogRequest());

		return mrs.getErrorMessage();
	}
	
}
