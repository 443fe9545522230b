/*
 * Contract for visibility rules: each implementation reads client flags from the filtros map and,
 * using the parser and security context, returns an EvaluacionVisibilidad.
 */
package cl.evveren.plataformabase.security.method_response.service;

import cl.evveren.plataformabase.security.method_response.domain.EvaluacionVisibilidad;

import java.util.Map;

import org.springframework.expression.ExpressionParser;
import org.springframework.security.access.expression.SecurityExpressionRoot;

public interface EvalDatosSensibles {
    EvaluacionVisibilidad evaluar(Map<String, Object> filtros, ExpressionParser parser,
                                  SecurityExpressionRoot context);
}
