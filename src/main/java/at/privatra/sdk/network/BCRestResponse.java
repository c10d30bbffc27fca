package at.privatra.sdk.network;

import java.util.List;
import java.util.Map;

/**
 * One HTTP response: status code and message, the header fields and the body text.
 */
public class BCRestResponse {
    private final int responseCode;
    private final String responseMessage;
    private Map<String, List<String>> responseHeader;
    private String responseBody;

    public BCRestResponse(int responseCode, String responseMessage) {
        this.responseCode = responseCode;
        this.responseMessage = responseMessage;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getResponseMessage() {
        return responseMessage;
    }

    public void setResponseHeader(Map<String, List<String>> responseHeader) {
        this.responseHeader = responseHeader;
    }

    /**
     * The values of one header field, the name compared without case; null when it is absent.
     */
    public List<String> getResponseHeaderEntry(String name) {
        if (responseHeader == null) return null;
        for (Map.Entry<String, List<String>> entry : responseHeader.entrySet()) {
            if (entry.getKey() != null && entry.getKey().equalsIgnoreCase(name)) return entry.getValue();
        }
        return null;
    }

    public String getResponseBody() {
        return responseBody;
    }

    public void setResponseBody(String responseBody) {
        this.responseBody = responseBody;
    }
}
