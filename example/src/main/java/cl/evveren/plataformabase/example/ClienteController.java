/*
 * Endpoints of the example. Two POST endpoints return the posted body unchanged, so the library's
 * response-filter annotations alone decide which sensitive fields reach the caller. A GET endpoint
 * returns a transaction id built from a path segment.
 */
package cl.evveren.plataformabase.example;

import cl.evveren.plataformabase.error.PlataformaBaseException;
import cl.evveren.plataformabase.security.annotation.FilterResponseObject;
import cl.evveren.plataformabase.security.annotation.FilterSessionResponseObject;
import cl.evveren.plataformabase.trxidgenerator.CodeGenerator;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class ClienteController {

    /**
     * Injected from the scan of cl.evveren set up in ExampleApplication.
     */
    @Autowired
    private CodeGenerator codeGenerator;

    /** El cliente y el ejecutivo se leen de la sesion CDN del usuario autenticado. */
    @PostMapping("/clientes")
    @PreAuthorize("isAuthenticated()")
    @FilterResponseObject(attributes = {"saldo", "renta"})
    public ClienteVO cliente(@RequestBody ClienteVO cliente) throws PlataformaBaseException {
        // Returning the body as received means any nulled saldo or renta comes from the
        // FilterResponseObject handling; the test expects both null for an executive without the
        // role.
        return cliente;
    }

    /** La respuesta misma es el cliente que se evalua. */
    @PostMapping("/clientes/sesion")
    @PreAuthorize("isAuthenticated()")
    @FilterSessionResponseObject(attributes = {"saldo"})
    public ClienteSesionVO clienteSesion(@RequestBody ClienteSesionVO cliente) throws PlataformaBaseException {
        // Here the posted object itself supplies the client data that the saldo check is made
        // against.
        return cliente;
    }

    @GetMapping("/trx/{codigo}")
    public String trx(@PathVariable String codigo) {
        // A code not exactly three characters long makes getId throw IllegalArgumentException; a
        // valid one such as "abc" comes back upper-cased as the id's prefix.
        return codeGenerator.getId(codigo);
    }
}
