/*
 * Around advice that runs the intercepted method and, when that method carries
 * FilterSessionResponseObject, passes the result through
 * MethodResponseInterceptorUtils.filterObjectValidResponseEntity with the annotation's attribute
 * names. The PerfilUserImpl is taken from the call arguments before the target runs. The method's
 * own return value serves as the client-info argument to the filter. Every failure leaves as a
 * PlataformaBaseException.
 */
package cl.evveren.plataformabase.security.method_response.interceptor;

import cl.evveren.plataforma.shared.lib.cdnsession.model.impl.PerfilUserImpl;
import cl.evveren.plataformabase.error.PlataformaBaseException;
import cl.evveren.plataformabase.security.annotation.FilterSessionResponseObject;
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

@Aspect
public class MethodResponseSessionInterceptor {
	private static final Logger LOGGER = LoggerFactory.getLogger(MethodResponseSessionInterceptor.class);

	@Autowired
	MethodResponseInterceptorUtils methodResponseInterceptorUtils;

	/**
	 * 
	 * Metodo de interceptor para filtrar infoCliente en la respuesta
	 * 
	 * @param pjp punto de union del metodo interceptado
	 * @return respuesta del metodo, filtrada si declara la anotacion
	 * @exception PlataformaBaseException
	 * 
	 */
	public Object aroundMethodInfoCliente(ProceedingJoinPoint pjp) throws PlataformaBaseException {
		String[] atributos = null;
		Object clienteFullVO = null;
		List<String> expressions = null;
		PerfilUserImpl perfilUser = null;
		MethodSignature methodSignaInfoCliente = (MethodSignature) pjp.getSignature();
		Method targetMethInfoCliente = methodSignaInfoCliente.getMethod();
		FilterSessionResponseObject filterObjInfoCliente = targetMethInfoCliente
				.getAnnotation(FilterSessionResponseObject.class);

		LOGGER.info("Invocacion de Filtro de Seguridad en: " + targetMethInfoCliente.getName());

		try {
			LOGGER.info("Obteniendo resultado de llamada a infoCliente");
			// The profile is looked up before proceed, so a failure here stops the target method
			// from running at all.
			perfilUser = methodResponseInterceptorUtils.verifyPerfilUserInArgs(pjp.getArgs());

			clienteFullVO = pjp.proceed();

			/*
			 * Si el nodo declara la anotación, se ejecutará la lógica del interceptor sobre
			 * infoCliente
			 */
			if (filterObjInfoCliente != null) {

				atributos = filterObjInfoCliente.attributes();

				// An empty attributes array gives an empty list.
				expressions = Arrays.asList(atributos);

				LOGGER.info("objeto ingresado" + clienteFullVO);

				// The response itself is passed as the client info, so visibility is judged from
				// the response's own data rather than from a separate argument.
				clienteFullVO = methodResponseInterceptorUtils.filterObjectValidResponseEntity(clienteFullVO,
						expressions, clienteFullVO, perfilUser);

				LOGGER.info("objeto retornado" + clienteFullVO);
			}

		} catch (PlataformaBaseException pbeic) {
			LOGGER.error("Plataforma Base Exception: ", pbeic);
			// The exception is rebuilt with the same message, cause, code and HTTP status, so
			// callers still see the original error details.
			throw new PlataformaBaseException(pbeic.getMessage(), pbeic.getCause(), pbeic.getErrorCode(),
					pbeic.getHttpStatus());
		} catch (Exception eic) {
			LOGGER.error("Error Exception: ", eic);
			throw new PlataformaBaseException("Error al resolver Interceptor de Seguridad", eic, "9000566");
		} catch (Throwable throwableic) {
			// Throwable covers what proceed can throw beyond Exception, such as errors, and is
			// wrapped with its own code.
			LOGGER.error("Error throwable: ", throwableic);
			throw new PlataformaBaseException("Error al resolver ", throwableic, "9000776");
		}

		return clienteFullVO;
	}

}
