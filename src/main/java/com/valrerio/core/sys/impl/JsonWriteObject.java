package com.valrerio.core.sys.impl;

import com.valrerio.core.sys.DataNewDebug;
import com.valrerio.core.sys.WriteSettings;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;

/**
 * The writer of the json serializer: the object being written and, for a top-level writer, the
 * stream it is written to when closed (or, when an array was written at the top, that array).
 */
public final class JsonWriteObject implements Closeable {
	private final JSONObject object;
	private final OutputStream stream;
	private final WriteSettings settings;
	private JSONArray array;

	public JsonWriteObject(JSONObject object) {
		this(object, null, WriteSettings.DEFAULT);
	}

	JsonWriteObject(JSONObject object, OutputStream stream, WriteSettings settings) {
		DataNewDebug.assertArgumentNull(object, "object", this);
		this.object = object;
		this.stream = stream;
		// Null settings fall back to DEFAULT, so close() always has a charset to encode with.
		this.settings = settings == null ? WriteSettings.DEFAULT : settings;
	}

	/** The json object of a writer of the json serializer. */
	public static JSONObject getObject(Object writer) {
		DataNewDebug.assertArgument(writer instanceof JsonWriteObject, "writer", "不是Json的写对象", null);
		return ((JsonWriteObject) writer).object;
	}

	/** Writes an array instead of the object. */
	void setArray(JSONArray array) {
		this.array = array;
	}

	/** Writes the object (or the array) to the stream, if any. */
	@Override
	public void close() throws IOException {
		// A writer made with the public constructor has no stream, so closing it writes nothing.
		if (stream != null) {
			// Once an array is set it is written in place of the object, and the object itself is
			// not written.
			stream.write((array == null ? object : array).toString().getBytes(settings.getCharSet()));
			stream.flush();
		}
	}
}
