/*
 * Runs the portfolio validators inside a Spring context built from ContextoSeguridad, whose scan
 * and cdnsession.properties supply the session data the tests read. ValidadorCarteraFactory picks
 * one validator bean from a user type and two boolean flags. Each validator's pertenece then
 * decides membership from client info, the executive's PerfilUser hierarchy and a RUT. Profiles
 * and client info are parsed from single-quoted JSON through JsonUtils. The last tests read stored
 * session entries through SessionUtils and filter a ResponseEntity.
 */
package cl.evveren.plataformabase.security.method_response;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cl.evveren.plataforma.shared.lib.cdnsession.model.impl.InfoClienteImpl;
import cl.evveren.plataforma.shared.lib.cdnsession.model.service.InfoCliente;
import cl.evveren.plataforma.shared.lib.cdnsession.model.service.PerfilUser;
import cl.evveren.plataforma.shared.lib.cdnsession.model.utils.JsonUtils;
import cl.evveren.plataformabase.security.method_response.factory.ValidadorCarteraFactory;
import cl.evveren.plataformabase.security.method_response.service.ValidadorCarteraBancaPropia;
import cl.evveren.plataformabase.security.method_response.service.ValidadorCarteraBancaTelefonica;
import cl.evveren.plataformabase.security.method_response.service.ValidadorCarteraFuncionario;
import cl.evveren.plataformabase.security.method_response.service.ValidadorCarteraGeneral;
import cl.evveren.plataformabase.security.method_response.utils.MethodResponseInterceptorUtils;
import cl.evveren.plataformabase.security.method_response.utils.SessionUtils;

import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.security.authentication.TestingAuthenticationToken;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.test.context.junit.jupiter.SpringJUnitConfig;

@SpringJUnitConfig(ContextoSeguridad.class)
class ValidadorCarteraTest {

    @Autowired
    private ValidadorCarteraFactory factory;
    @Autowired
    private ValidadorCarteraBancaPropia bancaPropia;
    @Autowired
    private ValidadorCarteraBancaTelefonica bancaTelefonica;
    @Autowired
    private ValidadorCarteraFuncionario funcionario;
    @Autowired
    private ValidadorCarteraGeneral general;
    @Autowired
    private SessionUtils sessionUtils;
    @Autowired
    private MethodResponseInterceptorUtils interceptorUtils;

    /** JSON with single quotes, read as the session store's JSON is read. */
    static Object json(String json, Class<?> clase) throws Exception {
        // Swapping every single quote for a double quote keeps the fixtures readable, but it also
        // means fixture values cannot contain an apostrophe.
        return JsonUtils.convertJsonToObject(json.replace('\'', '"'), clase);
    }

    private static PerfilUser ejecutivo(String jerarquias) throws Exception {
        // The executive's own RUT is 1-1. jerarquias holds entries with rut, cargo and nivel.
        return (PerfilUser) json("{'rut':'1-1','jerarquias':[" + jerarquias + "]}", PerfilUser.class);
    }

    @Test
    void factoryChoosesByRoleThenByClientType() {
        // A channel role picks its validator first: banca propia and banca telefonica each map to
        // their own bean.
        assertSame(bancaPropia, factory.getValidadorCartera("ROLE_BANCAPROPIA_PERFILAR", true, true));
        assertSame(bancaTelefonica, factory.getValidadorCartera("ROLE_BANCATELEFONICA_PERFILAR", true, false));
        // With an empty role, the two flags decide: (true, false) gives the funcionario validator
        // and (true, true) the general one. The risk role with (false, false) also falls to the
        // general validator.
        assertSame(funcionario, factory.getValidadorCartera("", true, false));
        assertSame(general, factory.getValidadorCartera("", true, true));
        assertSame(general, factory.getValidadorCartera("ROLE_RSGCREDEJECUT_CONSULTAR", false, false));
    }

