package cl.evveren.plataforma.shared.lib.cdnsession.model.spring.web.exception;

/**
 * Stand-in for the maker's shared CDN session library (no registry serves it): a web exception that ExceptionControllerAdvice answers.
 */
public class NotFoundRutException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public NotFoundRutException(String message) {
        super(message);
    }
}
