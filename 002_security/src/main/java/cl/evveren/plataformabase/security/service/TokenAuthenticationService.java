/*
 * Builds a Spring Security authentication for a request from two headers: the token and the remote
 * user. Both values go to the token handler, which checks them against each other. A user it
 * returns is wrapped as a UserAuthentication, and in every other case null comes back.
 */
package cl.evveren.plataformabase.security.service;

import cl.evveren.plataformabase.error.PlataformaBaseException;
import cl.evveren.plataformabase.security.domain.User;
import cl.evveren.plataformabase.security.domain.UserAuthentication;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.core.Authentication;
import org.springframework.stereotype.Service;

@Service
public class TokenAuthenticationService {

    private final static Logger LOGGER = LoggerFactory.getLogger(TokenAuthenticationService.class);

    private static final String AUTH_HEADER_NAME = "X-AUTH-TOKEN";

    private static final String OAM_REMOTE_USER = "OAM_REMOTE_KEY";

    @Autowired
    ITokenHandler tokenHandler = new TokenHandler();

    public Authentication getAuthentication(HttpServletRequest request) throws PlataformaBaseException {
        String token = request.getHeader(AUTH_HEADER_NAME);
        String oamRemoteUser = request.getHeader(OAM_REMOTE_USER);
        LOGGER.info("oamRemoteUser="+oamRemoteUser);

        // Either header missing skips the handler and yields null.
        if (token != null && oamRemoteUser != null) {
            User user = tokenHandler.getUserFromToken(token, oamRemoteUser);
            if (user != null) {
                LOGGER.info("user="+user.getUsername());
                return new UserAuthentication(user);
            }
        }
        return null;
    }
}
