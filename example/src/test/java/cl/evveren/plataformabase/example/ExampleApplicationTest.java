/*
 * Starts the whole example application with MockMvc, session files from the folder sessions, and a
 * local JWT and permisos server started by JwtServiceStandIn on a free port. Each request carries
 * a token signed for a RUT plus OAM_REMOTE_KEY with that RUT without its dash. The tests check
 * which sensitive fields survive for each executive, and the error body for a request without a
 * token.
 */
package cl.evveren.plataformabase.example;

import static org.hamcrest.Matchers.nullValue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;

import stubs.jwtservice.JwtServiceStandIn;

/** Executive 12345678-9 holds ROLE_DATOS_SENSIBLES and attends their own client; 11111111-1 neither. */
@SpringBootTest(properties = "cdnsession.folder=sessions")
@AutoConfigureMockMvc
class ExampleApplicationTest {

    private static JwtServiceStandIn standIn;

    @Autowired
    private MockMvc mockMvc;

    @BeforeAll
    static void iniciar() throws Exception {
        // Port 0 lets the system pick a free port; getPort reads the real one afterwards.
        standIn = new JwtServiceStandIn(0);
    }

    @AfterAll
    static void detener() {
        standIn.stop();
    }

    @DynamicPropertySource
    static void standInUrl(DynamicPropertyRegistry registry) {
        // The supplier is a lambda, so the port is read only when Spring resolves the property,
        // after iniciar has started the server.
        registry.add("jwt.standin.url", () -> "http://localhost:" + standIn.getPort());
    }

    private ResultActions enviar(String url, String rut, String cuerpo) throws Exception {
        // The body is written with single quotes and turned into JSON here, so "{'saldo':1}" is
        // sent as {"saldo":1}; a value containing an apostrophe would be altered too.
        return mockMvc.perform(post(url).header("X-AUTH-TOKEN", standIn.token(rut))
                .header("OAM_REMOTE_KEY", rut.replace("-", ""))
                .contentType(MediaType.APPLICATION_JSON).content(cuerpo.replace('\'', '"')));
    }

    @Test
    void filterResponseObjectUsesTheSessionClientAndExecutive() throws Exception {
        String ficha = "{'rut':'22222222-2','nombre':'Ana','saldo':1500,'renta':900}";
        // 12345678-9 holds DATOS_SENSIBLES, so saldo 1500 and renta 900 come back unchanged.
        enviar("/clientes", "12345678-9", ficha).andExpect(status().isOk())
                .andExpect(jsonPath("$.saldo").value(1500)).andExpect(jsonPath("$.renta").value(900));
        // 11111111-1 lacks the role: nombre survives but saldo and renta come back null, still
        // with status 200.
        enviar("/clientes", "11111111-1", ficha).andExpect(status().isOk())
                .andExpect(jsonPath("$.nombre").value("Ana"))
                .andExpect(jsonPath("$.saldo").value(nullValue())).andExpect(jsonPath("$.renta").value(nullValue()));
    }

    @Test
    void filterSessionResponseObjectUsesTheAnswerAsTheClient() throws Exception {
        // The client belongs to executive 99999999-9, and codigoMarca is filled through the
        // inherited field of ClienteBaseVO.
        String ajeno = "{'rut':'88888888-8','marcaFuncionario':'N','jefeDirectorio':'N','marcaAutenticado':'N',"
                + "'codigoMarca':'1','rutEjecutivo':'99999999-9','saldo':700}";
        enviar("/clientes/sesion", "12345678-9", ajeno).andExpect(jsonPath("$.saldo").value(700));
        enviar("/clientes/sesion", "11111111-1", ajeno).andExpect(jsonPath("$.saldo").value(nullValue()));
        // Changing rutEjecutivo to the caller's own RUT makes saldo 700 visible again without the
        // role.
        enviar("/clientes/sesion", "11111111-1", ajeno.replace("99999999-9", "11111111-1"))
                .andExpect(jsonPath("$.saldo").value(700));
    }

    @Test
    void requestWithoutTokenAnswers401WithErrorInfo() throws Exception {
        // Without X-AUTH-TOKEN no Authentication is set, so @PreAuthorize refuses the call, and
        // the error handling answers 401 with code 900001 and its catalog text.
        mockMvc.perform(post("/clientes").contentType(MediaType.APPLICATION_JSON).content("{}"))
                .andExpect(status().isUnauthorized())
                .andExpect(jsonPath("$.errorCode").value("900001"))
                .andExpect(jsonPath("$.errorSeverity").value("ERROR"))
                .andExpect(jsonPath("$.catalogMessage").value("No se encontraron credenciales de autenticación"));
    }
}
