/*
 * Membership strategy that rejects every client, so access through EvalPerteneceCartera depends
 * only on its shortcut checks.
 */
package cl.evveren.plataformabase.security.method_response.service;

import cl.evveren.plataforma.shared.lib.cdnsession.model.service.PerfilUser;

import org.springframework.stereotype.Service;

@Service
public class ValidadorCarteraBancaTelefonica implements ValidadorCartera {

    @Override
    public boolean pertenece(Object cliente, PerfilUser ejecutivo, String rutEjecutivoDelCliente) {
        return false;
    }
}
