/*
 * Rewrites JSON text token by token so that every scalar becomes a string, and pretty-prints JSON.
 * ekStringify streams from a Gson reader to a writer and copies structure and names. It turns
 * numbers and booleans into their text and null into the NULLSTR marker. Members whose path is
 * listed in excludeIfNull are dropped when their value is null.
 */
package com.ralnoro.ekspreso.event_creator.utilities;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class JsonUtilities {
	public static String NULLSTR = "__ek_null__";
	/**
	 * Entries must equal the path the reader reports right after a name, and a match removes the
	 * member only when its value is null.
	 */
	private List<String> excludeIfNull = new ArrayList<String>(
			Arrays.asList("$.event_expire_timestamp", "$.ekspreso_event.event_expire_timestamp"));

	public String ekStringify(String json) throws IOException {
		String stringified = null;
		JsonReader reader = new JsonReader(new StringReader(json));
		StringWriter stringWriter = new StringWriter();
		JsonWriter writer = new JsonWriter(stringWriter);
		try {
			ekStringify(reader, writer);
		} finally {
			stringified = stringWriter.toString();
			writer.close();
			stringWriter.close();
			reader.close();
		}
		return stringified;
	}

	/**
	 * Example: {"a":1,"b":null,"c":true} becomes {"a":"1","b":"__ek_null__","c":"true"}; the loop
	 * stops only at END_DOCUMENT.
	 */
	private void ekStringify(JsonReader reader, JsonWriter writer) throws IOException {

		while (true) {
			JsonToken token = reader.peek();
			switch (token) {
			case BEGIN_ARRAY:
				reader.beginArray();
				writer.beginArray();
				break;
			case END_ARRAY:
				reader.endArray();
				writer.endArray();
				break;
			case BEGIN_OBJECT:
				reader.beginObject();
				writer.beginObject();
				break;
			case END_OBJECT:
				reader.endObject();
				writer.endObject();
				break;
			case NAME:
				String name = reader.nextName();
				String path = reader.getPath();
				if (excludeIfNull.contains(path)) {
					if (reader.peek() == JsonToken.NULL) {
						// Skipping the value without writing the name removes the whole member,
						// not just its value.
						reader.skipValue();
						break;
					}
				}
				writer.name(name);
				break;
			case STRING:
				writer.value(reader.nextString());
				break;
			case NUMBER:
				writer.value(reader.nextString());
				break;
			case BOOLEAN:
				writer.value("" + reader.nextBoolean());
				break;
			case NULL:
				reader.nextNull();
				writer.value(NULLSTR);
				break;
			case END_DOCUMENT:
				return;
			default:
				break;
			}
		}
	}

	public List<String> getExcludeIfNull() {
		return excludeIfNull;
	}

	public void setExcludeIfNull(List<String> excludeIfNull) {
		this.excludeIfNull = excludeIfNull;
	}
	
	public static String prettyJson(String json) {
		// serializeNulls keeps members whose value is null in the output, which Gson would
		// otherwise omit.
		Gson gson = new GsonBuilder().setPrettyPrinting().serializeNulls().create();
		JsonParser jp = new JsonParser();
		JsonElement je = jp.parse(json);
		return gson.toJson(je);
	}

}
