/*
 * Checked exception that carries a catalog error code, optional message parameters and the HTTP
 * status that the advice returns for it. The four constructors differ only in whether parameters
 * and status are given. Missing parameters become an empty array and a missing status becomes 500.
 */
package cl.evveren.plataformabase.error;

import java.io.Serializable;

import org.springframework.http.HttpStatus;

public class PlataformaBaseException extends Exception implements Serializable{

	private static final long serialVersionUID = 6320996343229323773L;
	private final String errorCode;
	private final String[] errorParams;
	private final HttpStatus httpStatus;
	
	/**
	 * This is the form the advice uses when it wraps other exceptions: no parameters and status
	 * 500, which each of those handlers then replaces with its own fixed status.
	 */
	public PlataformaBaseException(final String message, final Throwable cause, final String errorCode) {
        super(message, cause);
        this.errorCode = errorCode;
        this.errorParams = new String[0];
        this.httpStatus = HttpStatus.INTERNAL_SERVER_ERROR;
    }
	
	public PlataformaBaseException(final String message, final Throwable cause, final String errorCode, final String[] errorParams) {
        super(message, cause);
        this.errorCode = errorCode;
        // The array is cloned so that later edits to the caller's array leave this exception
        // unchanged; a null array throws NullPointerException here.
        this.errorParams = errorParams.clone();
        this.httpStatus = HttpStatus.INTERNAL_SERVER_ERROR;
    }
	
	public PlataformaBaseException(final String message, final Throwable cause, final String errorCode, final HttpStatus httpStatus) {
		super(message, cause);
		this.errorCode = errorCode;
		this.errorParams = new String[0];
		this.httpStatus = httpStatus;
	}
	
	public PlataformaBaseException(final String message, final Throwable cause, final String errorCode, final String[] errorParams, final HttpStatus httpStatus) {
        super(message, cause);
        this.errorCode = errorCode;
        this.errorParams = errorParams.clone();
        this.httpStatus = httpStatus;
    }

    public String getErrorCode() {
        return this.errorCode;
    }

    public String[] getErrorParams() {
        // A copy is returned so that callers cannot change the stored parameters.
        return this.errorParams.clone();
    }
    
    public HttpStatus getHttpStatus() {
		return httpStatus;
	}
	
}
