/*
 * Builds a Spring Security expression root for one Authentication, with the "ROLE_" prefix, the
 * standard trust resolver and a permission evaluator that denies every hasPermission check.
 */
package cl.evveren.plataformabase.security.method_response.utils;

import org.springframework.security.access.PermissionEvaluator;
import org.springframework.security.access.expression.DenyAllPermissionEvaluator;
import org.springframework.security.access.expression.SecurityExpressionRoot;
import org.springframework.security.authentication.AuthenticationTrustResolver;
import org.springframework.security.authentication.AuthenticationTrustResolverImpl;
import org.springframework.security.core.Authentication;

public class CustomSecurityExpressionRoot extends SecurityExpressionRoot {

        private AuthenticationTrustResolver trustResolver = new AuthenticationTrustResolverImpl();
        private PermissionEvaluator permissionEvaluator = new DenyAllPermissionEvaluator();
        private String defaultRolePrefix = "ROLE_";

    public CustomSecurityExpressionRoot(Authentication authentication) {
        super(authentication);
        // The field initializers run after super returns and before this body, so these setters
        // always get non-null values.
        setDefaultRolePrefix(defaultRolePrefix);
        setTrustResolver(trustResolver);
        setPermissionEvaluator(permissionEvaluator);
    }
}
