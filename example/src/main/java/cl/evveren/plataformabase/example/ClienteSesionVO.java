/*
 * Body of /clientes/sesion: its own fields carry the client's RUT, flags and executive RUT,
 * codigoMarca is inherited from ClienteBaseVO, and saldo is the only field guarded by role rules.
 */
package cl.evveren.plataformabase.example;

import cl.evveren.plataformabase.security.annotation.RequireAuthorizationEjecutivoGenerico;
import cl.evveren.plataformabase.security.annotation.RequireAuthorizationEjecutivoRiesgo;

import com.fasterxml.jackson.annotation.JsonAutoDetect;

/**
 * Cliente de sesion con las marcas que la libreria lee por reflexion de la propia clase.
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
public class ClienteSesionVO extends ClienteBaseVO {

    private String rut;
    private String marcaFuncionario;
    private String jefeDirectorio;
    private String marcaAutenticado;
    /**
     * In the test, a rutEjecutivo equal to the caller's RUT keeps saldo for an executive who lacks
     * DATOS_SENSIBLES.
     */
    private String rutEjecutivo;

    /**
     * The test expects a holder of DATOS_SENSIBLES to see saldo even for a client of another
     * executive.
     */
    @RequireAuthorizationEjecutivoGenerico(roleClienteGenerico = "hasRole('DATOS_SENSIBLES')",
            roleClienteFuncionario = "hasRole('DATOS_FUNCIONARIO')", roleClienteDirector = "hasRole('DATOS_DIRECTOR')")
    @RequireAuthorizationEjecutivoRiesgo(roleClienteFuncionario = "hasRole('DATOS_FUNCIONARIO')")
    private Long saldo;
}
