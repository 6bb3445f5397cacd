/*
 * Builds the store certification form at runtime from two tables. onCreate turns "status" into the
 * editable flag, inflates one row for the company type, one per FIELDS entry and one per DOCS
 * entry, each tagged with its request code, and then loads saved values with getCertification. A
 * row click starts the matching editor with that code, and onActivityResult matches the code back
 * to the same index, so the request code is the only link between a row and its stored values.
 * submit checks the type, every text field and the first document, packs the uploaded documents
 * into a JSON array and posts through post, which signs and handles the shared response codes.
 */
package com.ixvafen.tohome.seller.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ixvafen.tohome.seller.MyApplication;
import com.ixvafen.tohome.seller.R;
import com.ixvafen.tohome.seller.base.BaseFragmentActivity;
import com.ixvafen.tohome.seller.utils.PhoneInfoUtils;
import com.ixvafen.tohome.seller.zhongxin.RestClient;

import java.util.Arrays;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The certification form of a store: enterprise type, the enterprise's text fields and the
 * documents. status "0" (new or rejected) is editable and submits for review; "1" (under review or
 * approved) only shows. What was saved is loaded from getCertification.htm.
 */
public class CreateStoreIndentificationActivity extends BaseFragmentActivity implements OnClickListener {
	/**
	 * Request code of the company-type picker; it lies outside the 110 to 125 codes of FIELDS and
	 * DOCS, so the dispatch loops never match it.
	 */
	private static final int COMPANY_TYPE = 109;
	/** Request code and "from" of UniversalEditTextActivity, posted name, title. */
	private static final String[][] FIELDS = {{"110", "companyName", "企业名称"}, {"111", "creditCode", "统一社会信用代码"},
			{"112", "legalPerson", "法定代表人"}, {"113", "contacts", "联系人"}, {"114", "contactsPhone", "联系人电话"}};
	/** Request code and "from" of UploadIndentificationPhoneActivity, qualification id, title. */
	private static final String[][] DOCS = {{"115", "01", "营业执照副本"}, {"116", "02", "药品经营许可证"},
			{"117", "03", "药品经营质量管理规范认证证书"}, {"118", "04", "第二类医疗器械经营备案凭证"},
			{"119", "05", "医疗器械经营许可证"}, {"120", "06", "食品经营许可证"}, {"121", "07", "上一年度企业年度报告公示"},
			{"123", "08", "第一类医疗器械生产备案凭证"}, {"124", "09", "医疗器械生产许可证"},
			{"125", "10", "食品生产许可证"}, {"122", "11", "银行开户信息"}};
	/**
	 * Column order of docValues: 0 dcno, 1 date, 2 id, 3 path, 4 reason; showDoc, onActivityResult
	 * and submit address the columns by these positions.
	 */
	private static final String[] DOC_KEYS = {"dcno", "date", "id", "path", "reason"};

