// Stand-in for the platform's server: the orders in progress (see StubServer).
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/**
 * The seller's orders in progress: newOrderList.htm (by sellStatus), refundOrderList.htm (by
 * refundStatus), orderDetail.htm and the actions receipt.htm (sellStatus 0 → 1), cancelOrder.htm
 * (0 → 3), orderConfirm.htm (1 → 2), orderError.htm (1 → 3), refuseRefund.htm (refundStatus
 * 1 → 0) and agreeRefund.htm (1 → 2). Only the orders of the caller's store are seen. An order in
 * refund (refundStatus 1 or 2) is listed by its refund, not by its sellStatus.
 */
final class OrderRoutes {
	static void register(final StubServer s) {
		s.route("seller/kick/order/newOrderList.htm", call -> page(s, call, "sellStatus"));
		s.route("seller/kick/order/refundOrderList.htm", call -> page(s, call, "refundStatus"));

		s.route("seller/kick/order/orderDetail.htm", call -> {
			JSONObject order = order(s, call);
			if (order == null) return StubServer.fail("203", "订单不存在");
			JSONObject r = StubServer.ok();
			r.put("data", reply(order));
			return r;
		});

		s.route("seller/kick/order/receipt.htm", call -> move(s, call, "sellStatus", "0", "1", null));
		s.route("seller/kick/order/cancelOrder.htm", call -> move(s, call, "sellStatus", "0", "3", "refundReason"));
		s.route("seller/kick/order/orderConfirm.htm", call -> move(s, call, "sellStatus", "1", "2", null));
		s.route("seller/kick/order/orderError.htm", call -> move(s, call, "sellStatus", "1", "3", "refundReason"));
		s.route("seller/kick/order/refuseRefund.htm", call -> move(s, call, "refundStatus", "1", "0", "rejectReason"));
		s.route("seller/kick/order/agreeRefund.htm", call -> move(s, call, "refundStatus", "1", "2", null));
	}

	/** The store's orders whose field has the posted value, one page of them (see {@link #pageOf}). */
	private static JSONObject page(StubServer s, Call call, String field) {
		JSONArray data = new JSONArray();
		for (JSONObject order : pageOf(s, call, order -> {
			boolean inRefund = "1".equals(order.getString("refundStatus")) || "2".equals(order.getString("refundStatus"));
			return call.param(field).equals(order.getString(field)) && (field.equals("refundStatus") || !inRefund);
		}))
			data.add(reply(order));
		JSONObject r = StubServer.ok();
		r.put("data", data);
		return r;
	}

	/** The store's orders that pass {@code which}, newest first, pageSize of those created before time. */
	static List<JSONObject> pageOf(StubServer s, Call call, Predicate<JSONObject> which) {
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject order : orders(s, call)) {
			if (which.test(order)
					&& (call.param("time").isEmpty() || order.getString("createTime").compareTo(call.param("time")) < 0))
				found.add(order);
		}
		found.sort((a, b) -> b.getString("createTime").compareTo(a.getString("createTime")));
		return found.subList(0, Math.min(found.size(), call.intParam("pageSize", 20)));
	}

	/** Moves the order's field from one status to the next, keeping the posted reason field if named. */
	private static JSONObject move(StubServer s, Call call, String field, String from, String to, String reason) {
		JSONObject order = order(s, call);
		if (order == null) return StubServer.fail("203", "订单不存在");
		if (!from.equals(order.getString(field))) return StubServer.fail("203", "订单状态已变更");
		order.put(field, to);
		if (reason != null) order.put(reason, call.param(reason));
		return StubServer.ok();
	}

	private static List<JSONObject> orders(StubServer s, Call call) {
		List<JSONObject> mine = new ArrayList<JSONObject>();
		JSONObject store = call.store();
		for (Object o : s.list("orders"))
			if (store != null && store.getString("id").equals(((JSONObject) o).getString("storeId")))
				mine.add((JSONObject) o);
		return mine;
	}

	private static JSONObject order(StubServer s, Call call) {
		for (JSONObject order : orders(s, call))
			if (call.param("orderId").equals(order.getString("id")) && call.param("orderCode").equals(order.getString("orderCode")))
				return order;
		return null;
	}

	/** The order as the app reads it: its fields, with its goods as productList. */
	private static JSONObject reply(JSONObject order) {
		JSONObject r = (JSONObject) order.clone();
		r.put("productList", r.remove("goods"));
		return r;
	}
}
