// Stand-in for the platform's server: sign-in, upload, certification status and the store's
// income (see StubServer).
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.Base64;

/**
 * Sign-in and the gate: login.htm, uploadImg.htm, getCheckCertification.htm,
 * getEnterpriseTypeInfo.htm, updateIsLogged.htm, getOrderIncome.htm.
 */
final class AccountRoutes {
	static void register(final StubServer s) {
		s.route("seller/user/login.htm", call -> {
			JSONObject user = s.find("users", "account", call.param("account"));
			if (call.param("account").isEmpty() || user == null || !call.param("password").equals(user.getString("password")))
				return StubServer.fail("203", "账号或密码错误");
			JSONObject data = new JSONObject();
			data.put("id", user.getString("id"));
			data.put("account", user.getString("account"));
			data.put("isModifed", user.getString("isModifed"));
			JSONObject r = StubServer.ok();
			r.put("data", data);
			return r;
		});

		// The file is kept as an attachment and served by GET at the returned path.
		s.route("seller/kick/upload/uploadImg.htm", call -> {
			if (call.file == null) return StubServer.fail("203", "请选择图片");
			String name = call.fileName == null ? "" : call.fileName;
			String ext = name.contains(".") ? name.substring(name.lastIndexOf('.') + 1).toLowerCase() : "jpg";
			JSONObject a = new JSONObject();
			a.put("id", StubServer.newId());
			a.put("userId", call.param("userId"));
			a.put("name", name);
			a.put("path", s.base() + "files/" + a.getString("id") + "." + ext);
			a.put("createTime", StubServer.now());
			a.put("data", Base64.getEncoder().encodeToString(call.file));
			s.list("attachments").add(a);
			JSONObject data = new JSONObject();
			data.put("id", a.getString("id"));
			data.put("path", a.getString("path"));
			JSONObject r = StubServer.ok();
			r.put("data", data);
			return r;
		});

		// No store reads "-1"; an approved store ("2") whose seller has entered it reads "-2".
		s.route("seller/kick/certification/getCheckCertification.htm", call -> {
			JSONObject store = call.store();
			JSONObject data = new JSONObject();
			if (store == null) {
				data.put("status", "-1");
				data.put("path", "");
				data.put("name", "");
			} else {
				String status = store.getString("status");
				data.put("status", "2".equals(status) && "1".equals(call.user().getString("isLogged")) ? "-2" : status);
				data.put("path", store.getString("logoPath"));
				data.put("name", store.getString("name"));
			}
			JSONObject r = StubServer.ok();
			r.put("data", data);
			return r;
		});

		s.route("seller/kick/certification/getEnterpriseTypeInfo.htm", call -> {
			JSONArray data = new JSONArray();
			for (Object o : s.list("enterpriseTypes")) {
				JSONObject t = new JSONObject();
				t.put("id", ((JSONObject) o).getString("id"));
				t.put("name", ((JSONObject) o).getString("name"));
				data.add(t);
			}
			JSONObject r = StubServer.ok();
			r.put("data", data);
			return r;
		});

		// Not under seller/kick/, so no sign check; an unknown userId still reads 202.
		s.route("seller/user/updateIsLogged.htm", call -> {
			if (call.user() == null) return StubServer.fail("202", "登录已失效，请重新登录");
			call.user().put("isLogged", "1");
			return StubServer.ok();
		});

		// Today's income: the sellIncome of the store's orders created today that are finished
		// (sellStatus "2") and not refunded (refundStatus "2"), and how many they are.
		s.route("seller/kick/order/getOrderIncome.htm", call -> {
			JSONObject store = call.store();
			String today = StubServer.now().substring(0, 10);
			BigDecimal money = BigDecimal.ZERO;
			int num = 0;
			for (Object o : s.list("orders")) {
				JSONObject order = (JSONObject) o;
				if (store != null && store.getString("id").equals(order.getString("storeId"))
						&& String.valueOf(order.getString("createTime")).startsWith(today)
						&& "2".equals(order.getString("sellStatus")) && !"2".equals(order.getString("refundStatus"))) {
					money = money.add(new BigDecimal(order.getString("sellIncome")));
					num++;
				}
			}
			JSONObject r = StubServer.ok();
			r.put("money", money.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString());
			r.put("num", String.valueOf(num));
			return r;
		});
	}
}
