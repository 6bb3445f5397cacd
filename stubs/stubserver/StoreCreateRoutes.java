// Stand-in for the platform's server: store creation and certification (see StubServer).
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Arrays;
import java.util.List;

/**
 * Stand-in server paths of store creation and certification (no first-commit file names them):
 * addStore.htm creates the seller's store (certification status "-1", not submitted; a store still
 * at "-1" is replaced), getCertification.htm loads the certification form, addCertification.htm
 * submits it (allowed at "-1" and at "0" rejected) and moves the status to "1" under review.
 */
final class StoreCreateRoutes {
	private static final List<String> STORE_FIELDS = Arrays.asList("companyTypeId", "name", "logo", "logoPath",
			"customerTel", "startTime", "endTime", "storePhotos", "storephotosPath");
	private static final List<String> CERT_FIELDS = Arrays.asList("companyName", "creditCode", "legalPerson",
			"contacts", "contactsPhone");
	private static final List<String> DOC_FIELDS = Arrays.asList("qualificationId", "uniqueCode", "expireDate",
			"bank", "attachmentId", "path");

	private StoreCreateRoutes() {
	}

	static void register(StubServer s) {
		s.route("seller/kick/store/addStore.htm", c -> addStore(s, c));
		s.route("seller/kick/certification/getCertification.htm", c -> getCertification(s, c));
		s.route("seller/kick/certification/addCertification.htm", c -> addCertification(s, c));
	}

	private static JSONObject addStore(StubServer s, Call c) {
		JSONObject store = c.store();
		if (store != null && !"-1".equals(store.getString("status"))) {
			return StubServer.fail("300", "店铺已创建");
		}
		for (String f : STORE_FIELDS) {
			if (c.param(f).isEmpty()) {
				return StubServer.fail("300", "店铺信息不完整");
			}
		}
		if (store == null) {
			store = new JSONObject();
			store.put("id", StubServer.newId());
			store.put("userId", c.user().getString("id"));
			store.put("businessState", "0");
			for (String f : Arrays.asList("addressText", "notices", "distributionCost", "distributionRange")) {
				store.put(f, "");
			}
			s.list("stores").add(store);
		}
		for (String f : STORE_FIELDS) {
			store.put(f, c.param(f));
		}
		store.put("status", "-1");
		store.put("createTime", StubServer.now());
		return StubServer.ok();
	}

	private static JSONObject getCertification(StubServer s, Call c) {
		JSONObject store = c.store();
		if (store == null) {
			return StubServer.fail("300", "请先创建店铺");
		}
		JSONObject data = new JSONObject();
		for (String f : CERT_FIELDS) {
			data.put(f, text(store, f));
		}
		data.put("companyTypeId", text(store, "companyTypeId"));
		data.put("companyTypeName", "");
		for (Object t : s.list("enterpriseTypes")) {
			if (((JSONObject) t).getString("id").equals(store.getString("companyTypeId"))) {
				data.put("companyTypeName", ((JSONObject) t).getString("name"));
			}
		}
		data.put("status", store.getString("status"));
		data.put("cancelReason", text(store, "cancelReason"));
		JSONArray docs = new JSONArray();
		for (Object q : s.list("qualifications")) {
			if (store.getString("id").equals(((JSONObject) q).getString("storeId"))) {
				docs.add(q);
			}
		}
		data.put("qualifications", docs);
		JSONObject reply = StubServer.ok();
		reply.put("data", data);
		return reply;
	}

	private static JSONObject addCertification(StubServer s, Call c) {
		JSONObject store = c.store();
		if (store == null) {
			return StubServer.fail("300", "请先创建店铺");
		}
		if (!"-1".equals(store.getString("status")) && !"0".equals(store.getString("status"))) {
			return StubServer.fail("300", "资质审核中或已通过，不能重复提交");
		}
		JSONArray posted = JSON.parseArray(c.param("qualifications").isEmpty() ? "[]" : c.param("qualifications"));
		boolean complete = !c.param("companyTypeId").isEmpty();
		for (String f : CERT_FIELDS) {
			complete &= !c.param(f).isEmpty();
		}
		boolean licence = false;
		for (Object q : posted) {
			licence |= "01".equals(((JSONObject) q).getString("qualificationId"));
		}
		if (!complete || !licence) {
			return StubServer.fail("300", "认证信息不完整");
		}
		for (String f : CERT_FIELDS) {
			store.put(f, c.param(f));
		}
		store.put("companyTypeId", c.param("companyTypeId"));
		store.put("status", "1");
		store.put("cancelReason", "");
		s.list("qualifications").removeIf(q -> store.getString("id").equals(((JSONObject) q).getString("storeId")));
		for (Object o : posted) {
			JSONObject q = new JSONObject();
			for (String f : DOC_FIELDS) {
				q.put(f, text((JSONObject) o, f));
			}
			q.put("id", StubServer.newId());
			q.put("storeId", store.getString("id"));
			q.put("status", "1");
			q.put("cancelReason", "");
			q.put("isNeed", "01".equals(q.getString("qualificationId")) ? "1" : "0");
			s.list("qualifications").add(q);
		}
		JSONObject reply = StubServer.ok();
		reply.put("msg", "提交成功，请等待审核");
		return reply;
	}

	private static String text(JSONObject o, String key) {
		return o.getString(key) == null ? "" : o.getString(key);
	}
}
