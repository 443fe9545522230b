package cl.evveren.plataformabase.security.method_response.factory;

import cl.evveren.plataformabase.security.annotation.RequireAuthorizationEjecutivoGenerico;
import cl.evveren.plataformabase.security.annotation.RequireAuthorizationEjecutivoRiesgo;
import cl.evveren.plataformabase.security.method_response.service.EvalDatosSensibles;
import cl.evveren.plataformabase.security.method_response.service.EvalDatosSensiblesEjecutivoGenerico;
import cl.evveren.plataformabase.security.method_response.service.EvalDatosSensiblesEjecutivoRiesgo;

import java.lang.annotation.Annotation;

/**
 * 
 * Factory para instanciar servicios según anotación.
 * 
 */
public final class EvalDatosSensiblesFactory {

    /**
     * Private constructor, so the class is used only through its static method.
     */
    private EvalDatosSensiblesFactory() {
        // Utility Class
    }
    /**
     * 
     * Método que devuelve el servicio de validación de datos sensibles según la
     * anotacion.
     * 
     * 
     * @param annotation Anotación pasada por parámetro 
     *              
     *             
     *              
     * @return Retorna instancia del servicio 
     *         
     */
    public static EvalDatosSensibles getEvalDatosSensibles(Annotation annotation) {
        // A null or any other annotation type fails both instanceof checks and yields null, so
        // callers must handle a null service.
        EvalDatosSensibles resultado = null;
        if (annotation instanceof RequireAuthorizationEjecutivoGenerico) {
            // A new service instance is built on every call and wraps the given annotation.
            resultado = new EvalDatosSensiblesEjecutivoGenerico((RequireAuthorizationEjecutivoGenerico) annotation);
        } else if (annotation instanceof RequireAuthorizationEjecutivoRiesgo) {
            resultado = new EvalDatosSensiblesEjecutivoRiesgo((RequireAuthorizationEjecutivoRiesgo) annotation);
        }
        return resultado;
    }
}
