package app.config;

/**
 * Base URL of the ad service, ending in "/". When the game's server setting (system property
 * fenbevex.server) is set, it replaces the SDK's own hosts.
 */
public class ApiConfig {

	public static String baseUrl = host("https://api.service.platform.example/");

	public static String host(String sdkHost) {
		String server = System.getProperty("fenbevex.server");
		return server != null && server.length() > 0 ? server + "/" : sdkHost;
	}
}
