/*
 * Pins down how the two EvalDatosSensibles implementations decide a single field. Each evaluator
 * is built from one annotation on a Muestra field. It receives a filter map holding the director
 * mark, the funcionario mark and the user type, and it parses role expressions with a shared
 * SpelExpressionParser. It returns APROBADO, RECHAZADO or IGNORADO. FilterDataVisibilidadUtilsTest
 * reuses filtros and roles, so their map keys and token shape are shared with it.
 */
package cl.evveren.plataformabase.security.method_response;

import static cl.evveren.plataformabase.security.method_response.domain.EvaluacionVisibilidad.APROBADO;
import static cl.evveren.plataformabase.security.method_response.domain.EvaluacionVisibilidad.IGNORADO;
import static cl.evveren.plataformabase.security.method_response.domain.EvaluacionVisibilidad.RECHAZADO;
import static org.junit.jupiter.api.Assertions.assertEquals;

import cl.evveren.plataformabase.security.annotation.RequireAuthorizationEjecutivoGenerico;
import cl.evveren.plataformabase.security.annotation.RequireAuthorizationEjecutivoRiesgo;
import cl.evveren.plataformabase.security.method_response.service.EvalDatosSensibles;
import cl.evveren.plataformabase.security.method_response.service.EvalDatosSensiblesEjecutivoGenerico;
import cl.evveren.plataformabase.security.method_response.service.EvalDatosSensiblesEjecutivoRiesgo;
import cl.evveren.plataformabase.security.method_response.utils.CustomSecurityExpressionRoot;
import cl.evveren.plataformabase.security.method_response.utils.NameConstantEnum;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.expression.spel.standard.SpelExpressionParser;
import org.springframework.security.access.expression.SecurityExpressionRoot;
import org.springframework.security.authentication.TestingAuthenticationToken;

class EvalDatosSensiblesTest {

    /**
     * completo sets every role attribute. soloGenerico sets only the generic role and carries an
     * empty risk annotation, which shows how the evaluators treat unset attributes.
     */
    static class Muestra {
        @RequireAuthorizationEjecutivoGenerico(roleClienteDirector = "hasRole('DIR')",
                roleClienteFuncionario = "hasRole('FUN')", roleClienteGenerico = "hasRole('GEN')")
        @RequireAuthorizationEjecutivoRiesgo(roleClienteFuncionario = "hasRole('FUN')")
        String completo = "c";

        @RequireAuthorizationEjecutivoGenerico(roleClienteGenerico = "hasRole('GEN')")
        @RequireAuthorizationEjecutivoRiesgo
        String soloGenerico = "g";
    }

    private static final SpelExpressionParser PARSER = new SpelExpressionParser();

    static SecurityExpressionRoot roles(String... roles) {
        // The username is a RUT with check digit, and roles are passed already prefixed with
        // ROLE_, as hasRole expects.
        return new CustomSecurityExpressionRoot(new TestingAuthenticationToken("12345678-9", null, roles));
    }

    /**
     * Keys come from NameConstantEnum's toString, which must match the keys the evaluators look
     * up.
     */
    static Map<String, Object> filtros(boolean director, boolean funcionario, String tipoUsuario) {
        Map<String, Object> filtros = new HashMap<>();
        filtros.put(NameConstantEnum.MARCA_DIRECTORIO.toString(), director);
        filtros.put(NameConstantEnum.MARCA_FUNCIONARIO.toString(), funcionario);
        filtros.put(NameConstantEnum.TIPO_USUARIO.toString(), tipoUsuario);
        return filtros;
    }

    private static EvalDatosSensibles generico(String campo) throws Exception {
        return new EvalDatosSensiblesEjecutivoGenerico(
                Muestra.class.getDeclaredField(campo).getAnnotation(RequireAuthorizationEjecutivoGenerico.class));
    }

    private static EvalDatosSensibles riesgo(String campo) throws Exception {
        return new EvalDatosSensiblesEjecutivoRiesgo(
                Muestra.class.getDeclaredField(campo).getAnnotation(RequireAuthorizationEjecutivoRiesgo.class));
    }

    @Test
    void genericoAsksTheRoleOfTheClientsMark() throws Exception {
        EvalDatosSensibles completo = generico("completo");
        // With neither mark set, roleClienteGenerico decides, so ROLE_GEN is approved and ROLE_FUN
        // rejected.
        assertEquals(APROBADO, completo.evaluar(filtros(false, false, ""), PARSER, roles("ROLE_GEN")));
        assertEquals(RECHAZADO, completo.evaluar(filtros(false, false, ""), PARSER, roles("ROLE_FUN")));
        // A director client switches the evaluator to roleClienteDirector, so ROLE_GEN alone is
        // rejected.
        assertEquals(RECHAZADO, completo.evaluar(filtros(true, false, ""), PARSER, roles("ROLE_GEN")));
        // With both marks set, ROLE_FUN alone is approved, so the director expression does not
        // decide by itself when the funcionario mark is also set.
        assertEquals(APROBADO, completo.evaluar(filtros(true, true, ""), PARSER, roles("ROLE_FUN")));
        // soloGenerico has no funcionario expression, so a funcionario client yields IGNORADO
        // rather than a decision.
        assertEquals(IGNORADO, generico("soloGenerico").evaluar(filtros(false, true, ""), PARSER, roles()));
    }

    @Test
    void riesgoRejectsDirectorsAndAsksTheRoleForFuncionarios() throws Exception {
        String riesgo = "ROLE_RSGCREDEJECUT_CONSULTAR";
        EvalDatosSensibles completo = riesgo("completo");
        // A user type other than ROLE_RSGCREDEJECUT_CONSULTAR gives IGNORADO here, even for a
        // director client.
        assertEquals(IGNORADO, completo.evaluar(filtros(true, false, "ROLE_BANCAPROPIA_PERFILAR"), PARSER, roles()));
        // With the risk type and no marks, the field is approved without any role.
        assertEquals(APROBADO, completo.evaluar(filtros(false, false, riesgo), PARSER, roles()));
        // A director client is rejected even when it holds ROLE_FUN, whether or not the
        // funcionario mark is also set.
        assertEquals(RECHAZADO, completo.evaluar(filtros(true, false, riesgo), PARSER, roles("ROLE_FUN")));
        assertEquals(RECHAZADO, completo.evaluar(filtros(true, true, riesgo), PARSER, roles("ROLE_FUN")));
        // A funcionario client without the director mark is decided by roleClienteFuncionario:
        // ROLE_FUN is approved, and no roles is rejected.
        assertEquals(APROBADO, completo.evaluar(filtros(false, true, riesgo), PARSER, roles("ROLE_FUN")));
        assertEquals(RECHAZADO, completo.evaluar(filtros(false, true, riesgo), PARSER, roles()));
        // The empty risk annotation on soloGenerico has no funcionario expression, so the same
        // case gives IGNORADO.
        assertEquals(IGNORADO, riesgo("soloGenerico").evaluar(filtros(false, true, riesgo), PARSER, roles()));
    }
}
