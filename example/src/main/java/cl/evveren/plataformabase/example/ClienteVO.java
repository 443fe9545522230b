/*
 * Body of /clientes: rut and nombre carry no rule and come back as posted, while saldo and renta
 * are kept or nulled by role expressions.
 */
package cl.evveren.plataformabase.example;

import cl.evveren.plataformabase.security.annotation.RequireAuthorizationEjecutivoGenerico;
import cl.evveren.plataformabase.security.annotation.RequireAuthorizationEjecutivoRiesgo;

import com.fasterxml.jackson.annotation.JsonAutoDetect;

/**
 * Ficha de cliente con datos sensibles: saldo y renta.
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
public class ClienteVO {

    private String rut;
    private String nombre;

    /**
     * saldo has one expression per kind of client (generic, funcionario, director) for the generic
     * executive, plus the funcionario rule for the risk executive.
     */
    @RequireAuthorizationEjecutivoGenerico(roleClienteGenerico = "hasRole('DATOS_SENSIBLES')",
            roleClienteFuncionario = "hasRole('DATOS_FUNCIONARIO')", roleClienteDirector = "hasRole('DATOS_DIRECTOR')")
    @RequireAuthorizationEjecutivoRiesgo(roleClienteFuncionario = "hasRole('DATOS_FUNCIONARIO')")
    private Long saldo;

    /**
     * renta has only the generic-client rule, so fewer callers may see it than saldo.
     */
    @RequireAuthorizationEjecutivoGenerico(roleClienteGenerico = "hasRole('DATOS_SENSIBLES')")
    private Long renta;
}
