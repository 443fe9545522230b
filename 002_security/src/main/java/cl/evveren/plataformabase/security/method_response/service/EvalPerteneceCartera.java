/*
 * Checks whether a client object belongs to the session executive's portfolio. It reads the
 * client's executive RUT through methodResponseInterceptorUtils and accepts at once if either
 * ValidadorCarteraUtils shortcut matches. Otherwise it delegates to the ValidadorCartera strategy
 * the caller passes in.
 */
package cl.evveren.plataformabase.security.method_response.service;

import cl.evveren.plataforma.shared.lib.cdnsession.model.service.PerfilUser;
import cl.evveren.plataformabase.error.PlataformaBaseException;
import cl.evveren.plataformabase.security.method_response.utils.ConstantName;
import cl.evveren.plataformabase.security.method_response.utils.MethodResponseInterceptorUtils;
import cl.evveren.plataformabase.security.method_response.utils.ValidadorCarteraUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class EvalPerteneceCartera {

    private static final Logger LOGGER = LoggerFactory.getLogger(EvalPerteneceCartera.class);
    @Autowired
    private MethodResponseInterceptorUtils methodResponseInterceptorUtils;
    @Autowired
    private ValidadorCarteraUtils validadorCarteraUtils;

    /**
     * Valida pertenencia cliente en cartera, para ejecutivos.
     * Deja pasar clientes de cartera CrediChile y clientes del propio ejecutivo.
     */
    public boolean pertenece(Object cliente, PerfilUser session, ValidadorCartera validadorCartera) {
        boolean resultado = false;
        try {
            String rutEjecutivoCliente = methodResponseInterceptorUtils.getStringFromField(cliente, ConstantName.ATTR_RUT_EJECUTIVO);
            // This short-circuits: the strategy runs only when both shortcuts fail, so
            // implementations never receive clients these checks already accept.
            if (validadorCarteraUtils.esClienteCrediChile(cliente) ||
                    validadorCarteraUtils.esClienteEjecutivo(rutEjecutivoCliente, session)) {
                resultado = true;
            } else {
                resultado = validadorCartera.pertenece(cliente, session, rutEjecutivoCliente);
            }
        } catch (PlataformaBaseException e) {
            LOGGER.error("Error ", e);
        }
        return resultado;
    }
}
