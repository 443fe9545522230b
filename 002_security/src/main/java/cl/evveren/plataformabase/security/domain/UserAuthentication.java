/*
 * Adapts a User to Spring Security's Authentication. The name is the username, principal and
 * details are both the User itself, and credentials are null. Authorities are rebuilt from the
 * User's roles on every call, so a role granted later shows up. The instance starts authenticated,
 * and setAuthenticated changes that flag.
 */
package cl.evveren.plataformabase.security.domain;

import java.util.Collection;

import org.springframework.security.core.Authentication;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.authority.AuthorityUtils;

/**
 * Authentication sobre un User validado por token: el nombre es su username y las authorities son
 * exactamente sus roles.
 */
public class UserAuthentication implements Authentication {

    private static final long serialVersionUID = 1L;

    private final transient User user;
    private boolean authenticated = true;

    public UserAuthentication(User user) {
        this.user = user;
    }

    @Override
    public String getName() {
        return user.getUsername();
    }

    @Override
    public Collection<? extends GrantedAuthority> getAuthorities() {
        // createAuthorityList keeps each role string as given, so roles must already carry the
        // ROLE_ prefix that hasRole checks expect.
        return AuthorityUtils.createAuthorityList(user.getRoles().toArray(new String[0]));
    }

    @Override
    public Object getCredentials() {
        return null;
    }

    @Override
    public Object getDetails() {
        return user;
    }

    @Override
    public Object getPrincipal() {
        return user;
    }

    @Override
    public boolean isAuthenticated() {
        return authenticated;
    }

    @Override
    public void setAuthenticated(boolean authenticated) {
        this.authenticated = authenticated;
    }
}
