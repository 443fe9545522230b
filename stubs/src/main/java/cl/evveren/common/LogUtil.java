package cl.evveren.common;

/**
 * Stand-in for the maker's shared logging utility (no registry serves it): only the member that
 * the project calls.
 */
public final class LogUtil {

    private LogUtil() {
    }

    /**
     * Removes carriage returns and line feeds, so a logged value cannot forge log lines.
     */
    public static String removeCRLF(String texto) {
        return texto == null ? null : texto.replaceAll("[\r\n]", "");
    }
}
