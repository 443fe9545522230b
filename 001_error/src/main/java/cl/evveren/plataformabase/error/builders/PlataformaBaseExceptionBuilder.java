package cl.evveren.plataformabase.error.builders;

import cl.evveren.plataformabase.error.PlataformaBaseException;

import org.springframework.http.HttpStatus;

/**
 * Builder para las excepciones de la plataforma base
 * , permite crear las excepciones para el manejo de errores en los sistemas
 * que utilicen de base plataforma-base
 *
 */
public class PlataformaBaseExceptionBuilder {
    
    private String message;
    private Throwable cause;
    private String errorCode;
    private HttpStatus httpStatus = HttpStatus.INTERNAL_SERVER_ERROR;

    /**
     * Each setter returns this so calls can be chained; setting a field twice keeps the last
     * value.
     */
    public PlataformaBaseExceptionBuilder message(String message) {
        this.message = message;
        return this;
    }

    public PlataformaBaseExceptionBuilder cause(Throwable cause) {
        this.cause = cause;
        return this;
    }

    public PlataformaBaseExceptionBuilder errorCode(String errorCode) {
        this.errorCode = errorCode;
        return this;
    }
    
    public PlataformaBaseExceptionBuilder httpStatus(HttpStatus httpStatus) {
        this.httpStatus = httpStatus;
        return this;
    }

    /**
     * Fields never set are passed as null, except the status, which is 500 unless given. Each
     * call builds a new exception from the current values.
     */
    public PlataformaBaseException build() {
        return new PlataformaBaseException(message, cause, errorCode, httpStatus);
    }

}
