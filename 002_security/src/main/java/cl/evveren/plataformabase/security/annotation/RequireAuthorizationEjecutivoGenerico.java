/*
 * Runtime annotation for fields or types that carries three role names; EvalDatosSensiblesFactory
 * turns an instance into an EvalDatosSensiblesEjecutivoGenerico evaluator.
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
public @interface RequireAuthorizationEjecutivoGenerico {
    // Each role defaults to the empty string when not set.
    String roleClienteDirector() default "";

    String roleClienteFuncionario() default "";

    String roleClienteGenerico() default "";
}
