/*
 * Applies a visibility rule only when the user type in filtros equals
 * ConstantName.ROLE_RIESGO_CRED; any other type gets IGNORADO. Within that case, director clients
 * are rejected, funcionario clients need the configured role checked through hasAuthorization, and
 * clients with neither flag are approved. The constructor keeps only the funcionario role from the
 * annotation.
 */
package cl.evveren.plataformabase.security.method_response.service;

import cl.evveren.plataformabase.security.annotation.RequireAuthorizationEjecutivoRiesgo;
import cl.evveren.plataformabase.security.method_response.domain.EvaluacionVisibilidad;
import cl.evveren.plataformabase.security.method_response.utils.ConstantName;
import cl.evveren.plataformabase.security.method_response.utils.FilterDataVisibilidadUtils;
import cl.evveren.plataformabase.security.method_response.utils.NameConstantEnum;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.expression.ExpressionParser;
import org.springframework.security.access.expression.SecurityExpressionRoot;

public class EvalDatosSensiblesEjecutivoRiesgo implements EvalDatosSensibles {
    private String roleClienteFuncionario;

    public EvalDatosSensiblesEjecutivoRiesgo(
            RequireAuthorizationEjecutivoRiesgo requireAuthorizationEjecutivoRiesgo
    ) {
        roleClienteFuncionario = requireAuthorizationEjecutivoRiesgo.roleClienteFuncionario();
    }

    /**
     * Para ejecutivos de riesgo crediticio: rechaza clientes directores del Banco
     * y exige el rol configurado para ver clientes funcionarios.
     */
    @Override
    public EvaluacionVisibilidad evaluar(Map<String, Object> filtros, ExpressionParser parser,
        SecurityExpressionRoot context) {

        EvaluacionVisibilidad resultado = EvaluacionVisibilidad.IGNORADO;

        // equals is called on the map value, so a missing TIPO_USUARIO entry throws
        // NullPointerException instead of yielding IGNORADO.
        if (filtros.get(NameConstantEnum.TIPO_USUARIO.toString()).equals(ConstantName.ROLE_RIESGO_CRED)) {
            // The flags are read only inside this branch, so maps for other user types need not
            // carry them. Here, a missing flag fails the unboxing cast.
            boolean esDirector = (boolean) filtros.get(NameConstantEnum.MARCA_DIRECTORIO.toString());
            boolean esFuncionario = (boolean) filtros.get(NameConstantEnum.MARCA_FUNCIONARIO.toString());

            if (esDirector) {
                resultado = EvaluacionVisibilidad.RECHAZADO;
            }

            // Skipped for a director, so a client marked both stays rejected. With a blank role, a
            // funcionario client keeps its prior value.
            if (!esDirector && esFuncionario && StringUtils.isNotBlank(roleClienteFuncionario)) {
                resultado = FilterDataVisibilidadUtils.hasAuthorization(roleClienteFuncionario, parser, context);
            }

            // The three conditions never hold together, so reordering these blocks would not
            // change the outcome.
            if (!esDirector && !esFuncionario) {
                resultado = EvaluacionVisibilidad.APROBADO;
            }
        }

        return resultado;
    }

}
