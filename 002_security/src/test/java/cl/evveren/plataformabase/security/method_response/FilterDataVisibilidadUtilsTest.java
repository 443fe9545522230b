/*
 * Covers FilterDataVisibilidadUtils.filterObjectElement, which nulls fields named in the ATRIBUTOS
 * list of a filter map when the evaluators reject them. The filtrar helpers complete the map from
 * EvalDatosSensiblesTest.filtros with the portfolio flag, a false authenticated mark and the
 * attribute paths. They then run the filter with the given role. The paths take four forms: a
 * plain field, a dotted path into nested objects, super: for an inherited field and array: for
 * each list element.
 */
package cl.evveren.plataformabase.security.method_response;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import cl.evveren.plataformabase.security.annotation.RequireAuthorizationEjecutivoGenerico;
import cl.evveren.plataformabase.security.method_response.utils.FilterDataVisibilidadUtils;
import cl.evveren.plataformabase.security.method_response.utils.NameConstantEnum;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.expression.spel.standard.SpelExpressionParser;

class FilterDataVisibilidadUtilsTest {

    static class Base {
        @RequireAuthorizationEjecutivoGenerico(roleClienteGenerico = "hasRole('GEN')")
        String heredado = "h";
    }

    @RequireAuthorizationEjecutivoGenerico(roleClienteGenerico = "hasRole('GEN')")
    static class Ficha extends Base {
        @RequireAuthorizationEjecutivoGenerico(roleClienteGenerico = "hasRole('GEN')")
        String saldo = "s";
        String nombre = "n";
        Ficha hija;
    }

    private static Object filtrar(Object objeto, boolean perteneceCartera, String rol, String... atributos) {
        return filtrar(EvalDatosSensiblesTest.filtros(false, false, ""), objeto, perteneceCartera, rol, atributos);
    }

    private static Object filtrar(Map<String, Object> filtros, Object objeto, boolean perteneceCartera, String rol,
            String... atributos) {
        filtros.put(NameConstantEnum.PERTENECE_CARTERA.toString(), perteneceCartera);
        filtros.put(NameConstantEnum.MARCA_AUTENTICADO.toString(), false);
        filtros.put(NameConstantEnum.ATRIBUTOS.toString(), Arrays.asList(atributos));
        return FilterDataVisibilidadUtils.filterObjectElement(objeto, new SpelExpressionParser(),
                EvalDatosSensiblesTest.roles(rol), filtros);
    }

    @Test
    void eachPathFormNullsOnlyTheNamedDeniedFields() {
        // Ficha's class rule rejects ROLE_OTRO, and the only listed name is empty, so the object,
        // and a list holding it, both come back as null.
        assertNull(filtrar(new Ficha(), false, "ROLE_OTRO", ""));
        assertNull(filtrar(Arrays.asList(new Ficha()), false, "ROLE_OTRO", ""));

        Ficha ficha = new Ficha();
        ficha.hija = new Ficha();
        ficha.hija.hija = new Ficha();
        // Here the paths name fields, so the root comes back and only the listed paths are nulled.
        // Those are saldo on the root, saldo two levels down and the inherited heredado on the
        // root, while hija.saldo, nombre and hija.heredado keep their values.
        assertEquals(ficha, filtrar(ficha, false, "ROLE_OTRO", "saldo", "hija.hija.saldo", "super:heredado"));
        assertNull(ficha.saldo);
        assertEquals("s", ficha.hija.saldo);
        assertNull(ficha.hija.hija.saldo);
        assertNull(ficha.heredado);
        assertEquals("n", ficha.nombre);
        assertEquals("h", ficha.hija.heredado);

        List<Ficha> lista = Arrays.asList(new Ficha(), new Ficha());
        // The array: prefix applies the field name to every element of the list.
        filtrar(lista, false, "ROLE_OTRO", "array:saldo");
        assertNull(lista.get(0).saldo);
        assertNull(lista.get(1).saldo);
    }

    @Test
    void oneRejectingRuleHidesTheFieldWhicheverComesFirst() {
        String riesgo = "ROLE_RSGCREDEJECUT_CONSULTAR";
        // With the risk user type and no marks, the generic rule on soloGenerico rejects
        // ROLE_OTRO, and that single rejection nulls the field.
        EvalDatosSensiblesTest.Muestra cliente = (EvalDatosSensiblesTest.Muestra) filtrar(
                EvalDatosSensiblesTest.filtros(false, false, riesgo), new EvalDatosSensiblesTest.Muestra(), false, "ROLE_OTRO", "soloGenerico");
        assertNull(cliente.soloGenerico);
        // For a director client, the generic rule wants ROLE_DIR and would pass, but the risk rule
        // rejects directors, so completo is still nulled.
        EvalDatosSensiblesTest.Muestra director = (EvalDatosSensiblesTest.Muestra) filtrar(
                EvalDatosSensiblesTest.filtros(true, false, riesgo), new EvalDatosSensiblesTest.Muestra(), false, "ROLE_DIR", "completo");
        assertNull(director.completo);
    }

    @Test
    void roleOrPortfolioKeepsTheFields() {
        // ROLE_GEN passes both the class rule and saldo's rule, so nothing is nulled.
        Ficha conRol = (Ficha) filtrar(new Ficha(), false, "ROLE_GEN", "", "saldo");
        assertEquals("s", conRol.saldo);
        // Portfolio membership keeps the object and its listed fields even though ROLE_OTRO fails
        // every rule.
        Ficha enCartera = (Ficha) filtrar(new Ficha(), true, "ROLE_OTRO", "", "saldo", "super:heredado");
        assertEquals("s", enCartera.saldo);
        assertEquals("h", enCartera.heredado);
    }
}
