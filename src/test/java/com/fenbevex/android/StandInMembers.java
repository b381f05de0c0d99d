package com.fenbevex.android;

import com.fenbevex.android.storage.ProfileRecord;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Scanner;
import java.util.TimeZone;

import org.json.JSONObject;

import server.StandInServer;

/** Members of the stand-in server for the social tests, made as another phone would make them. */
public final class StandInMembers {
	private StandInMembers() {
	}

	/** Posts body to the server as the member holding token (null: nobody); returns the reply. */
	public static JSONObject call(StandInServer server, String path, String token, String body) throws Exception {
		HttpURLConnection http = (HttpURLConnection) new URL(server.url() + path).openConnection();
		http.setDoOutput(true);
		http.setRequestProperty("DeviceId", "other-phone");
		if (token != null) {
			http.setRequestProperty("Token", token);
		}
		try (OutputStream out = http.getOutputStream()) {
			out.write(body.getBytes(StandardCharsets.UTF_8));
		}
		try (InputStream in = http.getInputStream()) {
			return new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
		}
	}

	/**
	 * A member signed up with service/identifier, named name, with weekly steps walked today, a
	 * total, and one level-2 fishball named after it; returns {member id, token}.
	 */
	public static String[] create(StandInServer server, String service, String identifier, String name, long weekly, long total) throws Exception {
		SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
		iso.setTimeZone(TimeZone.getTimeZone("UTC"));
		JSONObject data = call(server, "/v2/member/create", null, "{\"Identifier\":\"" + identifier + "\",\"LoginService\":\"" + service + "\","
				+ "\"SensitiveProfile\":{\"client\":\"android\"},"
				+ "\"BasicProfile\":{\"id\":\"" + identifier + "\",\"name\":\"" + name + "\",\"userName\":\"" + name.toLowerCase() + "\",\"gender\":\"male\"},"
				+ "\"Current\":{\"totalSteps\":" + total + "},"
				+ "\"History\":[{\"id\":1,\"dateAdded\":\"" + iso.format(new Date()) + "\",\"steps\":" + weekly + "}],"
				+ "\"Monster\":[{\"id\":\"1\",\"currentLevel\":2,\"order\":1,\"name\":\"" + name + "ball\",\"unlockedCustomizations\":[{\"id\":\"1001\",\"currentLevel\":1,\"order\":1}]}],"
				+ "\"World\":[{\"id\":\"1\",\"currentLevel\":1,\"order\":1},{\"id\":\"2\",\"currentLevel\":1,\"order\":2}]}")
				.getJSONObject("data");
		return new String[] {data.getString("FenbevexId"), data.getJSONObject("Token").getString("token")};
	}

	/** Keeps the member's id, token, sign-in and profile in the app, as a finished sign-in does. */
	public static void signIn(FenbevexApplicationContext app, String[] member, String service, String identifier, String name) {
		app.setUserId(member[0]);
		app.saveFenbevexAccessToken(member[1], "2020-01-01T00:00:00Z");
		app.saveLoginServiceAuth(service, identifier, name);
		app.getDaoSession().getBasicProfileDao().insertOrReplace(new ProfileRecord(identifier, null, name, "male", null, name, null,
				name.toLowerCase(), System.currentTimeMillis()));
	}
}
