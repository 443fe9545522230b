package cl.evveren.plataforma.shared.lib.cdnsession.model.impl;

import cl.evveren.plataforma.shared.lib.cdnsession.model.service.Jerarquia;
import cl.evveren.plataforma.shared.lib.cdnsession.model.service.PerfilUser;

import java.util.List;

/**
 * Stand-in for the maker's shared CDN session library (no registry serves it).
 */
public class PerfilUserImpl implements PerfilUser {

    private String rut;
    private List<Jerarquia> jerarquias;

    @Override
    public String getRut() {
        return rut;
    }

    @Override
    public List<Jerarquia> getJerarquias() {
        return jerarquias;
    }
}
