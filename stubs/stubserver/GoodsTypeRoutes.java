// Stand-in for the platform's server: the shop's own categories and the goods in them (see
// StubServer).
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Categories ("goodsTypes" {id, storeId, name, orderBy}): goodsType/getGoodsType, delGoodsType,
 * updateGoodsTypeOrderBy, addGoodsType, updateGoodsType. A good is in the category its
 * productTypeId names: product/getGoodsList, product/addGoodsType, product/delGoodsType.
 */
final class GoodsTypeRoutes {
	static void register(final StubServer s) {
		// The store's categories by orderBy, each with how many of its goods are in it.
		s.route("seller/kick/goodsType/getGoodsType.htm", call -> {
			List<JSONObject> types = new ArrayList<JSONObject>();
			for (Object o : s.list("goodsTypes"))
				if (type(s, call, ((JSONObject) o).getString("id")) != null) types.add((JSONObject) o);
			types.sort((a, b) -> Integer.compare(a.getIntValue("orderBy"), b.getIntValue("orderBy")));
			JSONArray data = new JSONArray();
			for (JSONObject t : types) {
				int num = 0;
				for (JSONObject g : GoodsRoutes.goodsOf(s, call))
					if (t.getString("id").equals(g.getString("productTypeId"))) num++;
				JSONObject row = new JSONObject();
				row.put("id", t.getString("id"));
				row.put("name", t.getString("name"));
				row.put("num", String.valueOf(num));
				data.add(row);
			}
			JSONObject r = StubServer.ok();
			r.put("data", data);
			return r;
		});

		// Deleting a category leaves its goods in the shop, in no category.
		s.route("seller/kick/goodsType/delGoodsType.htm", call -> {
			JSONObject type = type(s, call, call.param("id"));
			if (type == null) return StubServer.fail("203", "分类不存在");
			s.list("goodsTypes").remove(type);
			for (JSONObject g : GoodsRoutes.goodsOf(s, call))
				if (type.getString("id").equals(g.getString("productTypeId"))) g.put("productTypeId", "");
			return StubServer.ok();
		});

		// ids: the store's categories in their new order.
		s.route("seller/kick/goodsType/updateGoodsTypeOrderBy.htm", call -> {
			List<String> ids = Arrays.asList(call.param("ids").split(","));
			for (String id : ids)
				if (type(s, call, id) == null) return StubServer.fail("203", "分类不存在");
			for (int i = 0; i < ids.size(); i++) type(s, call, ids.get(i)).put("orderBy", String.valueOf(i + 1));
			return StubServer.ok();
		});

		s.route("seller/kick/goodsType/addGoodsType.htm", call -> {
			if (call.store() == null) return StubServer.fail("203", "店铺不存在");
			if (call.param("name").trim().isEmpty()) return StubServer.fail("203", "请输入分类名称");
			int last = 0;
			for (Object o : s.list("goodsTypes")) {
				JSONObject t = (JSONObject) o;
				if (call.store().getString("id").equals(t.getString("storeId"))) last = Math.max(last, t.getIntValue("orderBy"));
			}
			JSONObject type = new JSONObject();
			type.put("id", StubServer.newId());
			type.put("storeId", call.store().getString("id"));
			type.put("name", call.param("name").trim());
			type.put("orderBy", String.valueOf(last + 1));
			s.list("goodsTypes").add(type);
			return StubServer.ok();
		});

		s.route("seller/kick/goodsType/updateGoodsType.htm", call -> {
			JSONObject type = type(s, call, call.param("id"));
			if (type == null) return StubServer.fail("203", "分类不存在");
			if (call.param("name").trim().isEmpty()) return StubServer.fail("203", "请输入分类名称");
			type.put("name", call.param("name").trim());
			return StubServer.ok();
		});

		// The goods of category typeId ("" = every good of the shop), newest first as getStoreList,
		// a page at a time.
		s.route("seller/kick/product/getGoodsList.htm", call -> {
			List<JSONObject> found = new ArrayList<JSONObject>();
			for (JSONObject g : GoodsRoutes.goodsOf(s, call))
				if (call.param("typeId").isEmpty() || call.param("typeId").equals(g.getString("productTypeId"))) found.add(0, g);
			JSONObject r = GoodsRoutes.page(found, call);
			JSONArray data = new JSONArray();
			for (Object o : r.getJSONArray("data")) data.add(GoodsRoutes.row((JSONObject) o));
			r.put("data", data);
			return r;
		});

		// id: comma list of the shop's goods, put into category typeId.
		s.route("seller/kick/product/addGoodsType.htm", call -> {
			if (type(s, call, call.param("typeId")) == null) return StubServer.fail("203", "分类不存在");
			List<String> ids = Arrays.asList(call.param("id").split(","));
			for (JSONObject g : GoodsRoutes.goodsOf(s, call))
				if (ids.contains(g.getString("id"))) g.put("productTypeId", call.param("typeId"));
			return StubServer.ok();
		});

		// id: comma list of goods taken out of category typeId; they stay in the shop.
		s.route("seller/kick/product/delGoodsType.htm", call -> {
			List<String> ids = Arrays.asList(call.param("id").split(","));
			for (JSONObject g : GoodsRoutes.goodsOf(s, call))
				if (ids.contains(g.getString("id")) && call.param("typeId").equals(g.getString("productTypeId")))
					g.put("productTypeId", "");
			return StubServer.ok();
		});
	}

	/** The signed-in seller's category with this id, else null. */
	private static JSONObject type(StubServer s, Call call, String id) {
		JSONObject type = s.find("goodsTypes", "id", id);
		return type != null && call.store() != null && call.store().getString("id").equals(type.getString("storeId")) ? type : null;
	}
}
