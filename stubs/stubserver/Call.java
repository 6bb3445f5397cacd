// Stand-in for the platform's server: one request as the routes see it (see StubServer).
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/** A request: its normalised path, its form fields and the multipart part "file", if any. */
public final class Call {
	public final String path;
	public final Map<String, String> params;
	public final byte[] file;
	public final String fileName;
	private final StubServer server;

	Call(StubServer server, String path, Map<String, String> params, byte[] file, String fileName) {
		this.server = server;
		this.path = path;
		this.params = params;
		this.file = file;
		this.fileName = fileName;
	}

	/** The field's value, "" when absent. */
	public String param(String name) {
		String v = params.get(name);
		return v == null ? "" : v;
	}

	public int intParam(String name, int dflt) {
		try {
			return Integer.parseInt(param(name).trim());
		} catch (NumberFormatException e) {
			return dflt;
		}
	}

	/** The "users" entry whose id is the userId field, else null. */
	public JSONObject user() {
		return server.find("users", "id", param("userId"));
	}

	/** The "stores" entry of that user, else null. */
	public JSONObject store() {
		JSONObject user = user();
		return user == null ? null : server.find("stores", "userId", user.getString("id"));
	}
}
