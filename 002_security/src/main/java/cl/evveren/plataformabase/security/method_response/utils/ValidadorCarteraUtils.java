package cl.evveren.plataformabase.security.method_response.utils;

import cl.evveren.plataforma.shared.lib.cdnsession.model.service.InfoCliente;
import cl.evveren.plataforma.shared.lib.cdnsession.model.service.Jerarquia;
import cl.evveren.plataforma.shared.lib.cdnsession.model.service.PerfilUser;
import cl.evveren.plataformabase.error.PlataformaBaseException;

import java.lang.reflect.Field;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Helpers for the portfolio-membership checks. Client fields are read by reflection, so they
 * depend on the exact field names.
 */
@Service
public class ValidadorCarteraUtils {

	private final Logger LOGGER = LoggerFactory.getLogger(ValidadorCarteraUtils.class);
	
	@Autowired
	private MethodResponseInterceptorUtils methodResponseInterceptorUtils;
	
	/**
	 * Verifica si el rut especificado coincide con el rut del perfil en session. Si coincide retorna true
	 */
	public boolean esClienteEjecutivo(String rutEjecutivo, PerfilUser session) {
		boolean resultado = false;
		String rut = "";
		
		if (session != null) {
			rut = session.getRut();
		}
		
		// Case-insensitive comparison. Gives false when either rut is null, empty or whitespace.
		if (StringUtils.isNotBlank(rut) && StringUtils.isNotBlank(rutEjecutivo)) {
			resultado = rut.equalsIgnoreCase(rutEjecutivo);
		}
		return resultado;
	}

	/**
	 * Verifica si el cliente es local Crediechile. Si es un cliente local Crediechile retorna true
	 */
	public boolean esClienteCrediChile(Object cliente) {
		boolean resultado = false;
		String codigoMarca = "";
		try {
			// For an InfoCliente the field is read from the object's own class. Anything else is
			// read from its direct superclass. A null cliente fails inside that read and ends as
			// false.
			if (cliente instanceof InfoCliente) {
				codigoMarca = methodResponseInterceptorUtils.getStringFromField(cliente, ConstantName.ATTR_CODIGO_MARCA);				
			}
			else {
				codigoMarca = methodResponseInterceptorUtils.getStringFromParentField(cliente, ConstantName.ATTR_CODIGO_MARCA);
			}
	
			if (StringUtils.isNotBlank(codigoMarca)) {
				// Only the code "3" gives true. A blank or unreadable code gives false.
				resultado = codigoMarca.equalsIgnoreCase(ConstantName.MARCA_CREDI_CHILE);
			}
		}
		catch( PlataformaBaseException e ){
			LOGGER.error("Error ", e);
		}
		
		return resultado;
	}
	
	/**
	 * Recupera jerarquia del objeto cliente especificado
	 */
	public List<Jerarquia> getJerarquiaEjecutivoCliente(Object cliente) {
		List<Jerarquia> resultado;
		try {
			// Any reflection failure, including a null cliente or a missing field, gives null.
			Class<?> objectClass = cliente.getClass();
	    	Field field = objectClass.getDeclaredField(ConstantName.ATTR_JERARQUIA);
	    	field.setAccessible(true);
	    	resultado = (List<Jerarquia>) field.get(cliente); 
	    	field.setAccessible(false);
		}
		catch (Exception e) {
			LOGGER.error("Error al obtener el campo jerarquia del cliente", e);
			resultado = null;
		}
		return resultado;
	}
	
	/**
	 * Cicla por la list de objetos tipo Jerarquia y compara el rut con el especificado
	 * Si lo encuentra retorna true
	 */
	public boolean rutInList(List<Jerarquia> jerarquias, String rut) {
		boolean resultado = false;
		String rutJerarquia;
		if (jerarquias != null) {
			for (Jerarquia jerarquia : jerarquias) {
				rutJerarquia = jerarquia.getRut();
				if (StringUtils.isNotBlank(rutJerarquia)) {
					// Exact, case-sensitive match, unlike esClienteEjecutivo. The loop does not
					// stop on a match, but the result is the same.
					if (rutJerarquia.equals(rut)) {
						resultado = true;
					}
				}
			}
		}
		return resultado;
	}
	
	/**
	 * Retorna ultimo Objeto tipo Jerarquia de la lista especificada, 
	 * este puede o no ser un JEFE_PLATAFORMA
	 * Se utiliza cuando no se encontro un JEFE_PLATAFORMA en la lista
	 */
	public Jerarquia getUltimoNivel(List<Jerarquia> jerarquias) {
		// Null for a null or empty list.
		if (jerarquias != null && !jerarquias.isEmpty()) {
			return jerarquias.get(jerarquias.size() - 1);
		}		
		return null;
	}
	
	/**
	 * Retorna un Objeto tipo Jerarquia de la lista especificada que sea JEFE_PLATAFORMA
	 */
	public Jerarquia getJefePlataforma(List<Jerarquia> jerarquias) {
		Jerarquia resultado = null;
		if (jerarquias == null) {
			return resultado;
		}
		
		// The first JEFE_PLATAFORMA wins. Otherwise the first entry with nivel 1 is returned, or
		// null when neither exists.
		for (Jerarquia jerarquia : jerarquias) {
			if (jerarquia.getCargo().equalsIgnoreCase(ConstantName.CARGO_JEFE_PLATAFORMA)) {
				return jerarquia;
			}
			else if (resultado == null && jerarquia.getNivel() == ConstantName.NIVEL_JEFE_DIRECTO){
				//Primer nivel antecesor
				resultado = jerarquia;
			}
		}
		
		return resultado;
	}
	
	/**
	 * Verifica si el objeto tipo Jerarquia pertenece a un ejecutivo,
	 * Si es un ejecutivo retorna true
	 */
	public boolean esEjecutivo(Jerarquia jerarquia) {
		if (jerarquia != null) {
			String cargo = jerarquia.getCargo();
			int nivel = jerarquia.getNivel();
			// Either the cargo "EJECUTIVO", in any case, or nivel 0 is enough.
			return (cargo.equalsIgnoreCase(ConstantName.CARGO_EJECUTIVO) || nivel == ConstantName.NIVEL_EJECUTIVO);
		}
		return false;
	}
	
	/**
	 * Verifica si el objeto tipo Jerarquia pertenece a un gerente (nivel menor a -1),
	 * Si es un gerente retorna true
	 */
	public boolean esGerente(Jerarquia jerarquia) {
		if (jerarquia != null) {
			int nivel = jerarquia.getNivel();
			// Nivel -1 is not a gerente. Only -2 and lower are.
			return (nivel < ConstantName.NIVEL_ULTIMO_VISIBLE_BANCA_PROPIA);
		}
		return false;
	}
}
