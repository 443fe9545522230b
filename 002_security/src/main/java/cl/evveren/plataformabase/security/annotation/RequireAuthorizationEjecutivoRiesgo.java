/*
 * Runtime annotation for fields or types that carries one role name; EvalDatosSensiblesFactory
 * turns an instance into an EvalDatosSensiblesEjecutivoRiesgo evaluator.
 */
package cl.evveren.plataformabase.security.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.FIELD, ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
@Inherited
@Documented
public @interface RequireAuthorizationEjecutivoRiesgo {
    // Defaults to the empty string when not set.
    String roleClienteFuncionario() default "";
}
