/*
 * Validates a signed JWT and turns it into a user with roles, using two remote services. On each
 * call the token's signature is checked with the public key of an X.509 certificate fetched from
 * the JWT service, and the token's subject must equal the remote-user value. The user then gets a
 * hyphenated username and an id taken from the issued-at claim. Roles are added from the
 * permissions service, whose non-OK status raises PlataformaBaseException.
 */
package cl.evveren.plataformabase.security.service;

import cl.evveren.plataformabase.error.PlataformaBaseException;
import cl.evveren.plataformabase.error.resttemplate.RestTemplateBCH;
import cl.evveren.plataformabase.security.domain.GetCertificateResponse;
import cl.evveren.plataformabase.security.domain.GetPermisosResponse;
import cl.evveren.plataformabase.security.domain.User;

import io.jsonwebtoken.Claims;
import io.jsonwebtoken.Jwts;
import io.jsonwebtoken.impl.DefaultClaims;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.PublicKey;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.ApplicationContext;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Service;

@Service
public class TokenHandler implements ITokenHandler{

    private final static Logger LOGGER = LoggerFactory.getLogger(TokenHandler.class);

	@Autowired
	ApplicationContext appContext;
	
	
	@Value("#{jwtSecurityProperties['jwt-service.endpoint']}")
	String jwtServiceUrl;
	
	@Value("#{jwtSecurityProperties['permisos-service.endpoint']}")
	String permisosServiceURL;
	
	@Autowired
	RestTemplateBCH restTemplate;
	
    @Override
    public User getUserFromToken(String token, String oamRemoteUser) throws PlataformaBaseException {
    	User user = null;
    	
    	//Se obtiene claims para validar integridad del token
    	Claims claims = getClaims(token);
		
		// If certificate parsing failed, the claims are empty, so the subject is null, the
		// comparison is false and null is returned.
		if (oamRemoteUser.equals(claims.get(Claims.SUBJECT))) {
			//Si es exitosa la validacion, se construye objeto usuario.
	        user = new User();
	        String rut = String.valueOf(claims.get(Claims.SUBJECT));
	        // Puts a hyphen before the last character, for example subject 123456789 becomes
	        // 12345678-9.
	        rut = rut.substring(0,rut.length() - 1) + "-" + rut.substring(rut.length() - 1, rut.length());
	        // The issued-at claim goes through its string form, so a value of 1500000000 becomes
	        // id 1500000000L.
	        user.setId(Long.valueOf(String.valueOf(claims.get(Claims.ISSUED_AT))));
	        user.setUsername(rut);
	        //agregamos los roles al usuario
	        addRolesToUser(user);
        }
        return user;
    }

	/**
	 * Starts from empty claims so that a certificate error returns an empty set instead of null;
	 * errors from parsing the token itself are not caught here and propagate to the caller.
	 */
	private Claims getClaims(String token) {
		Claims claims = new DefaultClaims();
		
		try {
			//Se obtiene certificado publico desde el servicio de seguridad
			InputStream certificateInputStream = getCertificateInputStream();
			
			CertificateFactory f = CertificateFactory.getInstance("X.509");
			X509Certificate certificate = (X509Certificate) f.generateCertificate(certificateInputStream);
			PublicKey pk = certificate.getPublicKey();
			
			//Se obtienen los claims del token
			claims = Jwts.parser().setSigningKey(pk).parseClaimsJws(token).getBody();
		} catch (CertificateException e) {
			LOGGER.error(e.getMessage(), e);
		}
		return claims;
	}

	/**
	 * Needs the username and id already set, since both are sent as the username and iat
	 * parameters; each returned permission is granted to the user as a role.
	 */
	public void addRolesToUser(User user) throws PlataformaBaseException {
		
		Map<String,String> params = new HashMap<String, String>();
		params.put("username",user.getUsername());
		params.put("iat",user.getId().toString());
		ResponseEntity<GetPermisosResponse> response = restTemplate.postForEntity(permisosServiceURL, params, GetPermisosResponse.class);
		// The status is checked before the body is read, so a non-OK reply fails before any role
		// is granted.
		verificaStatus(response,permisosServiceURL);
		
		List<String> listRoles = response.getBody().getPermiso();
		for (String rol : listRoles) {
			user.grantRole(rol);
		}
	}

	private InputStream getCertificateInputStream() {
		
		GetCertificateResponse response = restTemplate.getForObject(jwtServiceUrl, GetCertificateResponse.class);
		String certificate = response.getCertificate();

		return new ByteArrayInputStream(certificate.getBytes(StandardCharsets.UTF_8));
	}
	
	protected void verificaStatus(ResponseEntity<?> responseEntity, final String location) throws PlataformaBaseException{
		// Only status 200 passes; any other code, including other 2xx codes, is logged and raised
		// with error code 100000.
		if (HttpStatus.OK.value() != responseEntity.getStatusCode().value()) {
            LOGGER.error("Error detectado en invocación a servicio. Location: " + location + ". Status" + responseEntity.getStatusCode());
            throw new PlataformaBaseException("Error invocando servicio: " + location + ". Codigo de Error: " + responseEntity.getStatusCode().value() +
                                ". Mensaje de Error: " + responseEntity.getStatusCode().getReasonPhrase(), null, "100000");
        }
	}
}
