/*
 * Parses a certificate REST response: the JwtToken constructor handles the response first, then
 * cert_uuid and cert are read from the JSON body when present and non-null.
 */
package at.privatra.sdk.token;

import at.privatra.sdk.network.BCRestResponse;

import org.json.JSONException;
import org.json.JSONObject;

final class CertificateResponse extends JwtToken {

    private String cert;
    private String certUuid;

    /**
     * A null body leaves both fields null; the migration task checks getCert() for null before
     * installing anything.
     */
    protected CertificateResponse(final BCRestResponse restResponse) throws JSONException {
        super(restResponse);
        if (restResponse.getResponseBody() != null) {
            JSONObject jsonBody = new JSONObject(restResponse.getResponseBody());
            if (!jsonBody.isNull("cert_uuid")) {
                this.certUuid = jsonBody.getString("cert_uuid");
            }
            if (!jsonBody.isNull("sdk_host_verification")) {
                jsonBody.getString("sdk_host_verification");
            }
            if (!jsonBody.isNull("cert")) {
                this.cert = jsonBody.getString("cert");
            }
        }
    }

    protected final String getCert() {
        return cert;
    }

    protected final String getCertUuid() {
        return certUuid;
    }
}
