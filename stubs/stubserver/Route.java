// Stand-in for the platform's server: one path's handler (see StubServer).
package stubserver;

import com.alibaba.fastjson.JSONObject;

/** Answers one request path with the JSON reply the app reads. */
public interface Route {
	JSONObject handle(Call call) throws Exception;
}