	/**
	 * True only when "status" is exactly "0"; a missing extra gives a read-only form.
	 */
	private boolean editable;
	private LinearLayout ll_rows;
	private String companyTypeId = "";
	private TextView tv_companytype;
	/**
	 * Parallel to FIELDS by index; onCreate sets each slot to "" so the equals checks in submit
	 * never meet null from initialisation.
	 */
	private String[] fieldValues = new String[FIELDS.length];
	private TextView[] fieldViews = new TextView[FIELDS.length];
	/** Per document: dcno, date, id, path, reason (the extras of UploadIndentificationPhoneActivity). */
	private String[][] docValues = new String[DOCS.length][DOC_KEYS.length];
	private TextView[] docViews = new TextView[DOCS.length];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_store_indentification);
		editable = "0".equals(getIntent().getStringExtra("status"));
		ll_rows = (LinearLayout) findViewById(R.id.ll_rows);
		tv_companytype = addRow("企业类型", COMPANY_TYPE);
		for (int i = 0; i < FIELDS.length; i++) {
			fieldValues[i] = "";
			fieldViews[i] = addRow(FIELDS[i][2], Integer.parseInt(FIELDS[i][0]));
		}
		for (int i = 0; i < DOCS.length; i++) {
			// Every column starts as "", so showDoc reads "not uploaded" until saved data arrives.
			Arrays.fill(docValues[i], "");
			docViews[i] = addRow(DOCS[i][2], Integer.parseInt(DOCS[i][0]));
		}
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.tv_submit).setOnClickListener(this);
		// Read-only mode hides submit altogether.
		findViewById(R.id.tv_submit).setVisibility(editable ? View.VISIBLE : View.GONE);
		getCertification();
	}

	@Override
	protected void findViewById() {
	}

	/** Adds a row titled title whose click is dispatched by code; returns its value view. */
	private TextView addRow(String title, int code) {
		View row = getLayoutInflater().inflate(R.layout.layout_indentification_row, ll_rows, false);
		((TextView) row.findViewById(R.id.tv_row_title)).setText(title);
		// The tag carries the request code; onClick unboxes it as an Integer, so every view using
		// this listener other than back and submit needs such a tag.
		row.setTag(code);
		row.setOnClickListener(this);
		ll_rows.addView(row);
		return (TextView) row.findViewById(R.id.tv_row_value);
	}

	private void showDoc(int i) {
		// No attachment id means not uploaded; an id with no rejection reason means uploaded; an
		// id with a reason means rejected. Example: id "5" and reason "" give "已上传 >".
		docViews[i].setText(docValues[i][2].equals("") ? "未上传 >" : docValues[i][4].equals("") ? "已上传 >" : "已驳回 >");
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back) {
			finish();
			return;
		}
		if (v.getId() == R.id.tv_submit) {
			submit();
			return;
		}
		int code = (Integer) v.getTag();
		// In read-only mode the type and text rows do nothing, while document rows still open,
		// with status "1".
		if (code == COMPANY_TYPE && editable) {
			startActivityForResult(new Intent(this, IndentificationSelectCompanyTypeActivity.class), COMPANY_TYPE);
		}
		for (int i = 0; i < FIELDS.length; i++) {
			if (code == Integer.parseInt(FIELDS[i][0]) && editable) {
				Intent intent = new Intent(this, UniversalEditTextActivity.class);
				intent.putExtra("from", FIELDS[i][0]);
				intent.putExtra("edittext", fieldValues[i]);
				startActivityForResult(intent, code);
			}
		}
		for (int i = 0; i < DOCS.length; i++) {
			if (code == Integer.parseInt(DOCS[i][0])) {
				Intent intent = new Intent(this, UploadIndentificationPhoneActivity.class);
				intent.putExtra("status", editable ? "0" : "1");
				intent.putExtra("from", DOCS[i][0]);
				for (int k = 0; k < DOC_KEYS.length; k++) {
					intent.putExtra(DOC_KEYS[k], docValues[i][k]);
				}
				startActivityForResult(intent, code);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled editor, or one returning no data, leaves the stored values as they were.
		if (resultCode != RESULT_OK || data == null) {
			return;
		}
		if (requestCode == COMPANY_TYPE) {
			companyTypeId = data.getStringExtra("companyTypeId");
			tv_companytype.setText(data.getStringExtra("companyTypeName"));
		}
		for (int i = 0; i < FIELDS.length; i++) {
			if (requestCode == Integer.parseInt(FIELDS[i][0])) {
				fieldValues[i] = data.getStringExtra("edittext");
				fieldViews[i].setText(fieldValues[i]);
			}
		}
		for (int i = 0; i < DOCS.length; i++) {
			if (requestCode == Integer.parseInt(DOCS[i][0])) {
				// The annual report (121) returns only id and path.
				for (int k = 0; k < 4; k++) {
					docValues[i][k] = data.getStringExtra(DOC_KEYS[k]) == null ? "" : data.getStringExtra(DOC_KEYS[k]);
				}
				// A document returned from the editor drops any earlier rejection reason, so
				// showDoc now shows it as uploaded.
				docValues[i][4] = "";
				showDoc(i);
			}
		}
	}

	/** Loads the saved type, fields and documents; the bank document keeps account and bank in dcno and date. */
	private void getCertification() {
		String url = getString(R.string.address_base) + "seller/kick/certification/getCertification.htm";
		SortedMap<Object, Object> parameters = new TreeMap<Object, Object>();
		parameters.put("userId", MyApplication.getInstance().getId());
		post(url, parameters, new Reply() {
			@Override
			public void ok(JSONObject response) {
				// Saved values replace what the rows showed; keys the server leaves out become ""
				// through optString.
				JSONObject data = response.optJSONObject("data");
				companyTypeId = data.optString("companyTypeId");
				tv_companytype.setText(data.optString("companyTypeName"));
				for (int i = 0; i < FIELDS.length; i++) {
					fieldValues[i] = data.optString(FIELDS[i][1]);
					fieldViews[i].setText(fieldValues[i]);
				}
				if (!data.optString("cancelReason").equals("")) {
					TextView tv_reason = (TextView) findViewById(R.id.tv_reason);
					tv_reason.setText("驳回原因：" + data.optString("cancelReason"));
					tv_reason.setVisibility(View.VISIBLE);
				}
				JSONArray ja = data.optJSONArray("qualifications");
				// A response without qualifications leaves every document empty.
				for (int j = 0; ja != null && j < ja.length(); j++) {
					JSONObject jo = ja.optJSONObject(j);
					for (int i = 0; i < DOCS.length; i++) {
						// Documents match by qualificationId, and ids not in DOCS are ignored. For
						// "11" the bank value fills column 1, for all others expireDate does.
						if (DOCS[i][1].equals(jo.optString("qualificationId"))) {
							docValues[i] = new String[] {jo.optString("uniqueCode"),
									jo.optString(DOCS[i][1].equals("11") ? "bank" : "expireDate"),
									jo.optString("attachmentId"), jo.optString("path"), jo.optString("cancelReason")};
						}
					}
				}
				// Refreshes every document row, not only those the response matched.
				for (int i = 0; i < DOCS.length; i++) {
					showDoc(i);
				}
			}
		});
	}

	/** Checks the form, then submits it for review (addCertification.htm) and closes. */
	private void submit() {
		SortedMap<Object, Object> parameters = new TreeMap<Object, Object>();
		parameters.put("userId", MyApplication.getInstance().getId());
		// Checks run in order: company type, each field in FIELDS order, then the first document;
		// the first gap stops with a toast naming it.
		if (companyTypeId.equals("")) {
			Toast.makeText(getApplicationContext(), "请选择企业类型", Toast.LENGTH_LONG).show();
			return;
		}
		parameters.put("companyTypeId", companyTypeId);
		for (int i = 0; i < FIELDS.length; i++) {
			if (fieldValues[i].equals("")) {
				Toast.makeText(getApplicationContext(), "请填写" + FIELDS[i][2], Toast.LENGTH_LONG).show();
				return;
			}
			parameters.put(FIELDS[i][1], fieldValues[i]);
		}
		// Only the first document is required; the others are optional and sent only once
		// uploaded.
		if (docValues[0][2].equals("")) {
			Toast.makeText(getApplicationContext(), "请上传" + DOCS[0][2], Toast.LENGTH_LONG).show();
			return;
		}
		JSONArray ja = new JSONArray();
		try {
			for (int i = 0; i < DOCS.length; i++) {
				// Documents without an attachment id are left out. For the bank row, column 1 goes
				// out as "bank" with an empty expireDate; for every other row it goes out as
				// expireDate with an empty bank.
				if (!docValues[i][2].equals("")) {
					boolean bank = DOCS[i][1].equals("11");
					ja.put(new JSONObject().put("qualificationId", DOCS[i][1]).put("uniqueCode", docValues[i][0])
							.put("expireDate", bank ? "" : docValues[i][1]).put("bank", bank ? docValues[i][1] : "")
							.put("attachmentId", docValues[i][2]).put("path", docValues[i][3]));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The array travels as a single JSON string, and that same string is what gets signed.
		parameters.put("qualifications", ja.toString());
		post(getString(R.string.address_base) + "seller/kick/certification/addCertification.htm", parameters, new Reply() {
			@Override
			public void ok(JSONObject response) {
				Toast.makeText(getApplicationContext(), response.optString("msg"), Toast.LENGTH_LONG).show();
				finish();
			}
		});
	}

	private interface Reply {
		void ok(JSONObject response);
	}

	/** Posts the signed parameters; 202 forces a logout, 200 goes to reply, other codes show msg. */
	private void post(String url, SortedMap<Object, Object> parameters, final Reply reply) {
		RequestParams params = new RequestParams();
		for (Map.Entry<Object, Object> e : parameters.entrySet()) {
			// Each key and value is cast to String, so every entry put into parameters must be a
			// String; all callers here put strings.
			params.put((String) e.getKey(), (String) e.getValue());
		}
		params.put("macId", new PhoneInfoUtils(this).getDeviceid());
		// Signed over the same map just copied into the request, so the signed and sent values
		// match; macId and sign themselves stay outside the signature.
		params.put("sign", MyApplication.getInstance().createSign(parameters));
		showCustomProgrssDialog();
		RestClient.asyPost(this, url, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				// Hidden before branching, so the dialog closes on every reply code.
				hideCustomProgressDialog();
				if (response.optString("code").equals("202")) {
					MyApplication.getInstance().outforce_login(CreateStoreIndentificationActivity.this);
				} else if (response.optString("code").equals("200")) {
					// The caller's reply runs only on code "200"; the other codes are fully
					// handled here.
					reply.ok(response);
				} else {
					Toast.makeText(getApplicationContext(), response.optString("msg"), Toast.LENGTH_LONG).show();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				hideCustomProgressDialog();
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.network_fail), Toast.LENGTH_LONG).show();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				hideCustomProgressDialog();
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.network_fail), Toast.LENGTH_LONG).show();
			}
		});
	}
}
