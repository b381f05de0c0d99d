/*
 * Builds the video API endpoint URLs by joining ApiConfig.baseUrl, a versioned path, and the token
 * currently held by TokenCache, with page and tag segments added where needed.
 */
package app.api;

import app.config.ApiConfig;
import app.session.TokenCache;

public class ApiUrls {

	public static String getInitUrl(){
		// The token is read on every call, so a URL built before the token changes keeps the old
		// token.
		return ApiConfig.baseUrl+"video/init/2/json/"+TokenCache.getInstance().getToken();
	}
	
	public static String getListUrl(int page){
		return ApiConfig.baseUrl+"video/list/2.1/json/"+TokenCache.getInstance().getToken()+"/"+page;
	}
	
	public static String getListUrlPaged(int page, String tag){
		// For example, page 3 and tag "7" give baseUrl + "video/list/2/json/" + token + "/3/7".
		return ApiConfig.baseUrl+"video/list/2/json/"+TokenCache.getInstance().getToken()+"/"+page+"/"+tag;
	}
	
	public static String getPopUrl(){
		return ApiConfig.baseUrl+"video/pop/2.1/json/"+TokenCache.getInstance().getToken();
	}
	
	public static String getCountUrl(){
		return ApiConfig.baseUrl+"video/count/2/json/"+TokenCache.getInstance().getToken();
	}
}
