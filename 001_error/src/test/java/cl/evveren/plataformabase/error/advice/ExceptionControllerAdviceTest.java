/*
 * Drives ExceptionControllerAdvice through MockMvc in standalone mode. FallaController throws
 * whichever exception sits at the index given in the path. Each row of casos states the HTTP
 * status, errorCode, catalogMessage and errorSeverity that the JSON body must carry for that
 * exception. Catalog text and severity come from the plain Translator placed in the advice. Rows
 * are appended to EXCEPCIONES in loop order, which keeps each row's index equal to its list
 * position.
 */
package cl.evveren.plataformabase.error.advice;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import cl.evveren.plataforma.shared.lib.cdnsession.model.spring.web.exception.InvalidRutException;
import cl.evveren.plataforma.shared.lib.cdnsession.model.spring.web.exception.InvalidSessionException;
import cl.evveren.plataforma.shared.lib.cdnsession.model.spring.web.exception.NotFoundRutException;
import cl.evveren.plataformabase.error.PlataformaBaseException;
import cl.evveren.traductor.services.Translator;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.http.HttpStatus;
import org.springframework.remoting.RemoteAccessException;
import org.springframework.security.access.AccessDeniedException;
import org.springframework.security.authentication.AuthenticationCredentialsNotFoundException;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RestController;

class ExceptionControllerAdviceTest {

    /**
     * This list is shared between the test method and FallaController. It grows by one on each
     * loop step, so index i exists before request i is sent.
     */
    private static final List<Exception> EXCEPCIONES = new ArrayList<>();

    @RestController
    static class FallaController {
        @GetMapping("/falla/{indice}")
        public String falla(@PathVariable int indice) throws Exception {
            // Throws the stored instance itself, so the advice sees the very object whose message
            // is compared with exceptionMessage.
            throw EXCEPCIONES.get(indice);
        }
    }

    @Test
    void eachHandledExceptionAnswersItsStatusAndCatalogErrorInfo() throws Exception {
        ExceptionControllerAdvice advice = new ExceptionControllerAdvice();
        // The advice is created with new, so nothing injects its translator and the test assigns
        // the field directly.
        advice.traductorService = new Translator();
        MockMvc mockMvc = MockMvcBuilders.standaloneSetup(new FallaController()).setControllerAdvice(advice).build();

        // The columns are exception, status, errorCode, catalogMessage and errorSeverity. A
        // PlataformaBaseException keeps its own code and status: CONFLICT gives 409, and no status
        // gives 500. A code with no catalog entry, "123", yields a null message and UNDEFINED
        // severity. The library exceptions map to fixed codes. IllegalArgumentException and
        // IllegalStateException both fall to code 0, but the first answers 400 and the second 500.
        Object[][] casos = {
            {new PlataformaBaseException("propia", null, "900007", HttpStatus.CONFLICT), 409, "900007", "No se encontró el RUT", "WARNING"},
            {new PlataformaBaseException("sin catalogo", null, "123"), 500, "123", null, "UNDEFINED"},
            {new AuthenticationCredentialsNotFoundException("x"), 401, "900001", "No se encontraron credenciales de autenticación", "ERROR"},
            {new AccessDeniedException("x"), 403, "900002", "Acceso denegado", "ERROR"},
            {new InvalidSessionException("x"), 401, "900006", "Sesión inválida", "ERROR"},
            {new NotFoundRutException("x"), 417, "900007", "No se encontró el RUT", "WARNING"},
            {new InvalidRutException("x"), 400, "900008", "RUT inválido", "WARNING"},
            {new RemoteAccessException("x"), 500, "900009", "Error de acceso a un servicio remoto", "ERROR"},
            {new IllegalArgumentException("x"), 400, "0", "Error no controlado", "ERROR"},
            {new IllegalStateException("x"), 500, "0", "Error no controlado", "ERROR"},
        };
        for (int i = 0; i < casos.length; i++) {
            Exception ex = (Exception) casos[i][0];
            EXCEPCIONES.add(ex);
            // The request carries a query string, but the expected url stops at the path, so the
            // advice must report the URL without its query part.
            mockMvc.perform(get("/falla/" + i + "?clave=secreta"))
                    .andExpect(status().is((Integer) casos[i][1]))
                    .andExpect(jsonPath("$.errorCode").value(casos[i][2]))
                    .andExpect(jsonPath("$.catalogMessage").value(casos[i][3]))
                    .andExpect(jsonPath("$.errorSeverity").value(casos[i][4]))
                    .andExpect(jsonPath("$.exceptionMessage").value(ex.getMessage()))
                    .andExpect(jsonPath("$.url").value("http://localhost/falla/" + i));
        }
    }
}
