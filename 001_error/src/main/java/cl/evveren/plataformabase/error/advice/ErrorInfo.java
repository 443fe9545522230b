/*
 * Response body built for each failed request. Code, exception message and URL are fixed by the
 * constructor. Catalog message and severity are filled in afterwards from the translator's reply,
 * and the stack trace is only set through its setter.
 */
package cl.evveren.plataformabase.error.advice;

import cl.evveren.plataformabase.error.ErrorSeverity;
import cl.evveren.plataformabase.error.PlataformaBaseException;

import java.io.Serializable;

public class ErrorInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	
	private String errorCode;
	private ErrorSeverity errorSeverity;
    private String catalogMessage;
    private String exceptionMessage;
    private String url;
    private String stackTrace;
    
	/**
	 * The catalog message starts as an empty string and severity stays null until the advice fills
	 * them in. getLocalizedMessage returns the exception's message unless a subclass overrides it.
	 */
	public ErrorInfo(final String url,  final PlataformaBaseException ex){
		this.errorCode = ex.getErrorCode();
		this.catalogMessage = "";
		this.url = url;
		this.exceptionMessage = ex.getLocalizedMessage();
	}
	  
	public String getErrorCode() {
		return errorCode;
	}
	
	public ErrorSeverity getErrorSeverity() {
		return errorSeverity;
	}
	
	public void setErrorSeverity(final ErrorSeverity errorSeverity) {
		this.errorSeverity = errorSeverity;
	}
	
	public String getCatalogMessage() {
		return catalogMessage;
	}
	
	public void setCatalogMessage(final String catalogMessage) {
		this.catalogMessage = catalogMessage;
	}
	
	public String getExceptionMessage() {
		return exceptionMessage;
	}
	
	public String getUrl() {
		return url;
	}	  
	
	public String getStackTrace() {
		return stackTrace;
	}
	
	public void setStackTrace(final String stackTrace) {
		this.stackTrace = stackTrace;
	}
}
