/*
 * Checks the id format CodeGenerator.getId builds: the code in upper case, today's date as
 * yyyyMMdd, nine digits, the literal PLAT and five digits, and that only codes exactly three
 * characters long are accepted.
 */
package cl.evveren.plataformabase.trxidgenerator;

import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.jupiter.api.Test;

class CodeGeneratorTest {

    private final CodeGenerator codeGenerator = new CodeGenerator();

    @Test
    void idIsUpperCodeDateTimePlatAndRandomNumber() {
        String hoy = new SimpleDateFormat("yyyyMMdd").format(new Date());
        String id = codeGenerator.getId("abc");
        // For "abc" on a day formatted 20240131, a matching id is ABC20240131 followed by nine
        // digits, PLAT and five digits; the id is the failure message.
        assertTrue(id.matches("ABC" + hoy + "\\d{9}PLAT\\d{5}"), id);
    }

    @Test
    void codeNotThreeLongIsRefused() {
        // Codes of length 2 and 4, and a null code, are each refused with
        // IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> codeGenerator.getId("ab"));
        assertThrows(IllegalArgumentException.class, () -> codeGenerator.getId("abcd"));
        assertThrows(IllegalArgumentException.class, () -> codeGenerator.getId(null));
    }
}
