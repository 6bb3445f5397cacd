// Stand-in for the platform's server: a day's income orders, comments and replies, system
// messages and the one-time account name change (see StubServer).
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

/**
 * payMent/getIncomeOrderList.htm, evaluation/getEvaluation.htm, evaluation/updateReplay.htm,
 * user/getMessageList.htm, user/getMessageDetail.htm, user/modifyAccount.htm.
 */
final class ServiceRoutes {
	static void register(final StubServer s) {
		// The orders of one day (dateTime) that make up its income, as getOrderIncome.htm counts
		// them: finished (sellStatus "2") and not refunded; newest first.
		s.route("seller/kick/payMent/getIncomeOrderList.htm", call -> {
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject order : ofStore(s, "orders", call))
				if (!call.param("dateTime").isEmpty() && String.valueOf(order.getString("createTime")).startsWith(call.param("dateTime"))
						&& "2".equals(order.getString("sellStatus")) && !"2".equals(order.getString("refundStatus")))
					rows.add(order);
			JSONArray data = new JSONArray();
			for (JSONObject order : page(rows, call.intParam("page", 1), call.intParam("pageSize", 20))) {
				JSONObject row = new JSONObject();
				row.put("id", order.getString("id"));
				row.put("orderCode", order.getString("orderCode"));
				row.put("refundStatus", order.getString("refundStatus"));
				row.put("totalCost", order.getString("totalCost"));
				JSONArray products = new JSONArray();
				int num = 0;
				for (Object o : order.getJSONArray("goods") == null ? new JSONArray() : order.getJSONArray("goods")) {
					JSONObject g = (JSONObject) o;
					JSONObject p = new JSONObject();
					for (String k : new String[] {"title", "imgUrl", "paSpecification", "quantity", "price"})
						p.put(k, g.getString(k) == null ? "" : g.getString(k));
					num += Integer.parseInt(p.getString("quantity").isEmpty() ? "0" : p.getString("quantity"));
					products.add(p);
				}
				row.put("totalNum", String.valueOf(num));
				row.put("productList", products);
				data.add(row);
			}
			JSONObject r = StubServer.ok();
			r.put("data", data);
			return r;
		});

		// status "2" all the store's comments, "1" the unanswered ones (the store comment or one
		// of its product comments without a reply); newest first.
		s.route("seller/kick/evaluation/getEvaluation.htm", call -> {
			List<JSONObject> all = ofStore(s, "comments", call), shown = new ArrayList<JSONObject>();
			int unanswered = 0;
			for (JSONObject c : all) {
				if (unanswered(c)) unanswered++;
				if (!"1".equals(call.param("status")) || unanswered(c)) shown.add(c);
			}
			JSONObject data = new JSONObject();
			data.put("total", String.valueOf(all.size()));
			data.put("unanswered", String.valueOf(unanswered));
			data.put("list", new JSONArray(new ArrayList<Object>(page(shown, call.intParam("page", 1), call.intParam("size", 20)))));
			JSONObject r = StubServer.ok();
			r.put("data", data);
			return r;
		});

		// status "1" replies to the store comment id, "2" to the product comment id.
		s.route("seller/kick/evaluation/updateReplay.htm", call -> {
			if (call.param("replay").trim().isEmpty()) return StubServer.fail("203", "请输入回复内容");
			for (JSONObject c : ofStore(s, "comments", call)) {
				List<JSONObject> targets = new ArrayList<JSONObject>();
				if ("1".equals(call.param("status"))) targets.add(c);
				else if ("2".equals(call.param("status")) && c.getJSONArray("productList") != null)
					for (Object p : c.getJSONArray("productList")) targets.add((JSONObject) p);
				for (JSONObject t : targets) {
					if (!call.param("id").equals(t.getString("id"))) continue;
					t.put("replay", call.param("replay"));
					t.put("replayName", call.store().getString("name"));
					c.put("replayName", call.store().getString("name"));
					return StubServer.ok();
				}
			}
			return StubServer.fail("203", "评价不存在");
		});

		// The seller's messages, newest first; total at the top level.
		s.route("seller/kick/user/getMessageList.htm", call -> {
			List<JSONObject> mine = new ArrayList<JSONObject>();
			for (Object o : s.list("messages"))
				if (call.param("userId").equals(((JSONObject) o).getString("userId"))) mine.add((JSONObject) o);
			mine.sort((a, b) -> String.valueOf(b.getString("createTime")).compareTo(String.valueOf(a.getString("createTime"))));
			JSONArray data = new JSONArray();
			for (JSONObject m : page(mine, call.intParam("page", 1), call.intParam("pageSize", 20))) data.add(message(m));
			JSONObject r = StubServer.ok();
			r.put("data", data);
			r.put("total", mine.size());
			return r;
		});

		// One of the seller's messages (id), which is marked read.
		s.route("seller/kick/user/getMessageDetail.htm", call -> {
			JSONObject m = s.find("messages", "id", call.param("id"));
			if (m == null || !call.param("userId").equals(m.getString("userId"))) return StubServer.fail("203", "消息不存在");
			m.put("isRead", "1");
			JSONObject r = StubServer.ok();
			r.put("data", message(m));
			return r;
		});

		// account: Base64 of the UTF-8 name, 4-10 characters, not another seller's; once only.
		s.route("seller/kick/user/modifyAccount.htm", call -> {
			JSONObject user = call.user();
			if ("1".equals(user.getString("isModifed"))) return StubServer.fail("203", "账户名只能修改一次");
			String account;
			try {
				account = new String(Base64.getDecoder().decode(call.param("account")), StandardCharsets.UTF_8).trim();
			} catch (IllegalArgumentException e) {
				return StubServer.fail("203", "账户名格式错误");
			}
			if (account.length() < 4 || account.length() > 10) return StubServer.fail("203", "修改后的用户名要求4-10位");
			JSONObject other = s.find("users", "account", account);
			if (other != null && other != user) return StubServer.fail("203", "该账户名已被使用");
			user.put("account", account);
			user.put("isModifed", "1");
			JSONObject r = StubServer.ok();
			r.put("msg", "修改成功");
			return r;
		});
	}

	/** The entries of collection {@code name} of the signed-in seller's store, newest first. */
	private static List<JSONObject> ofStore(StubServer s, String name, Call call) {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		JSONObject store = call.store();
		for (Object o : s.list(name))
			if (store != null && store.getString("id").equals(((JSONObject) o).getString("storeId"))) rows.add((JSONObject) o);
		rows.sort((a, b) -> String.valueOf(b.getString("createTime")).compareTo(String.valueOf(a.getString("createTime"))));
		return rows;
	}

	/** Page {@code page} (1-based) of {@code size} rows. */
	private static List<JSONObject> page(List<JSONObject> rows, int page, int size) {
		int from = Math.max(0, (page - 1) * size);
		return from >= rows.size() || size <= 0 ? new ArrayList<JSONObject>() : rows.subList(from, Math.min(rows.size(), from + size));
	}

	private static boolean unanswered(JSONObject comment) {
		if (isEmpty(comment.getString("replay"))) return true;
		if (comment.getJSONArray("productList") != null)
			for (Object p : comment.getJSONArray("productList"))
				if (isEmpty(((JSONObject) p).getString("replay"))) return true;
		return false;
	}

	private static boolean isEmpty(String text) {
		return text == null || text.isEmpty();
	}

	private static JSONObject message(JSONObject m) {
		JSONObject row = new JSONObject();
		for (String k : new String[] {"id", "title", "textData", "createTime", "isRead"}) row.put(k, m.getString(k));
		return row;
	}
}
