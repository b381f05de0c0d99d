/*
 * Base for the JSON converters in this package. A subclass supplies toJson, parseJson and a type
 * label, and inherits null-skipping put helpers and a date parser that accepts several formats. An
 * entity wraps one value, either handed in or built from a JSONObject, and getFromJson tells which
 * way it was made.
 */
package com.fenbevex.android.storage;

import android.text.TextUtils;

import com.fenbevex.android.view.util.UITool;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class JsonEntity<T> {

	private boolean fromJson = false;
	protected T value;

	/**
	 * Shared format objects from UITool. putDate writes only with isoDateFormat, while parseDate
	 * accepts all four.
	 */
	public static final SimpleDateFormat isoDateFormat = UITool.iso8601DateFormat;
	public static final SimpleDateFormat isoDateFormat2 = UITool.iso8601DateFormat2;
	public static final SimpleDateFormat isoDateFormatOld = UITool.iso8601DateFormatOld;
	public static final SimpleDateFormat isoDateFormatOld2 = UITool.iso8601DateFormatOld2;

	public JsonEntity() {

	}

	public JsonEntity(T value) {
		this.value = value;
	}

	/**
	 * parseJson runs inside the base constructor, before subclass field initializers, so an
	 * override may rely only on the JSONObject argument.
	 */
	public JsonEntity(JSONObject json) {
		value = parseJson(json);
		fromJson = true;
	}

	public boolean getFromJson() {
		return fromJson;
	}

	public abstract JSONObject toJson();

	abstract T parseJson(JSONObject json);

	abstract String getJsonType();

	protected void putString(JSONObject json, String key, String value)
			throws JSONException {
		if (value != null) {
			json.put(key, value);
		}
	}

	protected void putDate(JSONObject json, String key, Date date)
			throws JSONException {
		if (date != null) {
			json.put(key, isoDateFormat.format(date));
		}
	}

	protected void putBoolean(JSONObject json, String key, Boolean b)
			throws JSONException {
		if (b != null) {
			// Booleans are stored as 1 or 0, not as JSON true or false.
			json.put(key, b ? 1 : 0);
		}
	}

	protected void putDouble(JSONObject json, String key, Double d)
			throws JSONException {
		if (d != null) {
			json.put(key, d);
		}
	}

	protected void putLong(JSONObject json, String key, Long l)
			throws JSONException {
		if (l != null) {
			json.put(key, l);
		}
	}

	protected void putInteger(JSONObject json, String key, Integer i)
			throws JSONException {
		if (i != null) {
			json.put(key, i);
		}
	}

	/**
	 * Maps null, NaN and both infinities to 0. For example, 1.0 / 0 gives 0, while 2.5 stays 2.5.
	 */
	static double toSafeDouble(Double d) {
		if (d == null || Double.isInfinite(d) || Double.isNaN(d))
			return 0;
		else
			return d;
	}

	protected Date parseDate(String dateStr) {
		// Starts as the current time. An empty or null string, or one that no format accepts,
		// therefore returns now rather than null.
		Date date = new Date();
		if (!TextUtils.isEmpty(dateStr)) {

			try {
				// Formats are tried in declared order, and the first one that parses wins.
				date = isoDateFormat.parse(dateStr);
			} catch (ParseException ex) {
				ex.printStackTrace();
				try {
					date = isoDateFormat2.parse(dateStr);
				} catch (ParseException ex2) {
					ex2.printStackTrace();
					try {
						date = isoDateFormatOld.parse(dateStr);
					} catch (ParseException ex3) {
						ex2.printStackTrace();
						try {
							date = isoDateFormatOld2.parse(dateStr);
						} catch (ParseException ex4) {
							ex2.printStackTrace();
						}
					}
				}
			}
		}
		return date;
	}

	public T getValue() {
		return value;
	}

}
