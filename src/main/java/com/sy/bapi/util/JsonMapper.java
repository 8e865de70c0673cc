/*
 * Holds one shared Jackson ObjectMapper, configured once in the static block, for turning JSON
 * text into objects. Parsing is lenient. Unquoted field names and single-quoted strings are
 * accepted, and unknown properties are ignored instead of failing. An empty string maps to null
 * for object-typed targets. Dates use the pattern yyyy-MM-dd HH:mm:ss.SSSZ in both directions.
 */
package com.sy.bapi.util;

import java.io.IOException;
import java.text.SimpleDateFormat;

import org.codehaus.jackson.JsonFactory;
import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.SerializationConfig;

public class JsonMapper {
	private static final JsonFactory JSON_FACTORY = new JsonFactory();
	private static final ObjectMapper MAPPER = new ObjectMapper(JSON_FACTORY);

	static {
		// These features are set on the factory the mapper was built with, so they apply to every
		// parse it does.
		JSON_FACTORY.configure(JsonParser.Feature.ALLOW_UNQUOTED_FIELD_NAMES, true);
		JSON_FACTORY.configure(JsonParser.Feature.ALLOW_SINGLE_QUOTES, true);

		MAPPER.setSerializationConfig(MAPPER.getSerializationConfig().with(SerializationConfig.Feature.USE_ANNOTATIONS).withDateFormat(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSZ")).without(SerializationConfig.Feature.FAIL_ON_EMPTY_BEANS));

		MAPPER.setDeserializationConfig(MAPPER.getDeserializationConfig().with(DeserializationConfig.Feature.USE_ANNOTATIONS).withDateFormat(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSZ")).with(DeserializationConfig.Feature.ACCEPT_EMPTY_STRING_AS_NULL_OBJECT).without(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES));

		// Uses the serialization config's default visibility rules to detect fields and accessors.
		MAPPER.setVisibilityChecker(MAPPER.getSerializationConfig().getDefaultVisibilityChecker());
	}

	public static <T> T fromJson(String jsonText, Class<T> clazz) throws JsonParseException, JsonMappingException, IOException {
		// Parse and mapping errors propagate to the caller.
		return MAPPER.readValue(jsonText, clazz);
	}
}
