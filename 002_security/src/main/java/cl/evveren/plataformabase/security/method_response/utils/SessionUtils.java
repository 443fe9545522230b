/*
 * Reads client and user-profile data kept as JSON in the CDN session store and turns it into
 * InfoCliente or PerfilUser objects. Both public methods build a key, fetch the JSON through
 * getSession and convert it with JsonUtils only when it is non-null. Errors from the store or from
 * conversion are logged, not rethrown, so callers receive null and must check for it. The injected
 * cdnSessionService is the only shared state.
 */
package cl.evveren.plataformabase.security.method_response.utils;

import cl.evveren.common.LogUtil;
import cl.evveren.plataforma.shared.lib.cdnsession.api.repository.exception.SharedStorageInvalidArgsException;
import cl.evveren.plataforma.shared.lib.cdnsession.api.repository.exception.SharedStorageNotFoundException;
import cl.evveren.plataforma.shared.lib.cdnsession.api.repository.exception.SharedStoragePersistException;
import cl.evveren.plataforma.shared.lib.cdnsession.api.service.CDNSessionService;
import cl.evveren.plataforma.shared.lib.cdnsession.api.service.exception.EnumMessageExceptions;
import cl.evveren.plataforma.shared.lib.cdnsession.model.service.InfoCliente;
import cl.evveren.plataforma.shared.lib.cdnsession.model.service.PerfilUser;
import cl.evveren.plataforma.shared.lib.cdnsession.model.utils.JsonUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Utilitario utilizado para obtener datos de la sesion CDN.
 *
 */
@Service
public class SessionUtils {

    /** The Constant LOGGER. */
    private static final Logger LOGGER = LoggerFactory.getLogger(SessionUtils.class);

    /** The Constant COD_ERROR_SESSION_INFO. */
    private static final String COD_ERROR_SESSION_INFO = "[ArgumentResolver Error] Error al obtener data desde BD sesi\u00f3n. ";

    @Autowired
    private CDNSessionService cdnSessionService;

    /**
     * Appended to the caller's key, so a key "123" is read from "123.infoCliente", while
     * getPerfilUser reads "123" itself.
     */
    private static final String SUFIJO_INFOCLIENTE = ".infoCliente";

    /**
     * Consulta el CDNSessionService para obtener el valor asociado a la key.
     * 
     * @param key key para la session.
     * @return retorna el dato en string si no es nulo en caso contrario null.
     */
    private String getSession(String key) {
        String respuesta = null;
        try {                
            // Any exception here, not only the three storage types, is caught below and leaves
            // respuesta null.
            respuesta = cdnSessionService.getSession(key);
        } catch (SharedStorageNotFoundException e) {
            // Each storage exception type logs its own message code, which tells a missing entry
            // apart from bad arguments or a persistence error.
            LOGGER.error(COD_ERROR_SESSION_INFO + EnumMessageExceptions.RESULTS_NOT_FOUND.toString(), e);
        } catch (SharedStorageInvalidArgsException e) {
            LOGGER.error(COD_ERROR_SESSION_INFO + EnumMessageExceptions.INVALID_ARGUMENTS.toString(), e);
        } catch (SharedStoragePersistException e) {
            LOGGER.error(COD_ERROR_SESSION_INFO + EnumMessageExceptions.SQL_ERROR.toString(), e);
        } catch (Exception e) {
            // Kept last because Java rejects a catch of Exception placed ahead of its subclasses.
            LOGGER.error(COD_ERROR_SESSION_INFO + EnumMessageExceptions.SYSTEM_ERROR.toString(), e);
        }
        return respuesta;
    }

    /**
     * Recupera información de CDN.
     *
     * @param key
     *            Key de busqueda
     * @return InfoCliente cdn
     */
    public InfoCliente getInfoCliente(String key) {
        LOGGER.info(LogUtil.removeCRLF("getInfoCliente: {}"), key);
        try {
            InfoCliente infoCliente = null;
            String jsonInfoCliente = getSession(key + SUFIJO_INFOCLIENTE);
            // A missing entry or a failed lookup gives null here, so no conversion is tried and
            // null is returned.
            if (jsonInfoCliente != null) {
                infoCliente = (InfoCliente) JsonUtils.convertJsonToObject(jsonInfoCliente, InfoCliente.class);
            }
            return infoCliente;

        } catch (Exception e) {
                LOGGER.error(LogUtil.removeCRLF(
						"[InfoClienteArgumentResolver Error] Error al transformar json to object InfoCliente "
								+ ".Mensaje de error: " + e));
        }
        // Reached only when the conversion threw; that failure is logged and becomes a null
        // result, like a missing entry.
        return null;
    }

    /**
     * Obtiene Perfil Usuario de la sesion.
     *
     * @param key
     *            Clave de busqueda
     * @return Perfil cdn
     */
    public PerfilUser getPerfilUser(String key) {
        LOGGER.info(LogUtil.removeCRLF("getPerfilUser: {}"), key);
        try {
            PerfilUser perfilUser = null;
            // The key is used without a suffix, so profile and client data sit in separate entries
            // for the same key.
            String jsonPerfilUser = getSession(key);
            if (jsonPerfilUser != null) {
                perfilUser = (PerfilUser) JsonUtils.convertJsonToObject(jsonPerfilUser, PerfilUser.class);
            }
            return perfilUser;
        } catch (Exception e) {
                LOGGER.error(LogUtil.removeCRLF(
					"[PerfilUserArgumentResolver Error] Error al transformar json to object PerfilUser "
							+ ".Mensaje de error: " + e));
        }
        // A JSON conversion failure ends here with null instead of an exception.
        return null;
    }

}
