package com.valrerio.workflow;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * The JSON replies of HWorkFlowServlet: {"success":..,"msg":..,"<node>":value}, or the value
 * itself.
 */
public class ServeltResponse {
	private static final Gson GSON = new Gson();

	/**
	 * The value as JSON without the success wrapper; a failure gives {"success":false,"msg":..}.
	 */
	public String noBuildJSON(Object value, boolean success, String msg) {
		if (!success) {
			return buildJSON(false, msg, null, null);
		}
		// A String value is returned as is, so it must already be JSON text; any other value goes
		// through Gson.
		return value instanceof String ? (String) value : GSON.toJson(value);
	}

	public String buildJSON(boolean success, String msg, String node, Object value) {
		JsonObject json = new JsonObject();
		json.addProperty("success", Boolean.valueOf(success));
		json.addProperty("msg", msg == null ? "" : msg);
		// With a null or empty node name the value is dropped and only success and msg are
		// written.
		if (node != null && node.length() > 0) {
			JsonElement element = GSON.toJsonTree(value);
			json.add(node, element);
		}
		return GSON.toJson(json);
	}
}
