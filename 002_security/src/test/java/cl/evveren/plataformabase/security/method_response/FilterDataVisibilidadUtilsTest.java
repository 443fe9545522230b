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
        Map<String, Object> filtros = EvalDatosSensiblesTest.filtros(false, false, "");
        filtros.put(NameConstantEnum.PERTENECE_CARTERA.toString(), perteneceCartera);
        filtros.put(NameConstantEnum.MARCA_AUTENTICADO.toString(), false);
        filtros.put(NameConstantEnum.ATRIBUTOS.toString(), Arrays.asList(atributos));
        return FilterDataVisibilidadUtils.filterObjectElement(objeto, new SpelExpressionParser(),
                EvalDatosSensiblesTest.roles(rol), filtros);
    }

    @Test
    void eachPathFormNullsOnlyTheNamedDeniedFields() {
        assertNull(filtrar(new Ficha(), false, "ROLE_OTRO", ""));

        Ficha ficha = new Ficha();
        ficha.hija = new Ficha();
        assertEquals(ficha, filtrar(ficha, false, "ROLE_OTRO", "saldo", "hija.saldo", "super:heredado"));
        assertNull(ficha.saldo);
        assertNull(ficha.hija.saldo);
        assertNull(ficha.heredado);
        assertEquals("n", ficha.nombre);
        assertEquals("h", ficha.hija.heredado);

        List<Ficha> lista = Arrays.asList(new Ficha(), new Ficha());
        filtrar(lista, false, "ROLE_OTRO", "array:saldo");
        assertNull(lista.get(0).saldo);
        assertNull(lista.get(1).saldo);
    }

    @Test
    void roleOrPortfolioKeepsTheFields() {
        Ficha conRol = (Ficha) filtrar(new Ficha(), false, "ROLE_GEN", "", "saldo");
        assertEquals("s", conRol.saldo);
        Ficha enCartera = (Ficha) filtrar(new Ficha(), true, "ROLE_OTRO", "", "saldo", "super:heredado");
        assertEquals("s", enCartera.saldo);
        assertEquals("h", enCartera.heredado);
    }
}
