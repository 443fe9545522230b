package cl.evveren.plataformabase.example;

import com.fasterxml.jackson.annotation.JsonAutoDetect;

/**
 * Clase padre del cliente de sesion: la libreria lee codigoMarca desde aqui.
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
public class ClienteBaseVO {

    private String codigoMarca;
}
