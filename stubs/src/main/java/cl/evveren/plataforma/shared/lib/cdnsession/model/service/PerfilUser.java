package cl.evveren.plataforma.shared.lib.cdnsession.model.service;

import java.util.List;

/**
 * Stand-in for the maker's shared CDN session library (no registry serves it): the profile of the executive in session.
 */
public interface PerfilUser {

    String getRut();

    List<Jerarquia> getJerarquias();
}
