package org.lanbenex.pelvadex.json;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

/**
 * JSON conversions through gson. Objects read back as maps, lists (ArrayList), strings, doubles
 * and booleans.
 */
public class JsonTools {

	private static final Type MAP_TYPE = new TypeToken<Map<String, Object>>() {
	}.getType();

	private static final Gson GSON = new Gson();

	private static final Gson PRETTY_GSON = new GsonBuilder().setPrettyPrinting().create();

	private JsonTools() {
	}

	/**
	 * Compact JSON.
	 */
	public static String toJson(Object object) {
		return GSON.toJson(object);
	}

	/**
	 * Indented JSON, for reading and comparing.
	 */
	public static String toString(Object object) {
		return PRETTY_GSON.toJson(object);
	}

	public static Map<String, Object> toMap(String json) {
		return GSON.fromJson(json, MAP_TYPE);
	}

	/**
	 * Reads a UTF-8 JSON file.
	 */
	public static Map<String, Object> toMap(File file) throws IOException {
		try (Reader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
			return GSON.fromJson(reader, MAP_TYPE);
		}
	}
}
