/*
 * Severity levels; the advice maps translator severity strings onto these by upper-cased name.
 */
package cl.evveren.plataformabase.error;

public enum ErrorSeverity {

	INFO, 
	ERROR, 
	WARNING,
    DEBUG,
    DYNAMIC,
    UNDEFINED

}
