package cl.evveren.plataformabase.security.method_response.utils;

import cl.evveren.plataforma.shared.lib.cdnsession.model.impl.InfoClienteImpl;
import cl.evveren.plataforma.shared.lib.cdnsession.model.impl.PerfilUserImpl;
import cl.evveren.plataforma.shared.lib.cdnsession.model.service.PerfilUser;
import cl.evveren.plataformabase.error.PlataformaBaseException;
import cl.evveren.plataformabase.security.method_response.factory.ValidadorCarteraFactory;
import cl.evveren.plataformabase.security.method_response.service.EvalPerteneceCartera;
import cl.evveren.plataformabase.security.method_response.service.ValidadorCartera;

import java.lang.reflect.Field;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.expression.spel.standard.SpelExpressionParser;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.security.access.expression.SecurityExpressionRoot;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.authority.AuthorityUtils;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.stereotype.Service;

/**
 * Builds the visibility flags for the authenticated user and applies them to a method's return
 * value through FilterDataVisibilidadUtils.
 */
@Service
public class MethodResponseInterceptorUtils {

	private final Logger LOGGER = LoggerFactory.getLogger(MethodResponseInterceptorUtils.class);
	
	@Autowired
	EvalPerteneceCartera evalPerteneceCartera;
	
	@Autowired
	ValidadorCarteraFactory validadorCarteraFactory;
	
	@Autowired
	SessionUtils sessionUtils;
    /**
     * Metodo que filtra a un objeto especifico para ser expuesto al filtro. Este Objeto puede ser
     * una ResponseEntity o cualquier objeto.
     *
     * @param object
     *            Objeto a ser filtrado si es un objeto que contiene otros objetos valida
     *            TRUE y el filtrado lo debe aplicar a cada objeto que esta contenido
     * @param listExpression
     *            Lista de atributos validos
     * @param cliente
     *            Objeto cliente contenido en la session si es null y no se cargo en metodo se buscara directamente en la sesion
     * @param ejecutivoSession
     *            Objeto perfilado contenido en la session si es null y no se cargo en metodo se buscara directamente en la sesion
     * @return Object Respuesta del objeto filtrado
     * @throws PlataformaBaseException
     *             contenedor de errores
     */
	public Object filterObjectValidResponseEntity(Object object,
    		List<String> listExpression,
    		Object cliente,
    		PerfilUser ejecutivoSession) throws PlataformaBaseException {
    	Object objectFilter = object;
    	
    	// Only the body of a ResponseEntity is filtered. The returned entity holds the filtered
    	// body with the original headers and status code.
    	if (objectFilter instanceof ResponseEntity) {
    		ResponseEntity responseEntity = (ResponseEntity) objectFilter;
    		HttpStatus httpStatus = responseEntity.getStatusCode();
    		objectFilter = filterObject(responseEntity.getBody(), listExpression, cliente, ejecutivoSession);
    		return new ResponseEntity(objectFilter, responseEntity.getHeaders(), httpStatus);
    	}
    	else {
    		objectFilter = filterObject(objectFilter, listExpression, cliente, ejecutivoSession);
    	}
    	return objectFilter;
	}

    /**
     * Metodo que filtra a un objeto especifico para ser expuesto al filtro.
     *
     * @param objectToFilter
     *            Objeto a ser filtrado si es un objeto que contiene otros objetos
     * @param listExpression
     *            Lista de atributos validos
     * @param cliente
     *            Objeto cliente contenido en la session si es null y no se cargo en metodo se buscara directamente en la sesion
     * @param ejecutivoSession
     *            Objeto perfilado contenido en la session si es null y no se cargo en metodo se buscara directamente en la sesion
     * @return Object Respuesta del objeto filtrado
     * @throws PlataformaBaseException
     *             contenedor de errores
     */
    private Object filterObject(Object objectToFilter,
    		List<String> listExpression,
    		Object cliente, PerfilUser ejecutivoSession) throws PlataformaBaseException {
        // Stays null when the security context has no Authentication, so an unauthenticated call
        // returns null, not the unfiltered object.
        Object object = null;

        Object clienteSession = cliente;
        PerfilUser ejecutivoEnSession = ejecutivoSession;
		
		// Obtiene Authentication Principal
		Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
		if (authentication != null) {
			// Necesario crear parser para evaluar expresion
			SpelExpressionParser parser = new SpelExpressionParser();
			SecurityExpressionRoot context = new CustomSecurityExpressionRoot(authentication);
            
            //Obtiene rut usuario autenticado
            String rut = context.getAuthentication().getName().replace("-", "");
            LOGGER.debug("rut usuario {}", rut);

            /*Obtiene cliente correspondiente al usuario si no lo recibe*/
            if (clienteSession == null) {                
                // The session is read only when the caller passed nothing. Both values can still
                // be null here, because the SessionUtils getters return null on any failure.
                clienteSession = sessionUtils.getInfoCliente(rut);
            }

            /*Obtiene ejecutivo asoiciado al usuario si no lo recibe*/ 
            if (ejecutivoEnSession == null) {
                ejecutivoEnSession = sessionUtils.getPerfilUser(rut);                
            }
            
            LOGGER.debug("ejecutivo session {}", ejecutivoEnSession);
            //Obtiene lista de filtros para aplicar
            Map<String, Object> filtros = getMapFilters(authentication,
            		listExpression,
            		clienteSession,
            		ejecutivoEnSession);
            
            object = FilterDataVisibilidadUtils.filterObjectElement(objectToFilter,
            		parser, 
            		context, 
            		filtros);
		}
		
		return object;
    }

