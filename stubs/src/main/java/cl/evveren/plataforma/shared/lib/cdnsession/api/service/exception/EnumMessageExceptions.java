package cl.evveren.plataforma.shared.lib.cdnsession.api.service.exception;

/**
 * Stand-in for the maker's shared CDN session library (no registry serves it): the kinds of session store failure named in logs.
 */
public enum EnumMessageExceptions {
    RESULTS_NOT_FOUND,
    INVALID_ARGUMENTS,
    SQL_ERROR,
    SYSTEM_ERROR
}
