package cl.evveren.plataformabase.security.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * FilterObject Annotation
 * 
 * Se debe ingresar como parametro todos los atributos (Fields)
 * que se consideren con exposicion de datos sensibles.
 */
@Target({ElementType.METHOD, ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
@Inherited
@Documented
public @interface FilterResponseObject {
	// An empty list is still passed to the filter, because the annotation alone is what triggers
	// filtering.
	String[] attributes() default {};
}
