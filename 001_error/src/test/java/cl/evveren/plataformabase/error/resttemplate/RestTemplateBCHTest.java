/*
 * Shows that RestTemplateBCH hands error statuses back as responses instead of throwing. A
 * MockRestServiceServer bound to it answers three expected requests. The 404 and the 503 come back
 * as ResponseEntity values, and their JSON bodies still deserialize. A 200 with an HTML body reads
 * as a null Map.
 */
package cl.evveren.plataformabase.error.resttemplate;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.springframework.test.web.client.match.MockRestRequestMatchers.requestTo;
import static org.springframework.test.web.client.response.MockRestResponseCreators.withStatus;

import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.test.web.client.MockRestServiceServer;

class RestTemplateBCHTest {

    @Test
    void errorStatusesComeBackAsResponsesAndHtmlReadsAsNull() {
        RestTemplateBCH restTemplate = new RestTemplateBCH();
        // Binding swaps the template's request factory, so no real connection is made.
        // Expectations are matched in declared order, and verify() fails if any goes unused.
        MockRestServiceServer server = MockRestServiceServer.bindTo(restTemplate).build();
        server.expect(requestTo("http://servicio/a")).andRespond(
                withStatus(HttpStatus.NOT_FOUND).contentType(MediaType.APPLICATION_JSON).body("{\"error\":\"no\"}"));
        server.expect(requestTo("http://servicio/b")).andRespond(
                withStatus(HttpStatus.SERVICE_UNAVAILABLE).contentType(MediaType.APPLICATION_JSON).body("{}"));
        server.expect(requestTo("http://servicio/c")).andRespond(
                withStatus(HttpStatus.OK).contentType(MediaType.TEXT_HTML).body("<html>hola</html>"));

        ResponseEntity<Map> noEncontrado = restTemplate.getForEntity("http://servicio/a", Map.class);
        assertEquals(HttpStatus.NOT_FOUND, noEncontrado.getStatusCode());
        // The 404 body is still converted, so a caller can read the remote error payload from it.
        assertEquals("no", noEncontrado.getBody().get("error"));
        assertEquals(HttpStatus.SERVICE_UNAVAILABLE,
                restTemplate.getForEntity("http://servicio/b", Map.class).getStatusCode());
        assertNull(restTemplate.getForObject("http://servicio/c", Map.class));
        server.verify();
    }
}
