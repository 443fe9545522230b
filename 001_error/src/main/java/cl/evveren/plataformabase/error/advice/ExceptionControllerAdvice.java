/*
 * Turns exceptions thrown from REST controllers into ErrorInfo JSON responses. Each handler logs
 * the exception and wraps a non-platform exception in a PlataformaBaseException with a fixed
 * catalog code. It builds an ErrorInfo from the request URL, then calls fillErrorInfo to ask the
 * Translator for the catalog message and severity. Finally it returns the body with a status fixed
 * per exception type, or taken from the exception itself for PlataformaBaseException. Every
 * handler runs the same steps in the same order, so fillErrorInfo must run after the ErrorInfo is
 * constructed.
 */
package cl.evveren.plataformabase.error.advice;

import cl.evveren.plataforma.shared.lib.cdnsession.model.spring.web.exception.InvalidRutException;
import cl.evveren.plataforma.shared.lib.cdnsession.model.spring.web.exception.InvalidSessionException;
import cl.evveren.plataforma.shared.lib.cdnsession.model.spring.web.exception.NotFoundRutException;
import cl.evveren.plataformabase.error.ErrorSeverity;
import cl.evveren.plataformabase.error.PlataformaBaseException;
import cl.evveren.traductor.dto.MessageCatalogRequestDecorator;
import cl.evveren.traductor.dto.MessageResponse;
import cl.evveren.traductor.services.Translator;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.Ordered;
import org.springframework.core.annotation.Order;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.remoting.RemoteAccessException;
import org.springframework.security.access.AccessDeniedException;
import org.springframework.security.authentication.AuthenticationCredentialsNotFoundException;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;

@ControllerAdvice(annotations = RestController.class)
public class ExceptionControllerAdvice {

	private static final Logger LOGGER = LoggerFactory.getLogger(ExceptionControllerAdvice.class);
	/**
	 * This is the log prefix; because the message has no placeholder, SLF4J treats the trailing
	 * exception argument as the throwable and prints its stack trace.
	 */
	private static String ERROR_MSG = "Error: ";

	/**
	 * The translator resolves an error code and its parameters into a catalog message and
	 * severity; fillErrorInfo depends on it being injected.
	 */
	@Autowired
	protected Translator traductorService;

	/**
	 * This handler keeps the exception's own code, parameters and status, so a thrower can pick
	 * any HTTP status through the constructor that takes one.
	 */
	@ExceptionHandler(PlataformaBaseException.class)
	@ResponseBody
	public ResponseEntity<ErrorInfo> handleGlobalExceptionRequest(final HttpServletRequest req,
			final PlataformaBaseException plataformaBaseException) {
		LOGGER.error(ERROR_MSG, avoidImproperOutputNeutralization4Logs(plataformaBaseException));
		// getRequestURL omits the query string, so the body reports only the scheme, host and
		// path.
		ErrorInfo errorInfo = new ErrorInfo(req.getRequestURL().toString(), plataformaBaseException);
		fillErrorInfo(errorInfo, plataformaBaseException);
		return new ResponseEntity<ErrorInfo>(errorInfo, plataformaBaseException.getHttpStatus());
	}

	@ExceptionHandler(AuthenticationCredentialsNotFoundException.class)
	@ResponseBody
	public ResponseEntity<ErrorInfo> handleGlobalExceptionRequest(final HttpServletRequest req,
			final AuthenticationCredentialsNotFoundException ex) {
		LOGGER.error(ERROR_MSG, avoidImproperOutputNeutralization4Logs(ex));
		// This wrapper exists only to give fillErrorInfo a code to look up; the other handlers
		// follow the same pattern with their own code and status.
		PlataformaBaseException plataformaBaseException = new PlataformaBaseException(ex.getMessage(), ex, "900001");
		ErrorInfo errorInfo = new ErrorInfo(req.getRequestURL().toString(), plataformaBaseException);
		fillErrorInfo(errorInfo, plataformaBaseException);
		return new ResponseEntity<ErrorInfo>(errorInfo, HttpStatus.UNAUTHORIZED);
	}

	@ExceptionHandler(AccessDeniedException.class)
	@ResponseBody
	public ResponseEntity<ErrorInfo> handleGlobalExceptionRequest(final HttpServletRequest req,
			final AccessDeniedException ex) {
		LOGGER.error(ERROR_MSG, avoidImproperOutputNeutralization4Logs(ex));
		PlataformaBaseException plataformaBaseException = new PlataformaBaseException(ex.getMessage(), ex, "900002");
		ErrorInfo errorInfo = new ErrorInfo(req.getRequestURL().toString(), plataformaBaseException);
		fillErrorInfo(errorInfo, plataformaBaseException);
		return new ResponseEntity<ErrorInfo>(errorInfo, HttpStatus.FORBIDDEN);
	}

	@ExceptionHandler(InvalidSessionException.class)
	@ResponseBody
	public ResponseEntity<ErrorInfo> handleGlobalExceptionRequest(final HttpServletRequest req,
			final InvalidSessionException ex) {
		LOGGER.error(ERROR_MSG, avoidImproperOutputNeutralization4Logs(ex));
		PlataformaBaseException plataformaBaseException = new PlataformaBaseException(ex.getMessage(), ex, "900006");
		ErrorInfo errorInfo = new ErrorInfo(req.getRequestURL().toString(), plataformaBaseException);
		fillErrorInfo(errorInfo, plataformaBaseException);
		return new ResponseEntity<ErrorInfo>(errorInfo, HttpStatus.UNAUTHORIZED);
	}

