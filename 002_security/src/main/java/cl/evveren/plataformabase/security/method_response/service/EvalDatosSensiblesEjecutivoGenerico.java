/*
 * Decides whether a generic executive may see a client by checking a role chosen from the client's
 * director and funcionario flags. The constructor copies three role strings from the annotation.
 * evaluar starts from IGNORADO and asks FilterDataVisibilidadUtils.hasAuthorization about each
 * role that applies, so later checks can overwrite earlier ones.
 */
package cl.evveren.plataformabase.security.method_response.service;

import cl.evveren.plataformabase.security.annotation.RequireAuthorizationEjecutivoGenerico;
import cl.evveren.plataformabase.security.method_response.domain.EvaluacionVisibilidad;
import cl.evveren.plataformabase.security.method_response.utils.FilterDataVisibilidadUtils;
import cl.evveren.plataformabase.security.method_response.utils.NameConstantEnum;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.expression.ExpressionParser;
import org.springframework.security.access.expression.SecurityExpressionRoot;

public class EvalDatosSensiblesEjecutivoGenerico implements EvalDatosSensibles {

    private String roleClienteDirector;
    private String roleClienteFuncionario;
    private String roleClienteGenerico;

    /**
     * Role strings are captured once from the annotation, so a blank value switches off the
     * matching check for every call.
     */
    public EvalDatosSensiblesEjecutivoGenerico(
            RequireAuthorizationEjecutivoGenerico requireAuthorizationEjecutivoGenerico) {
        roleClienteDirector = requireAuthorizationEjecutivoGenerico.roleClienteDirector();
        roleClienteFuncionario = requireAuthorizationEjecutivoGenerico.roleClienteFuncionario();
        roleClienteGenerico = requireAuthorizationEjecutivoGenerico.roleClienteGenerico();
    }

    @Override
    public EvaluacionVisibilidad evaluar(Map<String, Object> filtros, ExpressionParser parser,
                                         SecurityExpressionRoot context) {
        EvaluacionVisibilidad resultado = EvaluacionVisibilidad.IGNORADO;
        // These are unboxing casts: a missing entry throws NullPointerException and a non-Boolean
        // value throws ClassCastException, instead of counting as false.
        boolean esDirector = (boolean) filtros.get(NameConstantEnum.MARCA_DIRECTORIO.toString());
        boolean esFuncionario = (boolean) filtros.get(NameConstantEnum.MARCA_FUNCIONARIO.toString());

        if (esDirector && StringUtils.isNotBlank(roleClienteDirector)) {
            resultado = FilterDataVisibilidadUtils.hasAuthorization(roleClienteDirector, parser, context);
        }

        // The funcionario role is checked only if the director check did not return APROBADO. A
        // client marked both therefore gets a second check with the funcionario role, and that
        // result replaces the director result.
        if (esFuncionario && StringUtils.isNotBlank(roleClienteFuncionario)
                && !resultado.equals(EvaluacionVisibilidad.APROBADO)) {
            resultado = FilterDataVisibilidadUtils.hasAuthorization(roleClienteFuncionario, parser, context);
        }

        // The generic role applies only to clients with neither flag. The result stays IGNORADO
        // when the generic role is blank, or when a flagged client's applicable roles are all
        // blank.
        if (StringUtils.isNotBlank(roleClienteGenerico) && !esDirector && !esFuncionario) {
            resultado = FilterDataVisibilidadUtils.hasAuthorization(roleClienteGenerico, parser, context);
        }
        return resultado;
    }


}
