/*
 * Contract that resolves a user from a token and the remote-user header value, possibly failing.
 */
package cl.evveren.plataformabase.security.service;

import cl.evveren.plataformabase.error.PlataformaBaseException;
import cl.evveren.plataformabase.security.domain.User;

public interface ITokenHandler {

    public User getUserFromToken(String token, String oamRemoteUser) throws PlataformaBaseException;
}
