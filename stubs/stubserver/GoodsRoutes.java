// Stand-in for the platform's server: the shop's goods, the catalogue the goods are made from,
// and product feedback (see StubServer).
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The goods area: store/getStoreList.htm, product/delGoods.htm.
 * A shop good ("goods") belongs to the store of {@code storeId}; its {@code productTypeId} is the
 * shop category it sits in ("" for none).
 */
final class GoodsRoutes {
	static void register(final StubServer s) {
		// The store's goods, newest first, filtered by status, name (in title or name), goods type
		// and "not in shop category notTypeId"; paged by page (from 1) and size.
		s.route("seller/kick/store/getStoreList.htm", call -> {
			String status = call.param("status"), name = call.param("name"), type = call.param("type"), not = call.param("notTypeId");
			List<JSONObject> found = new ArrayList<JSONObject>();
			for (JSONObject g : goodsOf(s, call)) {
				if (!status.isEmpty() && !status.equals(g.getString("status"))) continue;
				if (!type.isEmpty() && !type.equals(g.getString("type"))) continue;
				if (!not.isEmpty() && not.equals(g.getString("productTypeId"))) continue;
				if (!name.isEmpty() && !text(g, "title").contains(name) && !text(g, "name").contains(name)) continue;
				found.add(0, g);
			}
			JSONObject r = page(found, call);
			JSONArray data = new JSONArray();
			for (Object o : r.getJSONArray("data")) data.add(row((JSONObject) o));
			r.put("data", data);
			return r;
		});

		// Deletes the store's good and the specials made of it.
		s.route("seller/kick/product/delGoods.htm", call -> {
			JSONObject g = good(s, call, call.param("id"));
			if (g == null) return StubServer.fail("203", "商品不存在");
			s.list("goods").remove(g);
			s.list("specials").removeIf(o -> g.getString("id").equals(((JSONObject) o).getString("goodsId")));
			return StubServer.ok();
		});
	}

	/** The goods of the caller's store, in state order. */
	static List<JSONObject> goodsOf(StubServer s, Call call) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		JSONObject store = call.store();
		if (store == null) return out;
		for (Object o : s.list("goods"))
			if (store.getString("id").equals(((JSONObject) o).getString("storeId"))) out.add((JSONObject) o);
		return out;
	}

	/** The caller's store's good of that id, else null. */
	static JSONObject good(StubServer s, Call call, String id) {
		for (JSONObject g : goodsOf(s, call))
			if (g.getString("id").equals(id)) return g;
		return null;
	}

	/** {"code":"200", "total": all, "data": the page} of the list, by page (from 1) and size. */
	static JSONObject page(List<JSONObject> all, Call call) {
		int size = Math.max(1, call.intParam("size", 20));
		int from = Math.max(0, (call.intParam("page", 1) - 1) * size);
		JSONArray data = new JSONArray();
		for (int i = from; i < all.size() && i < from + size; i++) data.add(all.get(i));
		JSONObject r = StubServer.ok();
		r.put("total", String.valueOf(all.size()));
		r.put("data", data);
		return r;
	}

	/** A good as the goods lists read it. */
	static JSONObject row(JSONObject g) {
		JSONObject r = new JSONObject();
		for (String k : new String[] {"id", "path", "type", "price", "typeName", "title", "quantity", "paSpecification", "status"})
			r.put(k, text(g, k));
		return r;
	}

	static String text(JSONObject o, String key) {
		String v = o.getString(key);
		return v == null ? "" : v;
	}
}
