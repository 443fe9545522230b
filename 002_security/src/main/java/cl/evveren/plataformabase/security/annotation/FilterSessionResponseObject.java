package cl.evveren.plataformabase.security.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Atributos a filtrar en la respuesta que contiene la informacion de sesion del cliente.
 */
@Target({ElementType.METHOD, ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
@Inherited
@Documented
public @interface FilterSessionResponseObject {
	// The session interceptor still runs the filter when this list is empty; only the annotation's
	// presence matters.
	String[] attributes() default {};

}
