/*
 * Grants membership when the client's executive RUT appears in the session user's hierarchy list.
 * It also grants membership when the session user's last level is an executive and both
 * hierarchies yield the same getJefePlataforma entry, compared by RUT. The client's hierarchy
 * comes from ValidadorCarteraUtils, and the session hierarchy comes from PerfilUser.
 */
package cl.evveren.plataformabase.security.method_response.service;

import cl.evveren.plataforma.shared.lib.cdnsession.model.service.Jerarquia;
import cl.evveren.plataforma.shared.lib.cdnsession.model.service.PerfilUser;
import cl.evveren.plataformabase.security.method_response.utils.ValidadorCarteraUtils;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ValidadorCarteraBancaPropia implements ValidadorCartera {

    @Autowired
    ValidadorCarteraUtils validadorCarteraUtils;

    /**
     * Validación cartera para perfil ejecutivo banca persona propia.
     *
     * Valida jerarquía de plataforma para ejecutivos.
     */
    @Override
    public boolean pertenece(Object cliente, PerfilUser ejecutivo, String rutEjecutivoDelCliente) {

        boolean resultado = false;
        List<Jerarquia> jerarquiasEjecutivoCliente = validadorCarteraUtils.getJerarquiaEjecutivoCliente(cliente);

        List<Jerarquia> jerarquiaSession = ejecutivo.getJerarquias();
        Jerarquia ultimoNivel = validadorCarteraUtils.getUltimoNivel(jerarquiaSession);

        // A direct RUT match wins before any level is inspected, so non-executive users can still
        // pass through this branch.
        if (validadorCarteraUtils.rutInList(jerarquiaSession, rutEjecutivoDelCliente)) {
            resultado = true;
        } else if (validadorCarteraUtils.esEjecutivo(ultimoNivel)) {
            Jerarquia jefeDePlataformaEjecutivoCliente =
                    validadorCarteraUtils.getJefePlataforma(jerarquiasEjecutivoCliente);
            Jerarquia jefeDePlataformaEjecutivo = validadorCarteraUtils.getJefePlataforma(jerarquiaSession);
            // Both entries must be present. If either hierarchy lacks one, membership is denied,
            // so two absent entries never count as a match.
            if (jefeDePlataformaEjecutivoCliente != null && jefeDePlataformaEjecutivo != null &&
                    jefeDePlataformaEjecutivoCliente.getRut().equals(jefeDePlataformaEjecutivo.getRut())) {
                resultado = true;
            }
        }
        return resultado;
    }
}
