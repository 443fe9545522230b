package cl.evveren.plataformabase.security.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * La anotación <code>RequireAuthorization</code> indica que una clase o propiedad
 * requiere autorización para ser accedida. El {@code value}
 * define la lógica de autorización.
 *
 */
@Target({ElementType.FIELD, ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
@Inherited
@Documented
public @interface RequireAuthorization {
  
  /**
   * Expresión {@link String} para validación lógica utilizando SecurityExpressions.
   * Un valor <code>false</code> resulta en que la clase o propiedad se deja en
   * <code>null</code> (o en su valor por defecto si es primitiva).
   * Un valor <code>true</code> o una expresión vacía permiten el acceso.
   *
   * @see org.springframework.security.access.expression.SecurityExpressionRoot
   */
	String value() default "";

}
