package cl.evveren.traductor.dto;

/**
 * Stand-in for the maker's message catalog library: the catalog text of a code and its severity.
 */
public class MessageResponse {

    private final String errorMessage;
    private final String severity;

    public MessageResponse(String errorMessage, String severity) {
        this.errorMessage = errorMessage;
        this.severity = severity;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getSeverity() {
        return severity;
    }
}
