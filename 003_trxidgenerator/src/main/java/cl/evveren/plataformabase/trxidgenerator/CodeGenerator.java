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
        // Range is 1 to 99999, padded by %05d to five digits (42 becomes 00042), so every id is
        // 29 characters long.
        int countId = ThreadLocalRandom.current().nextInt(1, 100000);
        return new StringBuilder().append(codeTrx.toUpperCase())
                .append(sdf.format(new Date()))
                .append(PREFIJO_PLATAFORMABASE)
                .append(String.format("%05d", countId))
                .toString();
    }
}
