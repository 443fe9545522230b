package cl.evveren.plataforma.shared.lib.cdnsession.model.service;

/**
 * Stand-in for the maker's shared CDN session library (no registry serves it): the client stored in the session. The security code reads its fields by reflection from
 * InfoClienteImpl.
 */
public interface InfoCliente {
}
