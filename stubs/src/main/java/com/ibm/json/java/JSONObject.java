/*
 * Stand-in for the JSON object of the outside JSON library (package com.ibm.json.java), which no
 * registry serves. It is a map with the members the project calls; the reading and writing of
 * JSON text is handed on to Gson.
 */
package com.ibm.json.java;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

public class JSONObject extends HashMap<String, Object> {

	private static final long serialVersionUID = 1L;

	private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

	/**
	 * Reads JSON text whose top value is an object. Nested objects come back as JSONObject,
	 * arrays as lists and whole numbers as Long.
	 */
	public static JSONObject parse(String text) throws IOException {
		try {
			JsonElement element = JsonParser.parseString(text);
			if (!element.isJsonObject()) {
				throw new IOException("not a JSON object");
			}
			return (JSONObject) toValue(element);
		} catch (JsonParseException e) {
			throw new IOException(e);
		}
	}

	private static Object toValue(JsonElement element) {
		if (element.isJsonObject()) {
			JSONObject object = new JSONObject();
			for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
				object.put(entry.getKey(), toValue(entry.getValue()));
			}
			return object;
		}
		if (element.isJsonArray()) {
			List<Object> list = new ArrayList<Object>();
			for (JsonElement item : element.getAsJsonArray()) {
				list.add(toValue(item));
			}
			return list;
		}
		if (element.isJsonNull()) {
			return null;
		}
		JsonPrimitive primitive = element.getAsJsonPrimitive();
		if (primitive.isBoolean()) {
			return primitive.getAsBoolean();
		}
		if (primitive.isNumber()) {
			String number = primitive.getAsString();
			return number.matches("-?\\d+") ? (Object) Long.valueOf(number) : (Object) Double.valueOf(number);
		}
		return primitive.getAsString();
	}

	@Override
	public String toString() {
		return GSON.toJson(this);
	}
}
