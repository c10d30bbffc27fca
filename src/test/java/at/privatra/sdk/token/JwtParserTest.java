/*
 * Checks that JwtParser accepts a three-part, base64url-encoded token and reads its topic claim,
 * and that it throws JwtParseException for a token with two parts or a header that is not JSON.
 */
package at.privatra.sdk.token;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JwtParserTest {

    /**
     * Encodes as JWT segments are: URL-safe alphabet, no line breaks and no padding.
     */
    private static String part(String json) {
        return Base64.encodeToString(json.getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }

    @Test
    public void readsTheTopicClaimOfAThreePartToken() throws Exception {
        // The signature segment is a fixed string; the test only needs a third part, and the
        // parser reads the topic from the payload.
        String token = part("{\"alg\":\"RS256\",\"typ\":\"JWT\"}") + "." + part("{\"topic\":\"device:42\",\"exp\":1}") + ".c2ln";
        assertEquals("device:42", new JwtParser(token).getPayload().getTopic());
    }

    @Test
    public void refusesTokensThatAreNotThreePartsOrNotJson() {
        assertThrows(JwtParseException.class, () -> new JwtParser("a.b"));
        assertThrows(JwtParseException.class, () -> new JwtParser(part("not json") + "." + part("{}") + ".c2ln"));
    }
}
