// Stand-in for the platform's server: the shop's goods, the catalogue the goods are made from,
// and product feedback (see StubServer).
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The goods area: store/getStoreList.htm, product/delGoods.htm, getGoodsById.htm, addGoods.htm,
 * updateGoods.htm, the catalogue ("catalogue" products under "catalogueTypes"):
 * selectAllGoodsName.htm, selectAllGoods.htm, selectAllGoodsCondition.htm, getAllGoodsType.htm,
 * and product/feedback.htm. (The shop categories, goodsType/getGoodsType.htm, are GoodsTypeRoutes'.)
 * A shop good ("goods") belongs to the store of {@code storeId}; its {@code productTypeId} is the
 * shop category it sits in ("" for none); {@code productId} is the catalogue product it was made
 * from ("" for goods the seller described, types 3 and 4); {@code typeId} its catalogue category.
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

		// One good for the editors: its own fields, its shop category's name, and the catalogue
		// product's fields as all* (the good's own when it was not made from one).
		s.route("seller/kick/product/getGoodsById.htm", call -> {
			JSONObject g = good(s, call, call.param("id"));
			if (g == null) return StubServer.fail("203", "商品不存在");
			JSONObject data = new JSONObject();
			for (String k : GOOD_FIELDS) data.put(k, text(g, k));
			data.putAll(g);
			JSONObject t = s.find("goodsTypes", "id", text(g, "productTypeId"));
			data.put("productTypeName", t == null ? "" : text(t, "name"));
			JSONObject p = s.find("catalogue", "id", text(g, "productId"));
			JSONObject from = p == null ? g : p;
			data.put("allTypeName", text(from, "typeName"));
			data.put("allPrescriptionType", text(from, "isPrescription"));
			data.put("allName", text(from, "name"));
			data.put("allTrademark", text(from, "trademark"));
			data.put("allApprovalNumber", text(from, "approvalNumber"));
			data.put("allDosageFormName", text(from, "dosageFormName"));
			data.put("allApplication", text(from, p == null ? "purpose" : "application"));
			data.put("allUsage", text(from, p == null ? "usageMethod" : "usageAndDosage"));
			data.put("allEnterprise", text(from, "enterprise"));
			data.put("allSpecifications", text(from, "specifications"));
			data.put("allPaSpecification", text(from, "paSpecification"));
			data.put("allPackagingImagesPath", text(from, "packagingImagesPath"));
			data.put("allInstructionsPath", text(from, "instructionsPath"));
			JSONObject r = StubServer.ok();
			r.put("data", data);
			return r;
		});

		// A new good of the store, status "1" (待上架) or "2" (审核中) as sent. Made from the
		// catalogue product productId, or (productId "") described by the fields sent.
		s.route("seller/kick/product/addGoods.htm", call -> {
			JSONObject store = call.store();
			if (store == null) return StubServer.fail("203", "请先创建店铺");
			if (call.param("title").isEmpty() || call.param("goodsPrice").isEmpty() || call.param("goodsQuantity").isEmpty())
				return StubServer.fail("203", "请填写商品标题、零售价和库存");
			JSONObject p = null;
			if (!call.param("productId").isEmpty()) {
				p = s.find("catalogue", "id", call.param("productId"));
				if (p == null) return StubServer.fail("203", "全品库中没有该商品");
			}
			JSONObject g = new JSONObject();
			for (String k : GOOD_FIELDS) g.put(k, "");
			if (p != null) {
				for (String k : new String[] {"typeId", "typeName", "type", "name", "isPrescription", "dosageFormName", "trademark", "approvalNumber",
						"specifications", "paSpecification", "enterprise", "path", "packagingImages", "packagingImagesPath", "instructions", "instructionsPath"})
					g.put(k, text(p, k));
				g.put("purpose", text(p, "application"));
				g.put("usageMethod", text(p, "usageAndDosage"));
			}
			set(s, g, call);
			g.put("id", StubServer.newId());
			g.put("storeId", store.getString("id"));
			g.put("status", "2".equals(call.param("status")) ? "2" : "1");
			g.put("createTime", StubServer.now());
			s.list("goods").add(g);
			return StubServer.ok();
		});

		// Changes the fields sent (goodsPrice and goodsQuantity are price and quantity), e.g. the
		// goods manager's shelf up / down sends only id and status.
		s.route("seller/kick/product/updateGoods.htm", call -> {
			JSONObject g = good(s, call, call.param("id"));
			if (g == null) return StubServer.fail("203", "商品不存在");
			set(s, g, call);
			return StubServer.ok();
		});

		// The common names of the catalogue under typeId that contain name, once each.
		s.route("seller/kick/product/selectAllGoodsName.htm", call -> {
			JSONArray data = new JSONArray();
			List<String> names = new ArrayList<String>();
			for (JSONObject p : products(s, call))
				if (!names.contains(text(p, "name"))) {
					names.add(text(p, "name"));
					JSONObject n = new JSONObject();
					n.put("name", text(p, "name"));
					data.add(n);
				}
			JSONObject r = StubServer.ok();
			r.put("data", data);
			return r;
		});

		// The catalogue products under typeId whose name contains name, of that trademark and
		// specifications when sent; paged, under "list".
		s.route("seller/kick/product/selectAllGoods.htm", call -> {
			List<JSONObject> found = new ArrayList<JSONObject>();
			for (JSONObject p : products(s, call))
				if ((call.param("trademark").isEmpty() || call.param("trademark").equals(text(p, "trademark")))
						&& (call.param("specifications").isEmpty() || call.param("specifications").equals(text(p, "specifications"))))
					found.add(p);
			JSONObject r = page(found, call);
			r.put("list", r.remove("data"));
			return r;
		});

		// The specifications and trademarks of those products, once each.
		s.route("seller/kick/product/selectAllGoodsCondition.htm", call -> {
			JSONArray specs = new JSONArray(), trades = new JSONArray();
			List<String> seen = new ArrayList<String>();
			for (JSONObject p : products(s, call)) {
				if (!seen.contains("s" + text(p, "specifications"))) {
					seen.add("s" + text(p, "specifications"));
					JSONObject o = new JSONObject();
					o.put("specifications", text(p, "specifications"));
					specs.add(o);
				}
				if (!seen.contains("t" + text(p, "trademark"))) {
					seen.add("t" + text(p, "trademark"));
					JSONObject o = new JSONObject();
					o.put("trademark", text(p, "trademark"));
					trades.add(o);
				}
			}
			JSONObject data = new JSONObject();
			data.put("specificationList", specs);
			data.put("tradeList", trades);
			JSONObject r = StubServer.ok();
			r.put("data", data);
			return r;
		});

		// The catalogue categories under pid ("" for the top: the four goods types), each with
		// its goods type and how many categories are under it.
		s.route("seller/kick/product/getAllGoodsType.htm", call -> {
			JSONArray data = new JSONArray();
			for (Object o : s.list("catalogueTypes")) {
				JSONObject t = (JSONObject) o;
				if (!call.param("pid").equals(text(t, "pid"))) continue;
				int children = 0;
				for (Object c : s.list("catalogueTypes"))
					if (t.getString("id").equals(((JSONObject) c).getString("pid"))) children++;
				JSONObject row = new JSONObject();
				row.put("id", t.getString("id"));
				row.put("name", text(t, "name"));
				row.put("type", text(t, "type"));
				row.put("childNum", String.valueOf(children));
				data.add(row);
			}
			JSONObject r = StubServer.ok();
			r.put("data", data);
			return r;
		});

		// A product the catalogue lacks, as the seller names it, kept in "feedback".
		s.route("seller/kick/product/feedback.htm", call -> {
			if (call.param("name").trim().isEmpty()) return StubServer.fail("203", "请输入商品名称");
			JSONObject f = new JSONObject();
			f.put("id", StubServer.newId());
			f.put("userId", call.param("userId"));
			f.put("name", call.param("name").trim());
			f.put("createTime", StubServer.now());
			s.list("feedback").add(f);
			return StubServer.ok();
		});
	}

	/** The fields every good has ("" when unset). */
	static final String[] GOOD_FIELDS = {"id", "storeId", "productId", "type", "status", "price", "quantity", "productTypeId",
			"describeText", "describeImg", "describeImgPath", "cancelReason", "typeId", "typeName", "name", "title", "trademark",
			"approvalNumber", "specifications", "paSpecification", "enterprise", "path", "packagingImages", "packagingImagesPath",
			"instructions", "instructionsPath", "purpose", "usageMethod"};

	/** Puts the request's fields into the good; a new typeId brings its name, new packaging its picture. */
	static void set(StubServer s, JSONObject g, Call call) {
		for (Map.Entry<String, String> e : call.params.entrySet()) {
			String k = e.getKey();
			if (k.equals("userId") || k.equals("id") || k.equals("sign") || k.equals("macId") || k.equals("marId")) continue;
			g.put(k.equals("goodsPrice") ? "price" : k.equals("goodsQuantity") ? "quantity" : k, e.getValue());
		}
		if (call.params.containsKey("typeId")) {
			JSONObject t = s.find("catalogueTypes", "id", call.param("typeId"));
			g.put("typeName", t == null ? "" : text(t, "name"));
		}
		if (!call.param("packagingImagesPath").isEmpty()) g.put("path", call.param("packagingImagesPath").split(",")[0]);
	}

	/** The catalogue products in category typeId (or under it; "" for all) whose name contains name. */
	static List<JSONObject> products(StubServer s, Call call) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		String typeId = call.param("typeId");
		for (Object o : s.list("catalogue")) {
			JSONObject p = (JSONObject) o;
			boolean in = typeId.isEmpty();
			for (JSONObject t = s.find("catalogueTypes", "id", p.getString("typeId")); !in && t != null; t = s.find("catalogueTypes", "id", t.getString("pid")))
				in = typeId.equals(t.getString("id"));
			if (in && text(p, "name").contains(call.param("name"))) out.add(p);
		}
		return out;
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
