package cl.evveren.plataforma.shared.lib.cdnsession.model.impl;

import cl.evveren.plataforma.shared.lib.cdnsession.model.service.InfoCliente;
import cl.evveren.plataforma.shared.lib.cdnsession.model.service.Jerarquia;

import java.util.List;

/**
 * Stand-in for the maker's shared CDN session library (no registry serves it): the fields that the security code reads by reflection from the object's own class.
 */
public class InfoClienteImpl implements InfoCliente {

    private String rutCliente;
    private String marcaFuncionario;
    private String jefeDirectorio;
    private String marcaAutenticado;
    private String codigoMarca;
    private String rutEjecutivo;
    private List<Jerarquia> jerarquiasEjecutivo;

    public String getRutCliente() {
        return rutCliente;
    }
}
