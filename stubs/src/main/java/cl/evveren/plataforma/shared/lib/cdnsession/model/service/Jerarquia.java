package cl.evveren.plataforma.shared.lib.cdnsession.model.service;

/**
 * Stand-in for the maker's shared CDN session library (no registry serves it): one level of an executive's hierarchy (0 the executive, 1 the direct boss, negative
 * above).
 */
public class Jerarquia {

    private String rut;
    private String cargo;
    private int nivel;

    public String getRut() {
        return rut;
    }

    public String getCargo() {
        return cargo;
    }

    public int getNivel() {
        return nivel;
    }
}
