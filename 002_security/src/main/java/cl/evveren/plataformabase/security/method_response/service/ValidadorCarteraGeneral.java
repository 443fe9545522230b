/*
 * Least restrictive membership strategy: it ignores the client object and the user's levels. It
 * grants access exactly when rutInList finds the client's executive RUT in the session user's
 * hierarchy list.
 */
package cl.evveren.plataformabase.security.method_response.service;

import cl.evveren.plataforma.shared.lib.cdnsession.model.service.Jerarquia;
import cl.evveren.plataforma.shared.lib.cdnsession.model.service.PerfilUser;
import cl.evveren.plataformabase.security.method_response.utils.ValidadorCarteraUtils;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ValidadorCarteraGeneral implements ValidadorCartera {

    @Autowired
    ValidadorCarteraUtils validadorCarteraUtils;

    /**
     * Valida que el ejecutivo del cliente esté en la jerarquía, sin validación de cargo de funcionario.
     */
    @Override
    public boolean pertenece(Object cliente, PerfilUser ejecutivo, String rutEjecutivoDelCliente) {
        List<Jerarquia> jerarquiasEjecutivo = ejecutivo.getJerarquias();
        // No level is checked first, unlike ValidadorCarteraFuncionario, so users whose last level
        // is gerente pass too.
        return validadorCarteraUtils.rutInList(jerarquiasEjecutivo, rutEjecutivoDelCliente);
    }
}
