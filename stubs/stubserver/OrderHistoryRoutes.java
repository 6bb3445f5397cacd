// Stand-in for the platform's server: order search by code and the order history by day
// (see StubServer).
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.function.Predicate;

/**
 * searchOrder.htm (the signed-in seller's orders whose code contains {@code orderCode}, any
 * status), completedOrderList.htm (one day's orders of a {@code sellStatus}) and
 * completedRefundOrderList.htm (one day's orders of a {@code refundStatus}). Each list is newest
 * first, holds the orders created before the {@code time} cursor, and is cut at {@code pageSize}.
 */
final class OrderHistoryRoutes {
	static void register(final StubServer s) {
		s.route("seller/kick/order/searchOrder.htm", call -> {
			String code = call.param("orderCode").trim();
			return page(s, call, o -> !code.isEmpty() && str(o, "orderCode").contains(code),
					"createTime", "sellStatus", "distance", "name", "cellphone", "address", "serviceCost", "id",
					"orderCode", "totalCost", "buyIMId", "refundStatus", "orderCancelTime");
		});

		s.route("seller/kick/order/completedOrderList.htm", call -> page(s, call,
				o -> str(o, "createTime").startsWith(call.param("dateTime"))
						&& str(o, "sellStatus").equals(call.param("sellStatus")),
				"createTime", "sellStatus", "distance", "name", "cellphone", "address", "serviceCost", "id",
				"orderCode", "sellIncome", "orderCancelTime"));

		s.route("seller/kick/order/completedRefundOrderList.htm", call -> page(s, call,
				o -> str(o, "createTime").startsWith(call.param("dateTime"))
						&& str(o, "refundStatus").equals(call.param("refundStatus")),
				"createTime", "sellStatus", "refundStatus", "distance", "name", "cellphone", "address", "serviceCost",
				"id", "refundAmount", "refundReason", "sellIncome", "orderCode", "buyIMId"));
	}

	/** One page of the store's orders that pass {@code which} (OrderRoutes.pageOf), as rows of these fields. */
	private static JSONObject page(StubServer s, Call call, Predicate<JSONObject> which, String... fields) {
		JSONArray data = new JSONArray();
		for (JSONObject order : OrderRoutes.pageOf(s, call, which)) {
			JSONObject row = new JSONObject(true);
			for (String f : fields) row.put(f, str(order, f));
			JSONArray products = new JSONArray();
			JSONArray goods = order.getJSONArray("goods");
			for (int i = 0; goods != null && i < goods.size(); i++) {
				JSONObject p = new JSONObject(true);
				p.put("id", str(goods.getJSONObject(i), "id"));
				p.put("title", str(goods.getJSONObject(i), "title"));
				p.put("quantity", str(goods.getJSONObject(i), "quantity"));
				products.add(p);
			}
			row.put("productList", products);
			data.add(row);
		}
		JSONObject r = StubServer.ok();
		r.put("data", data);
		return r;
	}

	/** The field as text, "" when absent. */
	private static String str(JSONObject o, String key) {
		String v = o.getString(key);
		return v == null ? "" : v;
	}
}
