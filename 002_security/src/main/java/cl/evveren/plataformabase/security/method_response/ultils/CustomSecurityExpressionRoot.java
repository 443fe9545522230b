package cl.evveren.plataformabase.security.method_response.ultils;

import org.springframework.security.access.PermissionEvaluator;
import org.springframework.security.access.expression.DenyAllPermissionEvaluator;
import org.springframework.security.access.expression.SecurityExpressionRoot;
import org.springframework.security.authentication.AuthenticationTrustResolver;
import org.springframework.security.authentication.AuthenticationTrustResolverImpl;
import org.springframework.security.core.Authentication;

/**
 * Clase CustomSecurityExpressionRoot
 *
 * Clase que extiende de {@link SecurityExpressionRoot}
 * configurando el prefijo de roles, el trust resolver
 * y el permission evaluator.
 * 
 *
 */
public class CustomSecurityExpressionRoot extends SecurityExpressionRoot {
    private AuthenticationTrustResolver trustResolver = new AuthenticationTrustResolverImpl();
    private PermissionEvaluator permissionEvaluator = new DenyAllPermissionEvaluator();
    private String defaultRolePrefix = "ROLE_";

    /**
     * Constructor de la clase CustomSecurityExpressionRoot
     * 
     * @param authentication :Autenticación para ser evaluado
     */
    public CustomSecurityExpressionRoot(Authentication authentication) {
        super(authentication);
        // Field initializers run once super(authentication) returns, so the three fields already
        // hold their values here. Passing them on makes the parent use the "ROLE_" prefix and deny
        // every hasPermission check.
        setDefaultRolePrefix(defaultRolePrefix);
        setTrustResolver(trustResolver);
        setPermissionEvaluator(permissionEvaluator);
    }
}
