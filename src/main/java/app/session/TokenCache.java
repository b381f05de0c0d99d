/*
 * Holds the current auth token in memory with its ttl in seconds; getToken hands it out until ten
 * seconds before expiry, then clears it and returns an empty string.
 */
package app.session;

public class TokenCache {

    private String token;
    private long savedAt;
    private int ttl;

    private static volatile TokenCache instance;

    private TokenCache() {
    }

    public static TokenCache getInstance() {
        if (instance == null) {
            synchronized (TokenCache.class) {
                if (instance == null) {
                    instance = new TokenCache();
                }
            }
        }
        return instance;
    }

    private boolean isExpired() {
        boolean isExpired = false;
        long currentTime = System.currentTimeMillis();
        // Example: ttl 3600 saved at time T expires once more than 3,590,000 ms have passed; a ttl
        // below 10 makes the limit negative, so the token expires at once.
        boolean exceedLimit = ((currentTime - savedAt) > (ttl - 10) * 1000L);// 预留10秒钟
        if (exceedLimit) {
            clearToken();
            isExpired = true;
        }
        return isExpired;
    }

    private void clearToken() {
        token = null;
        savedAt = 0;
        ttl = 0;
    }

    public void save(String token, int ttl) {
        this.token = token;
        this.ttl = ttl;
        this.savedAt = System.currentTimeMillis();
    }

    public String getToken() {
        if (token != null && !isExpired())
            return token;
        return "";
    }

    public void reset() {
        clearToken();
        // Dropping the instance makes the next getInstance build a new cache; references taken
        // earlier keep the cleared object.
        instance = null;
    }
}
