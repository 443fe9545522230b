package cl.evveren.plataformabase.security.domain;

import java.util.List;

/**
 * Respuesta JSON del servicio de permisos: los roles del usuario.
 */
public class GetPermisosResponse {

    private List<String> permiso;

    public List<String> getPermiso() {
        return permiso;
    }

    public void setPermiso(List<String> permiso) {
        this.permiso = permiso;
    }
}
