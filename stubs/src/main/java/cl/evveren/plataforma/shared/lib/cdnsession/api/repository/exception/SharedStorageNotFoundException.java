package cl.evveren.plataforma.shared.lib.cdnsession.api.repository.exception;

/**
 * Stand-in for the maker's shared CDN session library (no registry serves it): a failure of the session store.
 */
public class SharedStorageNotFoundException extends Exception {

    private static final long serialVersionUID = 1L;

    public SharedStorageNotFoundException(String message, Throwable cause) {
        super(message, cause);
    }
}
