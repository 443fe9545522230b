/*
 * Checks that ErrorUtil.getMensajeCatalogo looks up code 900002 through a Translator and returns
 * its catalog text.
 */
package cl.evveren.plataformabase.error.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import cl.evveren.traductor.services.Translator;

import org.junit.jupiter.api.Test;

class ErrorUtilTest {

    @Test
    void readsTheCatalogTextOfACode() {
        assertEquals("Acceso denegado", ErrorUtil.getMensajeCatalogo("900002", new Translator()));
    }
}
