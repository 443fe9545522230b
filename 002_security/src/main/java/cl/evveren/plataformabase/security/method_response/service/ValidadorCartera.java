/*
 * Portfolio membership strategy; EvalPerteneceCartera calls it with the client's executive RUT
 * once its shortcut checks fail.
 */
package cl.evveren.plataformabase.security.method_response.service;

import cl.evveren.plataforma.shared.lib.cdnsession.model.service.PerfilUser;

public interface ValidadorCartera {

    boolean pertenece(Object cliente, PerfilUser ejecutivo, String rutEjecutivoDelCliente);
}
