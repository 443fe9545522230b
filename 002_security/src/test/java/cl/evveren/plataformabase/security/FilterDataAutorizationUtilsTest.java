/*
 * Exercises FilterDataAutorizationUtils.filterObject with a SpEL parser and a
 * CustomSecurityExpressionRoot whose user holds only ROLE_A. The fixtures put
 * @RequireAuthorization on classes and fields, so hasRole('A') passes and hasRole('B') fails. A
 * failing class expression nulls the whole value, and a failing field expression resets that
 * field. The walk reaches inherited fields, collection elements and map entries.
 */
package cl.evveren.plataformabase.security;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cl.evveren.plataformabase.security.annotation.RequireAuthorization;
import cl.evveren.plataformabase.security.method_response.ultils.CustomSecurityExpressionRoot;
import cl.evveren.plataformabase.security.method_response.ultils.FilterDataAutorizationUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.expression.spel.standard.SpelExpressionParser;
import org.springframework.security.authentication.TestingAuthenticationToken;

class FilterDataAutorizationUtilsTest {

    @RequireAuthorization("hasRole('A')")
    static class Visible {
        @RequireAuthorization("hasRole('B')")
        String secreto = "s";
        /**
         * A denied primitive cannot hold null, so the test expects monto reset to 0.
         */
        @RequireAuthorization("hasRole('B')")
        int monto = 5;
        @RequireAuthorization("hasRole('A')")
        String publico = "p";
        /**
         * Oculto's class expression fails, so this reference is nulled even though the field has
         * no annotation of its own.
         */
        Oculto anidado = new Oculto();
        Visible ciclo;
    }

    static class Hija extends Visible {
        Date fecha = new Date();
    }

    @RequireAuthorization("hasRole('B')")
    static class Oculto {
    }

    private static Object filtrar(Object objeto) {
        return FilterDataAutorizationUtils.filterObject(objeto, new SpelExpressionParser(),
                new CustomSecurityExpressionRoot(new TestingAuthenticationToken("u", null, "ROLE_A")));
    }

    @Test
    void falseExpressionsNullClassesAndFields() {
        assertNull(filtrar(new Oculto()));
        Visible visible = (Visible) filtrar(new Visible());
        assertNull(visible.secreto);
        assertEquals(0, visible.monto);
        assertEquals("p", visible.publico);
        assertNull(visible.anidado);
    }

    @Test
    void inheritedFieldsAreFilteredAndCyclesAndJdkValuesEndTheWalk() {
        Hija hija = new Hija();
        // A self-reference: filtering must still return, and the link stays the same object
        // afterwards.
        hija.ciclo = hija;
        assertSame(hija, filtrar(hija));
        assertNull(hija.secreto);
        assertEquals("p", hija.publico);
        assertSame(hija, hija.ciclo);
    }

    @Test
    void collectionsAndMapsAreFilteredElementByElement() {
        Visible visible = new Visible();
        List<Object> lista = new ArrayList<>(Arrays.asList(visible, new Oculto()));
        filtrar(lista);
        assertSame(visible, lista.get(0));
        assertNull(visible.secreto);
        // The list is filtered in place. A visible element stays the same object, while a denied
        // element is replaced by null at its position.
        assertNull(lista.get(1));
        Map<String, Object> mapa = new HashMap<>();
        mapa.put("oculto", new Oculto());
        // The returned map has no entry for a denied value, so denied map values drop out instead
        // of remaining as null.
        assertTrue(((Map<?, ?>) filtrar(mapa)).isEmpty());
    }
}
