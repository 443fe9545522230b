package cl.evveren.plataformabase.security.domain;

/**
 * Respuesta JSON del servicio JWT: el certificado publico (PEM) que firma los tokens.
 */
public class GetCertificateResponse {

    private String certificate;

    public String getCertificate() {
        return certificate;
    }

    public void setCertificate(String certificate) {
        this.certificate = certificate;
    }
}
