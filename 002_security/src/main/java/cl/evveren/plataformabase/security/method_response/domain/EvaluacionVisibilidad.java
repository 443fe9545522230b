package cl.evveren.plataformabase.security.method_response.domain;

/**
 * Enumerador con evaluacion de visibilidad para acceso a datos
 * 
 *
 */
public enum EvaluacionVisibilidad {
	/**
	 * IGNORADO is a third outcome, separate from approval and rejection.
	 */
	APROBADO,
	RECHAZADO,
	IGNORADO
}