    /**
     * Keys in the result: ATRIBUTOS only for a non-empty list. The three boolean flags and
     * TIPO_USUARIO are always present, with TIPO_USUARIO as "" when no known role is held.
     * PERTENECE_CARTERA comes from EvalPerteneceCartera. With a null cliente all three flags are
     * false.
     */
    public Map<String, Object> getMapFilters(Authentication auth,
    		List<String> listExpression,
    		Object cliente,
    		PerfilUser ejecutivoSession) throws PlataformaBaseException {
        Map<String, Object> filtros = new HashMap<>();

        try {
            Set<String> rolesList = listAuthorityNamesSession(auth);
            String jefeDirectorio = null;
            String marcaFuncionario = null;
            String marcaAutenticado = null;
            String tipoUsuario = "";

            if (cliente != null) {
    			// Obtiene si cliente esta marcado como funcionario
    			marcaFuncionario = getStringFromField(cliente, ConstantName.ATTR_FUNCIONARIO_STRING);
    			
    			// Obtiene si cliente esta marcado como jefe directo del cdd
    			jefeDirectorio = getStringFromField(cliente, ConstantName.ATTR_DIRECTORIO_STRING);
                
                // Obtiene si cliente esta marcado como autenticado
    			marcaAutenticado = getStringFromField(cliente, ConstantName.ATTR_MARCA_AUTENTICADO);
    			LOGGER.debug("jefeDirectorio " + jefeDirectorio);
    			LOGGER.debug("marcaFuncionario " + marcaFuncionario);
            }
            // Only "Y", in any case, counts as true. A null or any other value gives false.
            boolean esFuncionario = ConstantName.MARCA_FUNC_DIR.equalsIgnoreCase(marcaFuncionario);
            boolean esDirector = ConstantName.MARCA_FUNC_DIR.equalsIgnoreCase(jefeDirectorio);
            boolean estaAutenticado = ConstantName.FLAG_AUTENTICADO.equalsIgnoreCase(marcaAutenticado);

            // For a null or empty list the ATRIBUTOS key is left out entirely, not stored as
            // empty.
            if (listExpression != null && !listExpression.isEmpty()) {
                    filtros.put(NameConstantEnum.ATRIBUTOS.toString(), listExpression);
            }

            filtros.put(NameConstantEnum.MARCA_FUNCIONARIO.toString(), esFuncionario);
            filtros.put(NameConstantEnum.MARCA_DIRECTORIO.toString(), esDirector);
            filtros.put(NameConstantEnum.MARCA_AUTENTICADO.toString(), estaAutenticado);
            tipoUsuario = getTipoUsuario(rolesList);
            filtros.put(NameConstantEnum.TIPO_USUARIO.toString(), tipoUsuario);
            
			/*Instancia el validador para saber si el cliente pertenece a cartera del ejecutivo*/
			ValidadorCartera validadorCartera = validadorCarteraFactory.getValidadorCartera(tipoUsuario, esFuncionario, esDirector);
            filtros.put(NameConstantEnum.PERTENECE_CARTERA.toString(), evalPerteneceCartera.pertenece(cliente, ejecutivoSession, validadorCartera));
        } catch (PlataformaBaseException pbeic) {
            LOGGER.error("Plataforma Base Exception: ", pbeic);
            // The original is logged first. The rethrown exception keeps its message, cause, error
            // code and HTTP status.
            throw new PlataformaBaseException(pbeic.getMessage(), pbeic.getCause(), pbeic.getErrorCode(), pbeic.getHttpStatus());
        } 
        
        LOGGER.debug("Filtros: " + filtros);
        return filtros;
    }
    
    
    
    /**
     * Returns the first role that roleFilter recognises in the Set's iteration order. If a user
     * holds several of those roles, that order decides which one is used. A null Set gives "".
     */
    private String getTipoUsuario(Set<String> rolesList) {
        String tipoUsuario = "";
        if (rolesList != null) {
            for (String role : rolesList) {
                tipoUsuario = roleFilter(role);
                if(!"".equals(tipoUsuario)) break;
            }
        }
        return tipoUsuario;
    }

