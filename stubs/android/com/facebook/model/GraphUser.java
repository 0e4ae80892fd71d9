// Stands in for the Facebook SDK 3 (com.facebook.model.GraphUser).
package com.facebook.model;

import java.util.HashMap;
import java.util.Map;

/**
 * A class here; the SDK's GraphUser is an interface.
 */
public class GraphUser {
	private final Map<String, Object> map = new HashMap<String, Object>();

	public GraphUser(String id, String name, String email) {
		map.put("id", id);
		map.put("name", name);
		map.put("email", email);
	}

	public String getId() {
		return (String) map.get("id");
	}

	public String getName() {
		return (String) map.get("name");
	}

	public Map<String, Object> asMap() {
		return map;
	}
}
