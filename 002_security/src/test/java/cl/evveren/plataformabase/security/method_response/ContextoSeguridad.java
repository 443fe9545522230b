package cl.evveren.plataformabase.security.method_response;

import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.PropertySource;

/** The filtering services as a host scans them, with the test's session folder. */
@Configuration
@ComponentScan({"cl.evveren.plataformabase.security.method_response", "cl.evveren.plataforma.shared.lib.cdnsession"})
@PropertySource("classpath:cdnsession.properties")
public class ContextoSeguridad {
}
