/*
 * Connects the library's TokenAuthenticationService to Spring Security for each request. The
 * service turns the request into an Authentication, which is stored in the thread's
 * SecurityContext. The @PreAuthorize checks on controller methods read it later. Token errors do
 * not stop the request: they leave it unauthenticated, so method security refuses it afterwards.
 */
package cl.evveren.plataformabase.example;

import cl.evveren.plataformabase.error.PlataformaBaseException;
import cl.evveren.plataformabase.security.service.TokenAuthenticationService;

import io.jsonwebtoken.JwtException;

import java.io.IOException;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.stereotype.Component;
import org.springframework.web.filter.OncePerRequestFilter;

/**
 * Pone en el SecurityContext la Authentication del token de cada request y la limpia al terminar.
 * Un token invalido deja la request sin autenticar.
 */
@Component
public class TokenAuthenticationFilter extends OncePerRequestFilter {

    private static final Logger LOGGER = LoggerFactory.getLogger(TokenAuthenticationFilter.class);

    @Autowired
    private TokenAuthenticationService tokenAuthenticationService;

    /**
     * Runs once per request, before the controller is reached.
     */
    @Override
    protected void doFilterInternal(HttpServletRequest request, HttpServletResponse response, FilterChain chain)
            throws ServletException, IOException {
        try {
            SecurityContextHolder.getContext().setAuthentication(tokenAuthenticationService.getAuthentication(request));
        } catch (JwtException e) {
            LOGGER.warn("Token invalido: {}", e.getMessage());
        } catch (PlataformaBaseException e) {
            throw new ServletException(e);
        }
        try {
            chain.doFilter(request, response);
        } finally {
            // Cleared in finally, even when the chain throws, so a pooled thread never carries
            // this user's Authentication into the next request.
            SecurityContextHolder.clearContext();
        }
    }
}
