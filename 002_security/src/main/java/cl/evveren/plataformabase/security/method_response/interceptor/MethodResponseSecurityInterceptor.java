package cl.evveren.plataformabase.security.method_response.interceptor;

import cl.evveren.plataforma.shared.lib.cdnsession.model.impl.InfoClienteImpl;
import cl.evveren.plataforma.shared.lib.cdnsession.model.impl.PerfilUserImpl;
import cl.evveren.plataformabase.error.PlataformaBaseException;
import cl.evveren.plataformabase.security.annotation.FilterResponseObject;
import cl.evveren.plataformabase.security.method_response.utils.MethodResponseInterceptorUtils;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.reflect.MethodSignature;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 
 * AspectJ interceptor para Control de entidades (POJO) por metodo rest
 *
 */
@Aspect
public class MethodResponseSecurityInterceptor {
	private static final Logger LOGGER = LoggerFactory.getLogger(MethodResponseSecurityInterceptor.class);

	@Autowired
	MethodResponseInterceptorUtils methodResponseInterceptorUtils;

	/**
	 * 
	 * Metodo de interceptor para filtrar Objetos en 'entrada de objeto'
	 * 
	 * 
	 * 
	 */
	public Object aroundMethod(ProceedingJoinPoint pjp) throws PlataformaBaseException {
		// Around advice: it checks the session arguments, runs the target, and filters the result
		// only when the method carries FilterResponseObject. Otherwise the result is returned
		// unchanged.
		String[] atributos = null;
		Object resultObject = null;
		List<String> expressions = null;
		MethodSignature methodSignature = (MethodSignature) pjp.getSignature();
		Method targetMethod = methodSignature.getMethod();
		// Only the resolved method is checked. An annotation placed only on the class is not seen
		// here, since @Inherited does not apply to methods.
		FilterResponseObject filterObjectResponse = targetMethod.getAnnotation(FilterResponseObject.class);

		String methodName = targetMethod.getName();
		LOGGER.info("Invocacion de Filtro de Seguridad en: " + methodName);

		try {

			/*
			 * Realiza validaciones de InfoCliente y PerfilUser en argumentos del joinPoint
			 */
			InfoClienteImpl infoCliente = methodResponseInterceptorUtils.verifyInfoClienteInArgs(pjp.getArgs());
			PerfilUserImpl perfilUser = methodResponseInterceptorUtils.verifyPerfilUserInArgs(pjp.getArgs());

			// The arguments are verified before proceed, so if a check throws, the target method
			// never runs.
			resultObject = pjp.proceed();

			/* Si el nodo declara la anotación, se ejecutará la lógica del filtro */
			if (filterObjectResponse != null) {

				/* Obtiene array desde nodo Anotacion */
				atributos = filterObjectResponse.attributes();
				/* Se transforma el array a la lista de strings expressions */
				expressions = Arrays.asList(atributos);

				LOGGER.info("objeto ingresado" + resultObject);

				resultObject = methodResponseInterceptorUtils.filterObjectValidResponseEntity(resultObject, expressions,
						infoCliente, perfilUser);

				LOGGER.info("objeto retornado" + resultObject);

			}

		} catch (PlataformaBaseException pbe) {
			// Si para excepcion de PlataformaBase
			LOGGER.error("Plataforma Base Exception: ", pbe);
			// The exception is rebuilt from the caught one's cause, not the exception itself,
			// while keeping its message, code and HTTP status.
			throw new PlataformaBaseException(pbe.getMessage(), pbe.getCause(), pbe.getErrorCode(),
					pbe.getHttpStatus());
		} catch (Exception e) {
			// Si no es una excepcion de PlataformaBase
			LOGGER.error("Error Exception: ", e);
			// Catch order matters. PlataformaBaseException must come before Exception, and
			// Throwable comes last to wrap errors thrown by proceed.
			throw new PlataformaBaseException("Error al resolver Interceptor de Seguridad", e, "9000566");
		} catch (Throwable throwable) {
			LOGGER.error("Error throwable: ", throwable);
			throw new PlataformaBaseException("Error al resolver ", throwable, "9000776");
		}

		return resultObject;
	}

}
