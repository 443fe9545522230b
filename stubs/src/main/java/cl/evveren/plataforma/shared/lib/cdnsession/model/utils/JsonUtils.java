package cl.evveren.plataforma.shared.lib.cdnsession.model.utils;

import cl.evveren.plataforma.shared.lib.cdnsession.model.impl.InfoClienteImpl;
import cl.evveren.plataforma.shared.lib.cdnsession.model.impl.PerfilUserImpl;
import cl.evveren.plataforma.shared.lib.cdnsession.model.service.InfoCliente;
import cl.evveren.plataforma.shared.lib.cdnsession.model.service.PerfilUser;

import java.io.IOException;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.module.SimpleModule;

/**
 * Stand-in for the maker's shared CDN session library (no registry serves it): turns the JSON stored in the session into objects with Jackson, filling fields directly;
 * InfoCliente and PerfilUser are read as their Impl classes.
 */
public final class JsonUtils {

    private static final ObjectMapper MAPPER = new ObjectMapper()
            .registerModule(new SimpleModule()
                    .addAbstractTypeMapping(InfoCliente.class, InfoClienteImpl.class)
                    .addAbstractTypeMapping(PerfilUser.class, PerfilUserImpl.class))
            .setVisibility(PropertyAccessor.FIELD, JsonAutoDetect.Visibility.ANY)
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    private JsonUtils() {
    }

    public static Object convertJsonToObject(String json, Class<?> clase) throws IOException {
        return MAPPER.readValue(json, clase);
    }
}
