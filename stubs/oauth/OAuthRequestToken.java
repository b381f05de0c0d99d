// Stand-in for the OAuth 1.0a library's token: a token and its secret as an OAuth server's
// form-encoded reply ("oauth_token=…&oauth_token_secret=…&…") gives them.
package oauth;

import java.io.Serializable;

public class OAuthRequestToken implements Serializable {

    private final String responseBody;
    private String token;
    private String tokenSecret;
    private final StringBuilder additionalParameters = new StringBuilder();

    public OAuthRequestToken(String responseBody) {
        this.responseBody = responseBody;
        for (String pair : responseBody.split("&")) {
            if (pair.startsWith("oauth_token=")) {
                token = pair.substring("oauth_token=".length());
            } else if (pair.startsWith("oauth_token_secret=")) {
                tokenSecret = pair.substring("oauth_token_secret=".length());
            } else if (pair.length() > 0) {
                additionalParameters.append(additionalParameters.length() > 0 ? "&" : "").append(pair);
            }
        }
    }

    public String getToken() {
        return token;
    }

    public String getTokenSecret() {
        return tokenSecret;
    }

    public String getResponseBody() {
        return responseBody;
    }

    public String getAdditionalParameters() {
        return additionalParameters.toString();
    }
}
