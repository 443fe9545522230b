package stubs.jwtservice;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import io.jsonwebtoken.Jwts;
import io.jsonwebtoken.SignatureAlgorithm;

/**
 * Stand-in for the JWT service and the permisos service that TokenHandler calls (a sign-in
 * service that can't be had here): one HTTP server on localhost, with the self-signed RSA key and
 * certificate of jwtservice/standin.p12 and the roles of jwtservice/roles.properties.
 * <ul>
 * <li>GET /certificate: {"certificate": "PEM"}, the certificate that signs the tokens</li>
 * <li>POST /permisos {"username", "iat"}: {"permiso": [...]}, the user's roles (none if unknown)</li>
 * <li>GET /token?rut=12345678-9: a token signed with the key, subject = RUT without dash, iat =
 * now</li>
 * </ul>
 * Start: {@code mvn -q -pl stubs exec:java -Dexec.args=PORT}
 */
public class JwtServiceStandIn {

    private static final char[] CLAVE = "standin".toCharArray();
    private static final String ALIAS = "jwt";
    private static final ObjectMapper MAPPER = new ObjectMapper();

    private final HttpServer server;
    private final PrivateKey privateKey;
    private final String certificadoPem;
    private final Properties roles = new Properties();

    public JwtServiceStandIn(int port) throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = JwtServiceStandIn.class.getResourceAsStream("/jwtservice/standin.p12")) {
            keyStore.load(in, CLAVE);
        }
        privateKey = (PrivateKey) keyStore.getKey(ALIAS, CLAVE);
        certificadoPem = "-----BEGIN CERTIFICATE-----\n"
                + Base64.getMimeEncoder().encodeToString(keyStore.getCertificate(ALIAS).getEncoded())
                + "\n-----END CERTIFICATE-----\n";
        try (InputStream in = JwtServiceStandIn.class.getResourceAsStream("/jwtservice/roles.properties")) {
            roles.load(in);
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/certificate", exchange -> responder(exchange, 200, "application/json",
                MAPPER.writeValueAsString(Collections.singletonMap("certificate", certificadoPem))));
        server.createContext("/permisos", this::permisos);
        server.createContext("/token", this::token);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public String token(String rut) {
        return Jwts.builder().setSubject(rut.replace("-", "")).setIssuedAt(new Date())
                .signWith(SignatureAlgorithm.RS256, privateKey).compact();
    }

    private void permisos(HttpExchange exchange) throws IOException {
        Map<?, ?> solicitud = MAPPER.readValue(exchange.getRequestBody(), Map.class);
        String lista = roles.getProperty(String.valueOf(solicitud.get("username")), "");
        List<String> permiso = lista.isEmpty() ? Collections.<String>emptyList() : Arrays.asList(lista.split(","));
        responder(exchange, 200, "application/json",
                MAPPER.writeValueAsString(Collections.singletonMap("permiso", permiso)));
    }

    private void token(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getQuery();
        if (query == null || !query.startsWith("rut=")) {
            responder(exchange, 400, "text/plain", "Falta el parametro rut");
        } else {
            responder(exchange, 200, "text/plain", token(query.substring("rut=".length())));
        }
    }

    private static void responder(HttpExchange exchange, int status, String tipo, String cuerpo) throws IOException {
        byte[] bytes = cuerpo.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", tipo);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws Exception {
        JwtServiceStandIn standIn = new JwtServiceStandIn(Integer.parseInt(args[0]));
        System.out.println("JWT/permisos stand-in on http://localhost:" + standIn.getPort());
    }
}
