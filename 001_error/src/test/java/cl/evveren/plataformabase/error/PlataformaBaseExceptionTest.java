/*
 * Checks two construction rules of PlataformaBaseException. The builder keeps the message and
 * error code it is given, and it falls back to INTERNAL_SERVER_ERROR when no status is set. The
 * constructor that takes a parameter array stores its own copy and hands out copies.
 */
package cl.evveren.plataformabase.error;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import cl.evveren.plataformabase.error.builders.PlataformaBaseExceptionBuilder;

import org.junit.jupiter.api.Test;
import org.springframework.http.HttpStatus;

class PlataformaBaseExceptionTest {

    @Test
    void builderKeepsCodeAndMessageWithStatus500UnlessGiven() {
        PlataformaBaseException sinEstado = new PlataformaBaseExceptionBuilder().message("m").errorCode("900002").build();
        assertEquals("m", sinEstado.getMessage());
        assertEquals("900002", sinEstado.getErrorCode());
        assertEquals(HttpStatus.INTERNAL_SERVER_ERROR, sinEstado.getHttpStatus());
        assertEquals(HttpStatus.CONFLICT,
                new PlataformaBaseExceptionBuilder().errorCode("1").httpStatus(HttpStatus.CONFLICT).build().getHttpStatus());
    }

    @Test
    void parametersAreCopiedInAndOut() {
        String[] parametros = {"a"};
        PlataformaBaseException ex = new PlataformaBaseException("m", null, "1", parametros);
        // Changing the caller's array after construction, and then changing a returned array, must
        // still leave {"a"}, so both the constructor and getErrorParams must copy.
        parametros[0] = "b";
        ex.getErrorParams()[0] = "c";
        assertArrayEquals(new String[] {"a"}, ex.getErrorParams());
        assertEquals(HttpStatus.INTERNAL_SERVER_ERROR, ex.getHttpStatus());
    }
}
