package cl.evveren.plataformabase.security.method_response.factory;

import cl.evveren.plataformabase.security.method_response.service.ValidadorCartera;
import cl.evveren.plataformabase.security.method_response.service.ValidadorCarteraBancaPropia;
import cl.evveren.plataformabase.security.method_response.service.ValidadorCarteraBancaTelefonica;
import cl.evveren.plataformabase.security.method_response.service.ValidadorCarteraFuncionario;
import cl.evveren.plataformabase.security.method_response.service.ValidadorCarteraGeneral;
import cl.evveren.plataformabase.security.method_response.utils.ConstantName;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 
 * Factory para instanciar Validadores de cartera
 *
 *
 */
@Service
public class ValidadorCarteraFactory {

	@Autowired
	private ValidadorCarteraBancaPropia validadorCarteraBancaPropia;

	@Autowired
	private ValidadorCarteraFuncionario validadorCarteraFuncionario;

	@Autowired
	private ValidadorCarteraGeneral validadorCarteraGeneral;

	@Autowired
	private ValidadorCarteraBancaTelefonica validadorCarteraBancaTelefonica;

	/**
	 * 
	 * Método que devuelve la implementación del validador de cartera según el tipo
	 * de cliente
	 *
	 * @param tipo_ejecutivo Rol Operador Cartera Valida cliente
	 *
	 * @param esFuncionario  Indica si el cliente es funcionario o no
	 * @param esDirector     Indica si el cliente es director o no
	 * @return ValidadorCartera Interfaz comun a todos las implementaciones
	 */
	public ValidadorCartera getValidadorCartera(String tipo_ejecutivo, boolean esFuncionario, boolean esDirector) {
		ValidadorCartera resultado = null;

		// Switching on a null tipo_ejecutivo throws NullPointerException. Any unlisted role falls
		// through to the client-type default.
		switch (tipo_ejecutivo) {
		case ConstantName.ROLE_BANCA_PROPIA:
			resultado = validadorCarteraBancaPropia;
			break;
		case ConstantName.ROLE_BANCA_TELEFONICA:
			// Returning here has the same effect as assigning and breaking.
			return validadorCarteraBancaTelefonica;
		default:
			resultado = getPerteneceCarteraDefault(esFuncionario, esDirector);
			break;
		}

		return resultado;

	}

	/**
	 * Director is checked before funcionario, so a client who is both gets the general validator,
	 * the same as a plain client.
	 */
	private ValidadorCartera getPerteneceCarteraDefault(boolean esFuncionario, boolean esDirector) {
		// Secuencia por tipo de cliente

		if (esDirector) {
			return validadorCarteraGeneral;
		}
		if (esFuncionario) {
			return validadorCarteraFuncionario;
		}
		return (validadorCarteraGeneral);
	}
}
