/*
 * Membership strategy that reads the last level of the session user's hierarchy via
 * ValidadorCarteraUtils and checks the client's executive RUT against that same hierarchy list.
 * The client object itself is not inspected.
 */
package cl.evveren.plataformabase.security.method_response.service;

import cl.evveren.plataforma.shared.lib.cdnsession.model.service.Jerarquia;
import cl.evveren.plataforma.shared.lib.cdnsession.model.service.PerfilUser;
import cl.evveren.plataformabase.security.method_response.utils.ValidadorCarteraUtils;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ValidadorCarteraFuncionario implements ValidadorCartera {

    @Autowired
    ValidadorCarteraUtils validadorCarteraUtils;

    /**
     * Valida cargo de funcionario para perfil ejecutivo funcionario.
     * Rechaza a gerentes; para el resto, el ejecutivo del cliente debe estar en su jerarquía.
     */
    @Override
    public boolean pertenece(Object cliente, PerfilUser ejecutivo, String rutEjecutivoDelCliente){

        boolean resultado = false;
        List<Jerarquia> jerarquiaSession = ejecutivo.getJerarquias();
        Jerarquia ultimoNivel = validadorCarteraUtils.getUltimoNivel(jerarquiaSession);

        // The early return means rutInList never runs for these users, so they are refused even
        // when the client's executive RUT is in their hierarchy.
        if (validadorCarteraUtils.esGerente(ultimoNivel)) {
            return resultado;
        }

        // A null or unmatched RUT leaves the result false, depending on how rutInList treats null.
        if (validadorCarteraUtils.rutInList(jerarquiaSession, rutEjecutivoDelCliente)) {
            resultado = true;
        }

        return resultado;
    }
}
