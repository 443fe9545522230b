package cl.evveren.plataformabase.security.domain;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Usuario autenticado por token: RUT con guion como username, iat del token como id y los roles
 * entregados por el servicio de permisos.
 */
public class User {

    private Long id;
    private String username;
    private final Set<String> roles = new LinkedHashSet<>();

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void grantRole(String role) {
        roles.add(role);
    }

    public Set<String> getRoles() {
        return roles;
    }
}