    @Test
    void bancaPropiaAdmitsHierarchyOrSameJefeDePlataforma() throws Exception {
        PerfilUser ejec = ejecutivo("{'rut':'9-9','cargo':'JEFE_PLATAFORMA','nivel':1},{'rut':'1-1','cargo':'EJECUTIVO','nivel':0}");
        Object mismoJefe = json("{'jerarquiasEjecutivo':[{'rut':'9-9','cargo':'JEFE_PLATAFORMA','nivel':1}]}", InfoCliente.class);
        Object otroJefe = json("{'jerarquiasEjecutivo':[{'rut':'8-8','cargo':'SUPERVISOR','nivel':1}]}", InfoCliente.class);
        // 9-9 is a RUT in the executive's jerarquias, and it is accepted with a client whose chief
        // differs.
        assertTrue(bancaPropia.pertenece(otroJefe, ejec, "9-9"));
        // 5-5 is not in the hierarchy, but the client's JEFE_PLATAFORMA 9-9 matches the
        // executive's, so the client belongs.
        assertTrue(bancaPropia.pertenece(mismoJefe, ejec, "5-5"));
        // With neither a hierarchy RUT nor the same chief, the client does not belong.
        assertFalse(bancaPropia.pertenece(otroJefe, ejec, "5-5"));
        // The same two entries in the other order fail the same-chief match, so the position of
        // the JEFE_PLATAFORMA entry in jerarquias matters, not only its presence.
        PerfilUser jefe = ejecutivo("{'rut':'1-1','cargo':'EJECUTIVO','nivel':0},{'rut':'9-9','cargo':'JEFE_PLATAFORMA','nivel':1}");
        assertFalse(bancaPropia.pertenece(mismoJefe, jefe, "5-5"));
    }

    @Test
    void funcionarioRejectsGerentesAndGeneralDoesNot() throws Exception {
        PerfilUser gerente = ejecutivo("{'rut':'5-5','cargo':'EJECUTIVO','nivel':0},{'rut':'1-1','cargo':'GERENTE','nivel':-2}");
        PerfilUser jefe = ejecutivo("{'rut':'5-5','cargo':'EJECUTIVO','nivel':0},{'rut':'1-1','cargo':'JEFE','nivel':-1}");
        // The client info is null, and 5-5 is in both hierarchies. The funcionario validator still
        // rejects when the user's own entry, 1-1, is a GERENTE at nivel -2, while the general
        // validator accepts.
        assertFalse(funcionario.pertenece(null, gerente, "5-5"));
        assertTrue(general.pertenece(null, gerente, "5-5"));
        // A JEFE at nivel -1 passes the funcionario validator for 5-5. 6-6, absent from the
        // hierarchy, fails both validators.
        assertTrue(funcionario.pertenece(null, jefe, "5-5"));
        assertFalse(funcionario.pertenece(null, jefe, "6-6"));
        assertFalse(general.pertenece(null, jefe, "6-6"));
    }

    @Test
    void sessionUtilsReadsClientAndProfileAndNullForKeyNotStored() {
        // Key 123456789 is stored in the session data configured for this context, and its client
        // and profile hold the RUTs asserted below.
        InfoClienteImpl cliente = (InfoClienteImpl) sessionUtils.getInfoCliente("123456789");
        assertEquals("22222222-2", cliente.getRutCliente());
        PerfilUser perfil = sessionUtils.getPerfilUser("123456789");
        assertEquals("12345678-9", perfil.getRut());
        assertEquals("EJECUTIVO", perfil.getJerarquias().get(0).getCargo());
        // A key with nothing stored gives null from both reads rather than throwing.
        assertNull(sessionUtils.getPerfilUser("999999999"));
        assertNull(sessionUtils.getInfoCliente("999999999"));
    }

    @Test
    void filteredResponseEntityKeepsItsStatusAndHeaders() throws Exception {
        // An Authentication is placed in the security context for the call and cleared in finally,
        // so it does not leak into later tests.
        SecurityContextHolder.getContext().setAuthentication(new TestingAuthenticationToken("12345678-9", null));
        try {
            // A String body goes through filtering with the attribute saldo, and the returned
            // entity must keep CREATED and the Location header.
            ResponseEntity<?> respuesta = (ResponseEntity<?>) interceptorUtils.filterObjectValidResponseEntity(
                    ResponseEntity.status(HttpStatus.CREATED).header("Location", "/clientes/1").body("x"),
                    Arrays.asList("saldo"), null, null);
            assertEquals(HttpStatus.CREATED, respuesta.getStatusCode());
            assertEquals("/clientes/1", respuesta.getHeaders().getFirst("Location"));
        } finally {
            SecurityContextHolder.clearContext();
        }
    }
}
