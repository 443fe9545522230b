package cl.evveren.plataforma.shared.lib.cdnsession.api.service;

import cl.evveren.plataforma.shared.lib.cdnsession.api.repository.exception.SharedStorageInvalidArgsException;
import cl.evveren.plataforma.shared.lib.cdnsession.api.repository.exception.SharedStorageNotFoundException;
import cl.evveren.plataforma.shared.lib.cdnsession.api.repository.exception.SharedStoragePersistException;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/**
 * Stand-in for the maker's shared CDN session library (no registry serves it): the session store. The value stored under a key is the content of the file of that name
 * in the folder given by the property cdnsession.folder.
 */
@Service
public class CDNSessionService {

    @Value("${cdnsession.folder}")
    private String carpeta;

    public String getSession(String key) throws SharedStorageNotFoundException,
            SharedStorageInvalidArgsException, SharedStoragePersistException {
        if (key == null || key.trim().isEmpty()) {
            throw new SharedStorageInvalidArgsException("Key vacia", null);
        }
        Path archivo = Paths.get(carpeta, key);
        if (!Files.isRegularFile(archivo)) {
            throw new SharedStorageNotFoundException("Key no encontrada: " + key, null);
        }
        try {
            return new String(Files.readAllBytes(archivo), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new SharedStoragePersistException("No se pudo leer la key: " + key, e);
        }
    }
}
