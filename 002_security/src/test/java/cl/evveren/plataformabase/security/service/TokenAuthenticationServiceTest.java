/*
 * Tests TokenAuthenticationService against the HTTP service from JwtServiceStandIn, which is
 * started once before all tests and stopped after them. Each test builds an
 * AnnotationConfigApplicationContext with the service, TokenHandler and RestTemplateBCH, and a
 * Properties bean points the certificate and permisos endpoints at that service. A request carries
 * the token in X-AUTH-TOKEN and the user key in OAM_REMOTE_KEY. The tests cover a valid token, a
 * missing or mismatched header, a foreign signature and a failing permisos call.
 */
package cl.evveren.plataformabase.security.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cl.evveren.plataformabase.error.PlataformaBaseException;
import cl.evveren.plataformabase.error.resttemplate.RestTemplateBCH;
import cl.evveren.plataformabase.security.domain.User;

import io.jsonwebtoken.JwtException;
import io.jsonwebtoken.Jwts;
import io.jsonwebtoken.SignatureAlgorithm;

import java.security.KeyPairGenerator;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Properties;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.authority.AuthorityUtils;

import stubs.jwtservice.JwtServiceStandIn;

class TokenAuthenticationServiceTest {

    private static JwtServiceStandIn standIn;

    @BeforeAll
    static void iniciar() throws Exception {
        standIn = new JwtServiceStandIn(0);
    }

    @AfterAll
    static void detener() {
        standIn.stop();
    }

    /** TokenHandler's endpoints and RestTemplateBCH, given as Spring gives them. */
    private static AnnotationConfigApplicationContext contexto(String permisos) {
        Properties jwtSecurityProperties = new Properties();
        // The properties are registered as a singleton before refresh, so the bean exists when the
        // registered classes are created.
        jwtSecurityProperties.setProperty("jwt-service.endpoint", "http://localhost:" + standIn.getPort() + "/certificate");
        // The permisos path is a parameter, so a test can point it at a path the service does not
        // answer.
        jwtSecurityProperties.setProperty("permisos-service.endpoint", "http://localhost:" + standIn.getPort() + permisos);
        AnnotationConfigApplicationContext contexto = new AnnotationConfigApplicationContext();
        contexto.getBeanFactory().registerSingleton("jwtSecurityProperties", jwtSecurityProperties);
        contexto.register(TokenAuthenticationService.class, TokenHandler.class, RestTemplateBCH.class);
        contexto.refresh();
        return contexto;
    }

    private static MockHttpServletRequest request(String token, String oamRemoteKey) {
        MockHttpServletRequest request = new MockHttpServletRequest();
        // Headers are added only when non-null, so a test can send a request that lacks either
        // one.
        if (token != null) {
            request.addHeader("X-AUTH-TOKEN", token);
        }
        if (oamRemoteKey != null) {
            request.addHeader("OAM_REMOTE_KEY", oamRemoteKey);
        }
        return request;
    }

    @Test
    void tokenOfTheServiceAuthenticatesWithTheUsersRoles() throws Exception {
        try (AnnotationConfigApplicationContext contexto = contexto("/permisos")) {
            Authentication authentication = contexto.getBean(TokenAuthenticationService.class)
                    .getAuthentication(request(standIn.token("12345678-9"), "123456789"));
            assertEquals("12345678-9", authentication.getName());
            assertTrue(authentication.isAuthenticated());
            // The authorities are exactly the roles returned for this user by the permisos
            // endpoint.
            assertEquals(new HashSet<>(Arrays.asList("ROLE_BANCAPROPIA_PERFILAR", "ROLE_DATOS_SENSIBLES")),
                    AuthorityUtils.authorityListToSet(authentication.getAuthorities()));
            // The User id is the token's issued-at time in seconds, so it must lie within 60 of
            // the current time.
            assertEquals(System.currentTimeMillis() / 1000, ((User) authentication.getPrincipal()).getId(), 60);
        }
    }

    @Test
    void missingHeaderOrOtherOamUserGivesNullAndForeignSignatureFails() throws Exception {
        try (AnnotationConfigApplicationContext contexto = contexto("/permisos")) {
            TokenAuthenticationService service = contexto.getBean(TokenAuthenticationService.class);
            String token = standIn.token("12345678-9");
            // A different OAM key, or a missing header of either kind, gives null rather than an
            // exception.
            assertNull(service.getAuthentication(request(token, "111111111")));
            assertNull(service.getAuthentication(request(token, null)));
            assertNull(service.getAuthentication(request(null, "123456789")));

            // The token is signed with a freshly generated RSA key that the certificate endpoint
            // does not publish.
            KeyPairGenerator generador = KeyPairGenerator.getInstance("RSA");
            generador.initialize(2048);
            String ajeno = Jwts.builder().setSubject("123456789").setIssuedAt(new Date())
                    .signWith(SignatureAlgorithm.RS256, generador.generateKeyPair().getPrivate()).compact();
            // A bad signature propagates as JwtException instead of returning null.
            assertThrows(JwtException.class, () -> service.getAuthentication(request(ajeno, "123456789")));
        }
    }

    @Test
    void permisosAnswerOtherThan200Throws100000() {
        // Pointing permisos at an unanswered path makes that call return a status other than 200,
        // which surfaces as a PlataformaBaseException with code 100000.
        try (AnnotationConfigApplicationContext contexto = contexto("/no-existe")) {
            PlataformaBaseException ex = assertThrows(PlataformaBaseException.class, () -> contexto
                    .getBean(TokenAuthenticationService.class)
                    .getAuthentication(request(standIn.token("12345678-9"), "123456789")));
            assertEquals("100000", ex.getErrorCode());
        }
    }
}
