package cl.evveren.plataformabase.trxidgenerator;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.ThreadLocalRandom;

import org.springframework.stereotype.Component;

@Component
public class CodeGenerator {

    private static final String PREFIJO_PLATAFORMABASE = "PLAT";

    /**
     * Metodo que genera un identificador para cada transaccion, formado por el codigo,
     * la fecha y hora actual, el prefijo de plataforma y un numero aleatorio
     *
     * @param codeTrx codigo de tres caracteres de la transaccion
     * @return id
     */
    public String getId(String codeTrx)
    {
        if(codeTrx == null || codeTrx.length() != 3)
        {
            throw new IllegalArgumentException("Se debe especificar un código de largo tres");
        }

        // Created per call because SimpleDateFormat is not thread-safe and this singleton bean is
        // shared.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        // Range is 1 to 999999, and %05d pads to five digits only, so 42 becomes 00042 but 123456
        // stays six digits, giving ids 29 or 30 characters long.
        int countId = ThreadLocalRandom.current().nextInt(1, 1000000);
        return new StringBuilder().append(codeTrx.toUpperCase())
                .append(sdf.format(new Date()))
                .append(PREFIJO_PLATAFORMABASE)
                .append(String.format("%05d", countId))
                .toString();
    }
}