    /**
     * Only the three listed role names map to themselves. Any other name gives "", which
     * getTipoUsuario reads as "keep looking".
     */
    private String roleFilter(String role) {
        String resultado = "";
        switch (role) {
            case ConstantName.ROLE_RIESGO_CRED:
                resultado = ConstantName.ROLE_RIESGO_CRED;
                break;
            case ConstantName.ROLE_BANCA_PROPIA:
                resultado = ConstantName.ROLE_BANCA_PROPIA;
                break;
            case ConstantName.ROLE_BANCA_TELEFONICA:
                resultado = ConstantName.ROLE_BANCA_TELEFONICA;
                break;
            default:
                resultado = "";
                break;
        }
        return resultado;
    }
    /**
     * Metodo que devuelve un Set de String con los valores de Rol asociados a la session del usuario logeado.
     * @param authentication autenticacion generada por el proveedor cargada desde el SecurityContext.
     * @return Set de String con los roles del usuario Ej:ROLE_BANCAPROPIA_PERFILAR
     */
    private Set<String> listAuthorityNamesSession(Authentication authentication) {
        //get user authorities from authentication object
        Set<String> roles = null;
        // Returns null without an authentication. getTipoUsuario accepts that.
        if (authentication != null) {
           Collection<? extends GrantedAuthority> userAuthorities = authentication.getAuthorities();

            //convert authorities to a role name's list
            roles = AuthorityUtils.authorityListToSet(userAuthorities);
        }
        return roles;
    }
	
	
	/**
	 * Obtiene el valor de un atributo de un objeto especificado en el parametro
	 */
	public String getStringFromField(Object object, String name) throws PlataformaBaseException  {
		String valueReturn = null;
		try {
	    	// getDeclaredField sees only fields declared on the runtime class itself, not
	    	// inherited ones. A null object, a missing field or a non-String value all end as
	    	// PlataformaBaseException with code 9000999.
	    	Class objectClass = object.getClass();
	    	Field field = objectClass.getDeclaredField(name);
	    	field.setAccessible(true);
	    	valueReturn = (String) field.get(object); 
	    	// Not reached when get throws.
	    	field.setAccessible(false);
		}
		catch (Exception e) {
			LOGGER.error("Error ", e);
	        throw new PlataformaBaseException("Error al obtener valores con getStringFromField ", e, "9000999");
		}  	    	
		
    	return valueReturn;
	}
	
	/**
	 * Obtiene el valor de un atributo de la clase padre de un objeto especificado en el parametro
	 */
	public String getStringFromParentField(Object object, String name) throws PlataformaBaseException  {
		String valueReturn = null;
		try {
	    	// Looks exactly one level up. If there is no superclass, the result is null and no
	    	// exception is thrown.
	    	Class objectClass = object.getClass().getSuperclass();
	    	if (objectClass != null) {
		    	Field field = objectClass.getDeclaredField(name);
		    	field.setAccessible(true);
		    	valueReturn = (String) field.get(object); 
		    	field.setAccessible(false);
	    	}
		}
		catch (Exception e) {
			LOGGER.error("Error ", e);
	        throw new PlataformaBaseException("Error al obtener valores con getStringFromField ", e, "9000999");
		}  	    	
		
    	return valueReturn;
	}
	
	
	/**
	 * Returns the first InfoClienteImpl argument, or null if there is none. Null elements are
	 * skipped by instanceof.
	 */
	public InfoClienteImpl verifyInfoClienteInArgs(Object[] arguments) {
		LOGGER.debug("Buscando argumento infoCliente en metodo interceptado");
		InfoClienteImpl infoCliente;
		
		for (Object arg : arguments) {
			if (arg instanceof InfoClienteImpl) {
				LOGGER.debug("Argumento encontrado");
				infoCliente = (InfoClienteImpl) arg;
				LOGGER.debug("infoCliente.getRutCliente() " + infoCliente.getRutCliente());
				return infoCliente;
			}
		}
		return null;
	}
	
	/**
	 * Returns the first PerfilUserImpl argument, or null if there is none. Null elements are
	 * skipped by instanceof.
	 */
	public PerfilUserImpl verifyPerfilUserInArgs(Object[] arguments) {
		LOGGER.debug("Buscando argumento PerfilUsuer en metodo interceptado");
		PerfilUserImpl perfilUser;
		
		for (Object arg : arguments) {
			if (arg instanceof PerfilUserImpl) {
				LOGGER.debug("Argumento encontrado");
				perfilUser = (PerfilUserImpl) arg;
				LOGGER.debug("perfilUsuario.getRut() " + perfilUser.getRut());
				return perfilUser;
			}
		}
		return null;
	}	
}