	@ExceptionHandler(NotFoundRutException.class)
	@ResponseBody
	public ResponseEntity<ErrorInfo> handleGlobalExceptionRequest(final HttpServletRequest req,
			final NotFoundRutException ex) {
		LOGGER.error(ERROR_MSG, avoidImproperOutputNeutralization4Logs(ex));
		PlataformaBaseException plataformaBaseException = new PlataformaBaseException(ex.getMessage(), ex, "900007");
		ErrorInfo errorInfo = new ErrorInfo(req.getRequestURL().toString(), plataformaBaseException);
		fillErrorInfo(errorInfo, plataformaBaseException);
		// A missing record for the identifier is reported as 417 rather than 404.
		return new ResponseEntity<ErrorInfo>(errorInfo, HttpStatus.EXPECTATION_FAILED);
	}

	@ExceptionHandler(InvalidRutException.class)
	@ResponseBody
	public ResponseEntity<ErrorInfo> handleGlobalExceptionRequest(final HttpServletRequest req,
			final InvalidRutException ex) {
		LOGGER.error(ERROR_MSG, avoidImproperOutputNeutralization4Logs(ex));
		PlataformaBaseException plataformaBaseException = new PlataformaBaseException(ex.getMessage(), ex, "900008");
		ErrorInfo errorInfo = new ErrorInfo(req.getRequestURL().toString(), plataformaBaseException);
		fillErrorInfo(errorInfo, plataformaBaseException);
		return new ResponseEntity<ErrorInfo>(errorInfo, HttpStatus.BAD_REQUEST);
	}

	@ExceptionHandler(RemoteAccessException.class)
	@ResponseBody
	public ResponseEntity<ErrorInfo> handleGlobalExceptionRequest(final HttpServletRequest req,
			final RemoteAccessException ex) {
		LOGGER.error(ERROR_MSG, avoidImproperOutputNeutralization4Logs(ex));
		PlataformaBaseException plataformaBaseException = new PlataformaBaseException(ex.getMessage(), ex, "900009");
		ErrorInfo errorInfo = new ErrorInfo(req.getRequestURL().toString(), plataformaBaseException);
		fillErrorInfo(errorInfo, plataformaBaseException);
		return new ResponseEntity<ErrorInfo>(errorInfo, HttpStatus.INTERNAL_SERVER_ERROR);
	}

	/**
	 * Spring chooses the handler whose declared exception type is closest to the thrown one, so
	 * this catch-all runs only when no handler above or below matches, for example for a
	 * NullPointerException.
	 */
	@ExceptionHandler(Exception.class)
	@ResponseBody
	@Order(Ordered.LOWEST_PRECEDENCE)
	public ResponseEntity<ErrorInfo> handleGlobalExceptionRequest(final HttpServletRequest req, final Exception ex) {
		LOGGER.error(ERROR_MSG, avoidImproperOutputNeutralization4Logs(ex));
		// Code "0" is shared with the IllegalArgumentException handler, so both get the same
		// catalog message and differ only in status.
		PlataformaBaseException plataformaBaseException = new PlataformaBaseException(ex.getMessage(), ex, "0");
		ErrorInfo errorInfo = new ErrorInfo(req.getRequestURL().toString(), plataformaBaseException);
		fillErrorInfo(errorInfo, plataformaBaseException);
		return new ResponseEntity<ErrorInfo>(errorInfo, HttpStatus.INTERNAL_SERVER_ERROR);
	}

	@ExceptionHandler(IllegalArgumentException.class)
	@ResponseStatus(HttpStatus.BAD_REQUEST)
	@ResponseBody
	public ResponseEntity<ErrorInfo> handleGlobalExceptionRequest(final HttpServletRequest req,
			final IllegalArgumentException ex) {
		LOGGER.error(ERROR_MSG, avoidImproperOutputNeutralization4Logs(ex));
		PlataformaBaseException plataformaBaseException = new PlataformaBaseException(ex.getMessage(), ex, "0");
		ErrorInfo errorInfo = new ErrorInfo(req.getRequestURL().toString(), plataformaBaseException);
		fillErrorInfo(errorInfo, plataformaBaseException);
		return new ResponseEntity<ErrorInfo>(errorInfo, HttpStatus.BAD_REQUEST);
	}

	/**
	 * Looks up the catalog entry for the exception's code and parameters and copies the message
	 * and severity into the body. An unknown severity name makes valueOf throw
	 * IllegalArgumentException, and a null severity makes toUpperCase throw NullPointerException,
	 * so in either case the handler itself fails.
	 */
	private void fillErrorInfo(final ErrorInfo errorInfo, final PlataformaBaseException plataformaBaseException) {
		MessageCatalogRequestDecorator requestDecorator = new MessageCatalogRequestDecorator.Builder()
				.codigo(plataformaBaseException.getErrorCode()).parametros(plataformaBaseException.getErrorParams())
				.build();
		MessageResponse response = traductorService.getMessage(requestDecorator.getMessageCatalogRequest());
		errorInfo.setCatalogMessage(response.getErrorMessage());
		// The severity is upper-cased before lookup, so a reply of "warning" becomes "WARNING" and
		// maps to ErrorSeverity.WARNING.
		errorInfo.setErrorSeverity(ErrorSeverity.valueOf(response.getSeverity().toUpperCase()));
	}

	// Wraps the exception so it is logged as the cause of a new one
	private Exception avoidImproperOutputNeutralization4Logs(final Exception ex) {
		// The log line therefore shows a new Exception with the original exception as its cause.
		return new Exception(ex);
	}
}
