// Stand-in for the platform's server: the store's promotions, special prices and 满减 rules (see
// StubServer).
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * special/getSpecialList.htm, delSpecial.htm, addSpecial.htm, updateSpecial.htm;
 * subtraction/getSubtractionList.htm, addSubtraction.htm. A special ("specials" {id, storeId,
 * goodsId, specialPrice, createTime}) gives one of the store's goods a price below its own; a
 * 满减 rule ("subtractions" {id, storeId, man, jian}) takes jian off an order of at least man.
 */
final class PromotionRoutes {
	static void register(final StubServer s) {
		// The store's specials, newest first, each shown with its good; paged by page and size.
		s.route("seller/kick/special/getSpecialList.htm", call -> {
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject sp : mine(s, call, "specials")) {
				JSONObject g = s.find("goods", "id", sp.getString("goodsId"));
				if (g == null) continue;
				JSONObject row = new JSONObject();
				for (String k : new String[] {"path", "price", "typeName", "title", "quantity", "specifications", "status"})
					row.put(k, g.getString(k) == null ? "" : g.getString(k));
				row.put("id", sp.getString("id"));
				row.put("specialPrice", sp.getString("specialPrice"));
				rows.add(0, row);
			}
			int size = Math.max(1, call.intParam("size", 20));
			int from = Math.max(0, (call.intParam("page", 1) - 1) * size);
			JSONObject r = StubServer.ok();
			r.put("total", String.valueOf(rows.size()));
			r.put("data", new JSONArray(new ArrayList<Object>(rows.subList(Math.min(from, rows.size()), Math.min(from + size, rows.size())))));
			return r;
		});

		// ids: one or more special ids, comma-separated, possibly with a trailing comma.
		s.route("seller/kick/special/delSpecial.htm", call -> {
			List<String> ids = new ArrayList<String>();
			for (String id : call.param("ids").split(","))
				if (!id.trim().isEmpty()) ids.add(id.trim());
			if (ids.isEmpty()) return StubServer.fail("203", "请选择商品");
			s.list("specials").removeAll(chosen(s, call, ids));
			return StubServer.ok();
		});

		// A good of the store on sale gets a special; a good that has one gets the new price.
		s.route("seller/kick/special/addSpecial.htm", call -> {
			JSONObject g = s.find("goods", "id", call.param("goodsId"));
			if (g == null || call.store() == null || !call.store().getString("id").equals(g.getString("storeId")))
				return StubServer.fail("203", "商品不存在");
			if (!"3".equals(g.getString("status"))) return StubServer.fail("203", "只有售卖中的商品可设特价");
			String refused = refusal(call.param("specialPrice"), g.getString("price"));
			if (refused != null) return StubServer.fail("203", refused);
			JSONObject sp = null;
			for (JSONObject o : mine(s, call, "specials"))
				if (g.getString("id").equals(o.getString("goodsId"))) sp = o;
			if (sp == null) {
				sp = new JSONObject();
				sp.put("id", StubServer.newId());
				sp.put("storeId", g.getString("storeId"));
				sp.put("goodsId", g.getString("id"));
				sp.put("createTime", StubServer.now());
				s.list("specials").add(sp);
			}
			sp.put("specialPrice", call.param("specialPrice"));
			return StubServer.ok();
		});

		s.route("seller/kick/special/updateSpecial.htm", call -> {
			List<JSONObject> sp = chosen(s, call, Collections.singletonList(call.param("id")));
			JSONObject g = sp.isEmpty() ? null : s.find("goods", "id", sp.get(0).getString("goodsId"));
			if (g == null) return StubServer.fail("203", "特价商品不存在");
			String refused = refusal(call.param("specialPrice"), g.getString("price"));
			if (refused != null) return StubServer.fail("203", refused);
			sp.get(0).put("specialPrice", call.param("specialPrice"));
			return StubServer.ok();
		});

		s.route("seller/kick/subtraction/getSubtractionList.htm", call -> {
			JSONArray data = new JSONArray();
			for (JSONObject o : mine(s, call, "subtractions")) {
				JSONObject row = new JSONObject();
				row.put("id", o.getString("id"));
				row.put("man", o.getString("man"));
				row.put("jian", o.getString("jian"));
				data.add(row);
			}
			JSONObject r = StubServer.ok();
			r.put("data", data);
			return r;
		});

		s.route("seller/kick/subtraction/addSubtraction.htm", call -> {
			if (call.store() == null) return StubServer.fail("203", "店铺不存在");
			try {
				new BigDecimal(call.param("man"));
				new BigDecimal(call.param("jian"));
			} catch (NumberFormatException e) {
				return StubServer.fail("203", "请输入满减金额");
			}
			JSONObject rule = new JSONObject();
			rule.put("id", StubServer.newId());
			rule.put("storeId", call.store().getString("id"));
			rule.put("man", call.param("man"));
			rule.put("jian", call.param("jian"));
			s.list("subtractions").add(rule);
			return StubServer.ok();
		});
	}

	/** The entries of collection name that belong to the caller's store, in state order. */
	private static List<JSONObject> mine(StubServer s, Call call, String name) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		JSONObject store = call.store();
		for (Object o : s.list(name))
			if (store != null && store.getString("id").equals(((JSONObject) o).getString("storeId"))) out.add((JSONObject) o);
		return out;
	}

	/** The caller's store's specials whose id is among ids. */
	private static List<JSONObject> chosen(StubServer s, Call call, List<String> ids) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject sp : mine(s, call, "specials"))
			if (ids.contains(sp.getString("id"))) out.add(sp);
		return out;
	}

	/** Why the special price can't be had for a good of that price, else null. */
	private static String refusal(String special, String price) {
		try {
			return new BigDecimal(special).compareTo(new BigDecimal(price)) < 0 ? null : "特价须低于原价";
		} catch (NumberFormatException e) {
			return "请输入特价";
		}
	}
}
