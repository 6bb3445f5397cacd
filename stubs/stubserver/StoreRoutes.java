// Stand-in for the platform's server: the signed-in seller's store information and its
// qualifications (see StubServer).
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Arrays;
import java.util.List;

/**
 * getStore.htm and updateStore.htm (the store fields it is sent), getQualification.htm and
 * updateQualification.htm (a document replaced goes back to review, status "1").
 */
final class StoreRoutes {
	private static final List<String> STORE_FIELDS = Arrays.asList("logo", "logoPath", "name", "customerTel",
			"businessState", "addressText", "notices", "distributionCost", "distributionRange", "storePhotos",
			"storephotosPath", "startTime", "endTime");
	/** What updateStore.htm may change: all of the above but the name and the address. */
	private static final List<String> EDITABLE = Arrays.asList("logo", "logoPath", "customerTel", "businessState",
			"notices", "distributionCost", "distributionRange", "storePhotos", "storephotosPath", "startTime",
			"endTime");
	private static final List<String> DOC_FIELDS = Arrays.asList("qualificationId", "expireDate", "uniqueCode",
			"attachmentId", "path", "status", "cancelReason", "isNeed", "bank");

	private StoreRoutes() {
	}

	static void register(final StubServer s) {
		s.route("seller/kick/store/getStore.htm", call -> {
			JSONObject store = call.store();
			if (store == null) return StubServer.fail("300", "请先创建店铺");
			JSONObject r = StubServer.ok();
			r.put("data", copy(store, STORE_FIELDS));
			return r;
		});

		s.route("seller/kick/store/updateStore.htm", call -> {
			JSONObject store = call.store();
			if (store == null) return StubServer.fail("300", "请先创建店铺");
			for (String f : EDITABLE) {
				if (call.params.containsKey(f)) store.put(f, call.param(f));
			}
			JSONObject r = StubServer.ok();
			r.put("msg", "修改成功");
			return r;
		});

		s.route("seller/kick/store/getQualification.htm", call -> {
			JSONObject store = call.store();
			if (store == null) return StubServer.fail("300", "请先创建店铺");
			JSONArray data = new JSONArray();
			for (Object o : s.list("qualifications")) {
				if (store.getString("id").equals(((JSONObject) o).getString("storeId")))
					data.add(copy((JSONObject) o, DOC_FIELDS));
			}
			data.sort((a, b) -> ((JSONObject) a).getString("qualificationId")
					.compareTo(((JSONObject) b).getString("qualificationId")));
			JSONObject r = StubServer.ok();
			r.put("data", data);
			return r;
		});

		// id is the qualification id ("01".."11"); the document is replaced and awaits review.
		s.route("seller/kick/store/updateQualification.htm", call -> {
			JSONObject store = call.store();
			JSONObject doc = null;
			for (Object o : s.list("qualifications")) {
				JSONObject q = (JSONObject) o;
				if (store != null && store.getString("id").equals(q.getString("storeId"))
						&& call.param("id").equals(q.getString("qualificationId"))) doc = q;
			}
			if (doc == null) return StubServer.fail("300", "资质不存在");
			if (call.param("attachmentId").isEmpty()) return StubServer.fail("300", "请上传图片");
			for (String f : Arrays.asList("uniqueCode", "bank", "expireDate", "attachmentId", "path"))
				doc.put(f, call.param(f));
			doc.put("status", "1");
			doc.put("cancelReason", "");
			JSONObject r = StubServer.ok();
			r.put("msg", "提交成功，请等待审核");
			return r;
		});
	}

	/** The fields named, as strings ("" for those missing). */
	private static JSONObject copy(JSONObject from, List<String> fields) {
		JSONObject to = new JSONObject();
		for (String f : fields) to.put(f, from.getString(f) == null ? "" : from.getString(f));
		return to;
	}
}
