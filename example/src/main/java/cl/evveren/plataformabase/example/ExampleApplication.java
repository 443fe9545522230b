package cl.evveren.plataformabase.example;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.autoconfigure.security.servlet.SecurityAutoConfiguration;
import org.springframework.boot.autoconfigure.security.servlet.UserDetailsServiceAutoConfiguration;
import org.springframework.context.annotation.ImportResource;
import org.springframework.core.Ordered;
import org.springframework.security.config.annotation.method.configuration.EnableGlobalMethodSecurity;

/**
 * Aplicacion de ejemplo: hace la parte del host (escaneo de cl.evveren, jwtSecurityProperties y
 * aspectos en example-aop.xml, filtro de token y seguridad de metodos, sin la cadena de filtros web
 * de Spring Security). La seguridad de metodos envuelve a los aspectos, para que sus excepciones
 * lleguen a ExceptionControllerAdvice.
 */
@SpringBootApplication(scanBasePackages = "cl.evveren", exclude = {SecurityAutoConfiguration.class,
        UserDetailsServiceAutoConfiguration.class})
@ImportResource("classpath:example-aop.xml")
@EnableGlobalMethodSecurity(prePostEnabled = true, order = Ordered.HIGHEST_PRECEDENCE)
public class ExampleApplication {

    public static void main(String[] args) {
        SpringApplication.run(ExampleApplication.class, args);
    }
}
