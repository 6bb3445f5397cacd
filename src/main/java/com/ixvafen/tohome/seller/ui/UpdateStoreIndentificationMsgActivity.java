/*
 * Shows the store's business qualification records and lets the seller re-upload any of them. Each
 * time the screen resumes it posts a signed request, hides all eleven rows, then shows and fills
 * only the rows whose qualificationId appears in the response. For each such row it caches the
 * code, date, attachment id, path, status and rejection reason in that row's fields. Tapping a
 * row's status label opens UploadIndentificationPhoneActivity with that cache under a request code
 * from 115 to 125. A RESULT_OK reply overwrites the cache and is posted to the update endpoint
 * under the matching qualificationId; success then triggers a fresh fetch, so the rows are rebuilt
 * from the server's answer.
 */
package com.ixvafen.tohome.seller.ui;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ixvafen.tohome.seller.MyApplication;
import com.ixvafen.tohome.seller.R;
import com.ixvafen.tohome.seller.base.BaseFragmentActivity;
import com.ixvafen.tohome.seller.utils.PhoneInfoUtils;
import com.ixvafen.tohome.seller.zhongxin.RestClient;

import java.util.SortedMap;
import java.util.TreeMap;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改营业资质信息
 */
public class UpdateStoreIndentificationMsgActivity extends BaseFragmentActivity implements OnClickListener{
	
	/**
	 * Back arrow; init() wires it to finish this activity.
	 */
	private ImageView back;
	private TextView save;

	/**
	 * One container per qualification type. getQualification hides every one before reading the
	 * data array and re-shows only those with a matching entry, so a type the server leaves out
	 * stays hidden.
	 */
	private RelativeLayout rl_indentification_licence,rl_indentification_drug ,rl_indentification_drugmanager ,
							rl_indentification_medical ,rl_indentification_medical2 ,rl_indentification_food ,
							rl_indentification_year,rl_indentification_bank,rl_indentification_food_make,
							rl_indentification_medical_make ,rl_indentification_medical1;
	/**
	 * Per-row status labels. getQualification writes the review state into them, and they are the
	 * only views whose clicks reach onClick(View), which dispatches on their ids.
	 */
	private TextView tv_indentification_licence , tv_indentification_drug , tv_indentification_drugmanager , 
								tv_indentification_medical ,
								 tv_indentification_medical2 , tv_indentification_food , tv_indentification_year ,
								 tv_indentification_bank,tv_indentification_food_make,
								 tv_indentification_medical_make , tv_indentification_medical1;
	
	/**
	 * Per-row markers shown when a record's isNeed equals "1". This class only ever sets them to
	 * VISIBLE, so a marker shown by one response is not hidden by a later one.
	 */
	private TextView isNeed_indentification_licence,isNeed_indentification_drug,isNeed_indentification_drugmanager,
						isNeed_indentification_medical,isNeed_indentification_medical2,isNeed_indentification_food,
						isNeed_indentification_year,isNeed_indentification_bank,
						isNeed_indentification_food_make,isNeed_indentification_medical_make,isNeed_indentification_medical1;

	private TextView tv_ok , index_indentification_food;
	/**
	 * Cache for qualificationId "01" (request code 115): Dcno holds uniqueCode, Data holds
	 * expireDate and Id holds attachmentId, first as loaded and then as returned by the upload
	 * screen. The same Dcno/Data/Id/Path/reason/status pattern repeats for each type below.
	 */
	private String str_indentDcno_licence = "" , str_indentData_licence = "" , str_indentId_licence = "";
	/**
	 * attachmentId as loaded from the server. Unlike str_indentId_licence, onActivityResult does
	 * not overwrite it; only getQualification assigns it.
	 */
	private String str_indentId_licence_old = "";
	/**
	 * Record path, cancelReason and raw status code; they go to the upload screen as the path,
	 * reason and status extras.
	 */
	private String str_indentPath_licence = "" ,  str_reason_licence = "" ,str_status_licence = "";
	
	/**
	 * Cache for qualificationId "02", opened with request code 116.
	 */
	private String str_indentDcno_drug = "" , str_indentData_drug = "" , str_indentId_drug = "";
	private String str_indentId_drug_old = "";
	private String str_indentPath_drug = "" ,  str_reason_drug = "" ,str_status_drug = "";
	
	/**
	 * Cache for qualificationId "03", opened with request code 117.
	 */
	private String str_indentDcno_drugmanager = "" , str_indentData_drugmanager = "" , 
			str_indentId_drugmanager = "";
	private String str_indentId_drugmanager_old = "";
	private String str_indentPath_drugmanager = "" ,  str_reason_drugmanager = "" , 
												str_status_drugmanager = "";
	
	/**
	 * Cache for qualificationId "04", opened with request code 118.
	 */
	private String str_indentDcno_medical2 = "" , str_indentData_medical2 = "" , 
			str_indentId_medical2 = "";
	private String str_indentId_medical2_old = "";
	private String str_indentPath_medical2 = "" ,  str_reason_medical2 = "" , 
			 str_status_medical2 = "";
	
	/**
	 * Cache for qualificationId "05", opened with request code 119.
	 */
	private String str_indentDcno_medical = "" , str_indentData_medical = "" , str_indentId_medical = "";
	private String str_indentId_medical_old = "";
	private String str_indentPath_medical = "" ,  str_reason_medical = "" ,str_status_medical = "";
	
	/**
	 * Cache for qualificationId "06", opened with request code 120.
	 */
	private String str_indentDcno_food = "" , str_indentData_food = "" , str_indentId_food = "";
	private String str_indentId_food_old = "";
	private String str_indentPath_food = "" ,  str_reason_food = "" , str_status_food = "";
	
	/**
	 * Cache for qualificationId "07" (request code 121). This type keeps no code or date: its
	 * intent sends empty dcno and date extras, and its update sends empty uniqueCode and
	 * expireDate.
	 */
	private String str_indentId_year = "";
	private String str_indentId_year_old = "";
	private String str_indentPath_year = "" ,  str_reason_year = "" , str_status_year = "";
	
	/**
	 * Cache for qualificationId "08", opened with request code 123.
	 */
	private String str_indentDcno_medical1 = "" , str_indentData_medical1 = "" , str_indentId_medical1 = "";
	private String str_indentId_medical1_old = "";
	private String str_indentPath_medical1 = "" ,  str_reason_medical1 = "" ,str_status_medical1 = "";
	
	/**
	 * Cache for qualificationId "09", opened with request code 124.
	 */
	private String str_indentDcno_medical_make = "" , str_indentData_medical_make = "" , 
			str_indentId_medical_make = "";
	private String str_indentId_medical_make_old = "";
	private String str_indentPath_medical_make = "" ,  str_reason_medical_make = "" , 
												str_status_medical_make = "";
	
	/**
	 * Cache for qualificationId "10", opened with request code 125.
	 */
	private String str_indentDcno_food_make = "" , str_indentData_food_make = "" , 
			str_indentId_food_make = "";
	private String str_indentId_food_make_old = "";
	private String str_indentPath_food_make = "" ,  str_reason_food_make = "" , 
												str_status_food_make = "";
	
	/**
	 * For qualificationId "11" the card number is read from uniqueCode and travels as the dcno
	 * extra. The opening bank is read from the server's bank field and travels as the date extra,
	 * and both come back the same way.
	 */
	private String str_bankCardCode = "" , str_openingBank = "";
	/**
	 * Attachment id, path, status and rejection reason for the bank record, opened with request
	 * code 122.
	 */
	private String str_indentId_bank = "";
	private String str_indentId_bank_old = "";
	private String str_indentPath_bank = "" ,  str_reason_bank = "" ,str_status_bank = "" ;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_store_indentification_msg);
		setStatusBarFullTransparent();
		init();
	}

	@Override
	protected void findViewById() {
	}

	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		getQualification();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * Binds each row's container, status label and isNeed marker by id and registers this activity
	 * as the click listener on every label. It must run before getQualification's callback, which
	 * dereferences all of these fields.
	 */
	private void init(){
		back = (ImageView)findViewById(R.id.back);
		back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				UpdateStoreIndentificationMsgActivity.this.finish();
			}
		});
		
		save = (TextView)findViewById(R.id.save);
		save.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
			}
		});
		
		// The licence label and marker ids are spelled "lisence" in the layout, and onClick's
		// first case matches on that same id.
		rl_indentification_licence = (RelativeLayout) findViewById(R.id.rl_indentification_licence);
		tv_indentification_licence = (TextView)findViewById(R.id.tv_indentification_lisence);
		isNeed_indentification_licence = (TextView)findViewById(R.id.isneed_lisence);
		rl_indentification_drug = (RelativeLayout) findViewById(R.id.rl_indentification_drug);
		tv_indentification_drug= (TextView)findViewById(R.id.tv_indentification_drug);
		isNeed_indentification_drug = (TextView)findViewById(R.id.isneed_drug);
		rl_indentification_drugmanager = (RelativeLayout) findViewById(R.id.rl_indentification_drugmanager);
		tv_indentification_drugmanager = (TextView)findViewById(R.id.tv_indentification_drugmanager);
		isNeed_indentification_drugmanager = (TextView)findViewById(R.id.isneed_drugmanager);
		rl_indentification_medical2 = (RelativeLayout) findViewById(R.id.rl_indentification_medical2);
		tv_indentification_medical2 = (TextView)findViewById(R.id.tv_indentification_medical2);
		isNeed_indentification_medical2 = (TextView)findViewById(R.id.isneed_medical2);
		rl_indentification_medical = (RelativeLayout) findViewById(R.id.rl_indentification_medical);
		tv_indentification_medical = (TextView)findViewById(R.id.tv_indentification_medical);
		isNeed_indentification_medical = (TextView)findViewById(R.id.isneed_medical);
		rl_indentification_food = (RelativeLayout) findViewById(R.id.rl_indentification_food);
		tv_indentification_food = (TextView)findViewById(R.id.tv_indentification_food);
		isNeed_indentification_food = (TextView)findViewById(R.id.isneed_food);
		rl_indentification_year = (RelativeLayout) findViewById(R.id.rl_indentification_year);
		tv_indentification_year = (TextView)findViewById(R.id.tv_indentification_year);
		isNeed_indentification_year = (TextView)findViewById(R.id.isneed_year);
		rl_indentification_medical1 = (RelativeLayout) findViewById(R.id.rl_indentification_medical1);
		tv_indentification_medical1 = (TextView)findViewById(R.id.tv_indentification_medical1);
		isNeed_indentification_medical1 = (TextView)findViewById(R.id.isneed_medical1);
		rl_indentification_medical_make = (RelativeLayout) findViewById(R.id.rl_indentification_medical_make);
		tv_indentification_medical_make = (TextView)findViewById(R.id.tv_indentification_medical_make);
		isNeed_indentification_medical_make = (TextView)findViewById(R.id.isneed_medical_make);
		rl_indentification_food_make = (RelativeLayout) findViewById(R.id.rl_indentification_food_make);
		tv_indentification_food_make = (TextView)findViewById(R.id.tv_indentification_food_make);
		isNeed_indentification_food_make = (TextView)findViewById(R.id.isneed_food_make);
		rl_indentification_bank = (RelativeLayout) findViewById(R.id.rl_indentification_bank);
		tv_indentification_bank = (TextView)findViewById(R.id.tv_indentification_bank);
		isNeed_indentification_bank = (TextView)findViewById(R.id.isneed_bank);

		// Only the labels route clicks into onClick(View); the containers have no listener here.
		tv_indentification_licence.setOnClickListener(this);
		tv_indentification_drug.setOnClickListener(this);
		tv_indentification_drugmanager.setOnClickListener(this);
		tv_indentification_medical.setOnClickListener(this);
		tv_indentification_medical2.setOnClickListener(this);
		tv_indentification_food.setOnClickListener(this);
		tv_indentification_year.setOnClickListener(this);
		tv_indentification_bank.setOnClickListener(this);
		tv_indentification_food_make.setOnClickListener(this);
		tv_indentification_medical_make.setOnClickListener(this);
		tv_indentification_medical1.setOnClickListener(this);
	}
	
	/**
	 * 状态栏全透明
	 */
	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void setStatusBarFullTransparent() {
			// On API 21 and above the translucent flag is cleared so the window can paint its own
			// status bar background, and that background is set to transparent. The layout flags
			// let content extend beneath the bar while keeping insets stable when system bars
			// change.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//21表示5.0
				Window window = getWindow();
				window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
				window.getDecorView().setSystemUiVisibility(
				View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
				| View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
				// setStatusBarColor only takes effect while this flag is set, so it must be added
				// first.
				window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
				window.setStatusBarColor(Color.TRANSPARENT);
			} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {//19表示4.4
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			}
	}
	
	/**获取营业资质信息*/
	private void getQualification(){
		// Fetches every qualification record for the current user and rebuilds the rows from them.
		String url = getString(R.string.address_base)+"seller/kick/store/getQualification.htm";
		
		// The signature is computed over a TreeMap so keys are in sorted order. createSign
		// receives only userId; marId is posted alongside but is not part of the signed map.
		SortedMap<Object, Object> parameters = new TreeMap<Object, Object>();
		parameters.put("userId", MyApplication.getInstance().getId());
		String sign = MyApplication.getInstance().createSign(parameters);
		
		final RequestParams params = new RequestParams();
		params.put("userId", MyApplication.getInstance().getId());
		// marId carries the value returned by PhoneInfoUtils.getDeviceid().
		params.put("marId", new PhoneInfoUtils(UpdateStoreIndentificationMsgActivity.this).getDeviceid());
		params.put("sign", sign);
		RestClient.asyPost(getApplicationContext(), url, params, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				System.out.println("获取营业资质状态:"+response.toString());
				// Codes are compared as strings. optString turns a numeric 200 into "200", and a
				// missing code becomes "", which falls through to the toast branch.
				if(response.optString("code").equals("202")){
					MyApplication.getInstance().outforce_login(UpdateStoreIndentificationMsgActivity.this);
				}else if(response.optString("code").equals("200")){
					// Hide every row first so that types absent from this response, or dropped
					// since the last fetch, are not left showing from before.
					rl_indentification_licence.setVisibility(View.GONE);
					rl_indentification_drug.setVisibility(View.GONE);
					rl_indentification_drugmanager.setVisibility(View.GONE);
					rl_indentification_medical.setVisibility(View.GONE);
					rl_indentification_medical2.setVisibility(View.GONE);
					rl_indentification_food.setVisibility(View.GONE);
					rl_indentification_year.setVisibility(View.GONE);
					rl_indentification_bank.setVisibility(View.GONE);
					rl_indentification_food_make.setVisibility(View.GONE);
					rl_indentification_medical_make.setVisibility(View.GONE);
					rl_indentification_medical1.setVisibility(View.GONE);
					
					try {
						// getJSONArray throws if data is missing or is not an array, and the catch
						// then leaves every row hidden. If a later element is not an object, rows
						// filled before it stay shown.
						JSONArray ja = response.getJSONArray("data");
						
						// Each element is tested against every qualificationId in turn. Unknown
						// ids match nothing and are skipped; a repeated id overwrites the earlier
						// entry's cache and label.
						for(int i=0 ; i<ja.length() ; i++){
							JSONObject jo_k = ja.getJSONObject(i);
							
							// Type "01": cache the record, label it from its status and reveal the
							// row. Status "1" means under review, "2" approved, "0" rejected, "-1"
							// expired and "-2" not submitted; any other value leaves the label
							// text as it was.
							if(jo_k.optString("qualificationId").equals("01")){
								str_indentData_licence = jo_k.optString("expireDate");
								str_indentDcno_licence = jo_k.optString("uniqueCode");
								str_indentId_licence = jo_k.optString("attachmentId");
								// The working id and its _old copy start equal here; only the
								// working id changes after an upload.
								str_indentId_licence_old = jo_k.optString("attachmentId");
								str_indentPath_licence = jo_k.optString("path");
								str_status_licence = jo_k.optString("status");
								str_reason_licence = jo_k.optString("cancelReason");
								if(jo_k.optString("status").equals("1")){
									tv_indentification_licence.setText("审核中 >");
								}else if(jo_k.optString("status").equals("2")){
									tv_indentification_licence.setText("审核通过 >");
								}else if(jo_k.optString("status").equals("0")){
									tv_indentification_licence.setText("已驳回 >");
								}else if(jo_k.optString("status").equals("-1")){
									tv_indentification_licence.setText("过期 >");
								}else if(jo_k.optString("status").equals("-2")){
									tv_indentification_licence.setText("未提交 >");
								}
								rl_indentification_licence.setVisibility(View.VISIBLE);
								
								// Only isNeed "1" reveals the marker; any other value leaves its
								// visibility untouched.
								if(jo_k.optString("isNeed").equals("1")){
									isNeed_indentification_licence.setVisibility(View.VISIBLE);
								}
							}
							
							// Type "02", handled the same way as "01".
							if(jo_k.optString("qualificationId").equals("02")){
								str_indentData_drug = jo_k.optString("expireDate");
								str_indentDcno_drug = jo_k.optString("uniqueCode");
								str_indentId_drug = jo_k.optString("attachmentId");
								str_indentId_drug_old = jo_k.optString("attachmentId");
								str_indentPath_drug = jo_k.optString("path");
								str_status_drug = jo_k.optString("status");
								str_reason_drug = jo_k.optString("cancelReason");
								if(jo_k.optString("status").equals("1")){
									tv_indentification_drug.setText("审核中 >");
								}else if(jo_k.optString("status").equals("2")){
									tv_indentification_drug.setText("审核通过 >");
								}else if(jo_k.optString("status").equals("0")){
									tv_indentification_drug.setText("已驳回 >");
								}else if(jo_k.optString("status").equals("-1")){
									tv_indentification_drug.setText("过期 >");
								}else if(jo_k.optString("status").equals("-2")){
									tv_indentification_drug.setText("未提交 >");
								}
								rl_indentification_drug.setVisibility(View.VISIBLE);

								if(jo_k.optString("isNeed").equals("1")){
									isNeed_indentification_drug.setVisibility(View.VISIBLE);
								}
							}
							
							// Type "03", handled the same way as "01".
							if(jo_k.optString("qualificationId").equals("03")){
								str_indentData_drugmanager = jo_k.optString("expireDate");
								str_indentDcno_drugmanager = jo_k.optString("uniqueCode");
								str_indentId_drugmanager = jo_k.optString("attachmentId");
								str_indentId_drugmanager_old = jo_k.optString("attachmentId");
								str_indentPath_drugmanager = jo_k.optString("path");
								str_status_drugmanager = jo_k.optString("status");
								str_reason_drugmanager = jo_k.optString("cancelReason");
								if(jo_k.optString("status").equals("1")){
									tv_indentification_drugmanager.setText("审核中 >");
								}else if(jo_k.optString("status").equals("2")){
									tv_indentification_drugmanager.setText("审核通过 >");
								}else if(jo_k.optString("status").equals("0")){
									tv_indentification_drugmanager.setText("已驳回 >");
								}else if(jo_k.optString("status").equals("-1")){
									tv_indentification_drugmanager.setText("过期 >");
								}else if(jo_k.optString("status").equals("-2")){
									tv_indentification_drugmanager.setText("未提交 >");
								}
								rl_indentification_drugmanager.setVisibility(View.VISIBLE);

								if(jo_k.optString("isNeed").equals("1")){
									isNeed_indentification_drugmanager.setVisibility(View.VISIBLE);
								}
							}
							
							// Type "04", handled the same way as "01", filling the medical2 row.
							if(jo_k.optString("qualificationId").equals("04")){
								str_indentData_medical2 = jo_k.optString("expireDate");
								str_indentDcno_medical2 = jo_k.optString("uniqueCode");
								str_indentId_medical2 = jo_k.optString("attachmentId");
								str_indentId_medical2_old = jo_k.optString("attachmentId");
								str_indentPath_medical2 = jo_k.optString("path");
								str_status_medical2 = jo_k.optString("status");
								str_reason_medical2 = jo_k.optString("cancelReason");
								if(jo_k.optString("status").equals("1")){
									tv_indentification_medical2.setText("审核中 >");
								}else if(jo_k.optString("status").equals("2")){
									tv_indentification_medical2.setText("审核通过 >");
								}else if(jo_k.optString("status").equals("0")){
									tv_indentification_medical2.setText("已驳回 >");
								}else if(jo_k.optString("status").equals("-1")){
									tv_indentification_medical2.setText("过期 >");
								}else if(jo_k.optString("status").equals("-2")){
									tv_indentification_medical2.setText("未提交 >");
								}
								rl_indentification_medical2.setVisibility(View.VISIBLE);

								if(jo_k.optString("isNeed").equals("1")){
									isNeed_indentification_medical2.setVisibility(View.VISIBLE);
								}

							}
							
							// Type "05", handled the same way as "01", filling the medical row.
							if(jo_k.optString("qualificationId").equals("05")){
								str_indentData_medical = jo_k.optString("expireDate");
								str_indentDcno_medical = jo_k.optString("uniqueCode");
								str_indentId_medical = jo_k.optString("attachmentId");
								str_indentId_medical_old = jo_k.optString("attachmentId");
								str_indentPath_medical = jo_k.optString("path");
								str_status_medical = jo_k.optString("status");
								str_reason_medical = jo_k.optString("cancelReason");
								if(jo_k.optString("status").equals("1")){
									tv_indentification_medical.setText("审核中 >");
								}else if(jo_k.optString("status").equals("2")){
									tv_indentification_medical.setText("审核通过 >");
								}else if(jo_k.optString("status").equals("0")){
									tv_indentification_medical.setText("已驳回 >");
								}else if(jo_k.optString("status").equals("-1")){
									tv_indentification_medical.setText("过期 >");
								}else if(jo_k.optString("status").equals("-2")){
									tv_indentification_medical.setText("未提交 >");
								}
								rl_indentification_medical.setVisibility(View.VISIBLE);

								if(jo_k.optString("isNeed").equals("1")){
									isNeed_indentification_medical.setVisibility(View.VISIBLE);
								}
							}
							
							// Type "06", handled the same way as "01".
							if(jo_k.optString("qualificationId").equals("06")){
								str_indentData_food = jo_k.optString("expireDate");
								str_indentDcno_food = jo_k.optString("uniqueCode");
								str_indentId_food = jo_k.optString("attachmentId");
								str_indentId_food_old = jo_k.optString("attachmentId");
								str_indentPath_food = jo_k.optString("path");
								str_status_food = jo_k.optString("status");
								str_reason_food = jo_k.optString("cancelReason");
								if(jo_k.optString("status").equals("1")){
									tv_indentification_food.setText("审核中 >");
								}else if(jo_k.optString("status").equals("2")){
									tv_indentification_food.setText("审核通过 >");
								}else if(jo_k.optString("status").equals("0")){
									tv_indentification_food.setText("已驳回 >");
								}else if(jo_k.optString("status").equals("-1")){
									tv_indentification_food.setText("过期 >");
								}else if(jo_k.optString("status").equals("-2")){
									tv_indentification_food.setText("未提交 >");
								}
								rl_indentification_food.setVisibility(View.VISIBLE);

								if(jo_k.optString("isNeed").equals("1")){
									isNeed_indentification_food.setVisibility(View.VISIBLE);
								}
							}
							
							// Type "08", handled the same way as "01", filling the medical1 row.
							if(jo_k.optString("qualificationId").equals("08")){
								str_indentData_medical1 = jo_k.optString("expireDate");
								str_indentDcno_medical1 = jo_k.optString("uniqueCode");
								str_indentId_medical1 = jo_k.optString("attachmentId");
								str_indentId_medical1_old = jo_k.optString("attachmentId");
								str_indentPath_medical1 = jo_k.optString("path");
								str_status_medical1 = jo_k.optString("status");
								str_reason_medical1 = jo_k.optString("cancelReason");
								if(jo_k.optString("status").equals("1")){
									tv_indentification_medical1.setText("审核中 >");
								}else if(jo_k.optString("status").equals("2")){
									tv_indentification_medical1.setText("审核通过 >");
								}else if(jo_k.optString("status").equals("0")){
									tv_indentification_medical1.setText("已驳回 >");
								}else if(jo_k.optString("status").equals("-1")){
									tv_indentification_medical1.setText("过期 >");
								}else if(jo_k.optString("status").equals("-2")){
									tv_indentification_medical1.setText("未提交 >");
								}
								rl_indentification_medical1.setVisibility(View.VISIBLE);

								if(jo_k.optString("isNeed").equals("1")){
									isNeed_indentification_medical1.setVisibility(View.VISIBLE);
								}
							}
							
							// Type "09", handled the same way as "01".
							if(jo_k.optString("qualificationId").equals("09")){
								str_indentData_medical_make = jo_k.optString("expireDate");
								str_indentDcno_medical_make = jo_k.optString("uniqueCode");
								str_indentId_medical_make = jo_k.optString("attachmentId");
								str_indentId_medical_make_old = jo_k.optString("attachmentId");
								str_indentPath_medical_make = jo_k.optString("path");
								str_status_medical_make = jo_k.optString("status");
								str_reason_medical_make = jo_k.optString("cancelReason");
								if(jo_k.optString("status").equals("1")){
									tv_indentification_medical_make.setText("审核中 >");
								}else if(jo_k.optString("status").equals("2")){
									tv_indentification_medical_make.setText("审核通过 >");
								}else if(jo_k.optString("status").equals("0")){
									tv_indentification_medical_make.setText("已驳回 >");
								}else if(jo_k.optString("status").equals("-1")){
									tv_indentification_medical_make.setText("过期 >");
								}else if(jo_k.optString("status").equals("-2")){
									tv_indentification_medical_make.setText("未提交 >");
								}
								rl_indentification_medical_make.setVisibility(View.VISIBLE);

								if(jo_k.optString("isNeed").equals("1")){
									isNeed_indentification_medical_make.setVisibility(View.VISIBLE);
								}
							}
							
							// Type "10", handled the same way as "01".
							if(jo_k.optString("qualificationId").equals("10")){
								str_indentData_food_make = jo_k.optString("expireDate");
								str_indentDcno_food_make = jo_k.optString("uniqueCode");
								str_indentId_food_make = jo_k.optString("attachmentId");
								str_indentId_food_make_old = jo_k.optString("attachmentId");
								str_indentPath_food_make = jo_k.optString("path");
								str_status_food_make = jo_k.optString("status");
								str_reason_food_make = jo_k.optString("cancelReason");
								if(jo_k.optString("status").equals("1")){
									tv_indentification_food_make.setText("审核中 >");
								}else if(jo_k.optString("status").equals("2")){
									tv_indentification_food_make.setText("审核通过 >");
								}else if(jo_k.optString("status").equals("0")){
									tv_indentification_food_make.setText("已驳回 >");
								}else if(jo_k.optString("status").equals("-1")){
									tv_indentification_food_make.setText("过期 >");
								}else if(jo_k.optString("status").equals("-2")){
									tv_indentification_food_make.setText("未提交 >");
								}
								rl_indentification_food_make.setVisibility(View.VISIBLE);

								if(jo_k.optString("isNeed").equals("1")){
									isNeed_indentification_food_make.setVisibility(View.VISIBLE);
								}
							}
							
							// Type "07" reads no expireDate or uniqueCode; only its attachment,
							// path, status and reason are kept.
							if(jo_k.optString("qualificationId").equals("07")){
								str_indentId_year = jo_k.optString("attachmentId");
								str_indentId_year_old = jo_k.optString("attachmentId");
								str_indentPath_year = jo_k.optString("path");
								str_status_year = jo_k.optString("status");
								str_reason_year = jo_k.optString("cancelReason");
								if(jo_k.optString("status").equals("1")){
									tv_indentification_year.setText("审核中 >");
								}else if(jo_k.optString("status").equals("2")){
									tv_indentification_year.setText("审核通过 >");
								}else if(jo_k.optString("status").equals("0")){
									tv_indentification_year.setText("已驳回 >");
								}else if(jo_k.optString("status").equals("-1")){
									tv_indentification_year.setText("过期 >");
								}else if(jo_k.optString("status").equals("-2")){
									tv_indentification_year.setText("未提交 >");
								}
								rl_indentification_year.setVisibility(View.VISIBLE);

								if(jo_k.optString("isNeed").equals("1")){
									isNeed_indentification_year.setVisibility(View.VISIBLE);
								}
							}
							
							// Type "11" keeps uniqueCode as the card number and the extra bank
							// field as the opening bank, and has no expireDate.
							if(jo_k.optString("qualificationId").equals("11")){
								str_indentId_bank = jo_k.optString("attachmentId");
								str_indentId_bank_old = jo_k.optString("attachmentId");
								str_indentPath_bank = jo_k.optString("path");
								str_bankCardCode = jo_k.optString("uniqueCode");
								str_openingBank = jo_k.optString("bank");
								str_status_bank = jo_k.optString("status");
								str_reason_bank = jo_k.optString("cancelReason");
								if(jo_k.optString("status").equals("1")){
									tv_indentification_bank.setText("审核中 >");
								}else if(jo_k.optString("status").equals("2")){
									tv_indentification_bank.setText("审核通过 >");
								}else if(jo_k.optString("status").equals("0")){
									tv_indentification_bank.setText("已驳回 >");
								}else if(jo_k.optString("status").equals("-1")){
									tv_indentification_bank.setText("过期 >");
								}else if(jo_k.optString("status").equals("-2")){
									tv_indentification_bank.setText("未提交 >");
								}
								rl_indentification_bank.setVisibility(View.VISIBLE);

								if(jo_k.optString("isNeed").equals("1")){
									isNeed_indentification_bank.setVisibility(View.VISIBLE);
								}
							}
						}
						
					} catch (JSONException e) {
						// A parse error is only printed; no toast is shown, and rows already
						// handled keep their state.
						e.printStackTrace();
					}
				}else{
					// Any code other than 200 or 202 shows the server's msg text.
					Toast.makeText(getApplicationContext(),  response.optString("msg"), Toast.LENGTH_LONG).show();
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				// Runs when the request fails and the error body parses as JSON; the overload
				// below covers a body that does not. Both show the same network-failure toast.
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.network_fail), Toast.LENGTH_LONG).show();	
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.network_fail), Toast.LENGTH_LONG).show();	
			}
		});
	}
	

	/**修改营业资质信息 
	 * @param id 营业资质id
	 * @param uniqueCode 营业资质区分码
	 * @param bank 营业资质开户行
	 * @param path 营业资质照片路径
	 * @param expireDate 过期日期
	 * @param attachmentId 附件id
	 * */
	private void updateQualification(String id , String uniqueCode , String bank , String expireDate ,String attachmentId ,String path){
		// Posts one edited record. id is the qualificationId ("01" to "11"), not the attachment
		// id, which travels separately as attachmentId.
		String url = getString(R.string.address_base)+"seller/kick/store/updateQualification.htm";
		
		// userId, id, attachmentId and path are always signed; uniqueCode, bank and expireDate are
		// signed only when non-empty. For the bank row, for example, the keys sort as
		// attachmentId, bank, id, path, uniqueCode, userId, and expireDate is left out because it
		// is passed as "".
		SortedMap<Object, Object> parameters = new TreeMap<Object, Object>();
		parameters.put("userId", MyApplication.getInstance().getId());
		parameters.put("id", id);
		// A null uniqueCode, bank or expireDate throws NullPointerException at these checks. The
		// upload screen's extras yield null for any key it did not set.
		if(!uniqueCode.equals("")){
			parameters.put("uniqueCode", uniqueCode);
		}
		if(!bank.equals("")){
			parameters.put("bank", bank);
		}
		if(!expireDate.equals("")){
			parameters.put("expireDate", expireDate);
		}
		parameters.put("attachmentId", attachmentId);
		parameters.put("path", path);
		String sign = MyApplication.getInstance().createSign(parameters);
		
		// The posted params carry all three optional fields, empty ones as "", while the signature
		// above covers only the non-empty ones.
		final RequestParams params = new RequestParams();
		params.put("userId", MyApplication.getInstance().getId());
		params.put("id", id);
		params.put("uniqueCode", uniqueCode);
		params.put("bank", bank);
		params.put("expireDate", expireDate);
		params.put("attachmentId", attachmentId);
		params.put("path", path);
		params.put("marId", new PhoneInfoUtils(UpdateStoreIndentificationMsgActivity.this).getDeviceid());
		params.put("sign", sign);
		
		System.out.println("修改资质参数:"+params);
		
		RestClient.asyPost(getApplicationContext(), url, params, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				System.out.println("修改营业资质状态:"+response.toString());
				if(response.optString("code").equals("202")){
					MyApplication.getInstance().outforce_login(UpdateStoreIndentificationMsgActivity.this);
				}else if(response.optString("code").equals("200")){
					// On success, reload everything so the labels, visibility and caches reflect
					// the server's new state, including any status change from the upload.
					getQualification();
				}else{
					Toast.makeText(getApplicationContext(),  response.optString("msg"), Toast.LENGTH_LONG).show();
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.network_fail), Toast.LENGTH_LONG).show();	
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.network_fail), Toast.LENGTH_LONG).show();	
			}
		});
		
	}

	/**
	 * Maps a status code to the same labels getQualification writes inline, without the trailing "
	 * >"; an unknown code yields "". The checks are separate ifs, but the codes are distinct, so
	 * at most one assignment happens.
	 */
	private String getStatus(String mstatus){
		String status = "";
		if(mstatus.equals("1")){
			status = "审核中";
		}
		if(mstatus.equals("2")){
			status = "审核通过";
		}
		if(mstatus.equals("0")){
			status = "已驳回";
		}
		if(mstatus.equals("-1")){
			status = "过期";
		}
		if(mstatus.equals("-2")){
			status = "未提交";
		}
		return status;
	}
	
	@Override
	public void onClick(View v) {
		// Each case opens UploadIndentificationPhoneActivity with the tapped row's cache, using
		// status, dcno, date, id, path and reason extras plus reupload set to "1". The from extra
		// is the request code as a string, and onActivityResult uses that same request code to
		// choose the qualificationId.
		switch(v.getId()){
			// Request code 115 comes back as qualificationId "01".
			case R.id.tv_indentification_lisence://营业执照
				Intent intent_indentification_licence = new Intent(UpdateStoreIndentificationMsgActivity.this , UploadIndentificationPhoneActivity.class);
				intent_indentification_licence.putExtra("status", str_status_licence);
				intent_indentification_licence.putExtra("from", "115");
				intent_indentification_licence.putExtra("dcno", str_indentDcno_licence);
				intent_indentification_licence.putExtra("date", str_indentData_licence);
				intent_indentification_licence.putExtra("id", str_indentId_licence);
				intent_indentification_licence.putExtra("path", str_indentPath_licence);
				intent_indentification_licence.putExtra("reupload", "1");
				intent_indentification_licence.putExtra("reason", str_reason_licence);
				startActivityForResult(intent_indentification_licence, 115);
			break;
			// Request code 116 comes back as qualificationId "02".
			case R.id.tv_indentification_drug://药品许可证
				Intent intent_indentification_drug = new Intent(UpdateStoreIndentificationMsgActivity.this , UploadIndentificationPhoneActivity.class);
				intent_indentification_drug.putExtra("status", str_status_drug);
				intent_indentification_drug.putExtra("from", "116");
				intent_indentification_drug.putExtra("dcno", str_indentDcno_drug);
				intent_indentification_drug.putExtra("date", str_indentData_drug);
				intent_indentification_drug.putExtra("id", str_indentId_drug);
				intent_indentification_drug.putExtra("path", str_indentPath_drug);
				intent_indentification_drug.putExtra("reupload", "1");
				intent_indentification_drug.putExtra("reason", str_reason_drug);
				startActivityForResult(intent_indentification_drug, 116);
			break;
			// Request code 117 comes back as qualificationId "03".
			case R.id.tv_indentification_drugmanager://药品经营人员证
				Intent intent_indentification_drugmanager = new Intent(UpdateStoreIndentificationMsgActivity.this , UploadIndentificationPhoneActivity.class);
				intent_indentification_drugmanager.putExtra("status", str_status_drugmanager);
				intent_indentification_drugmanager.putExtra("from", "117");
				intent_indentification_drugmanager.putExtra("dcno", str_indentDcno_drugmanager);
				intent_indentification_drugmanager.putExtra("date", str_indentData_drugmanager);
				intent_indentification_drugmanager.putExtra("id", str_indentId_drugmanager);
				intent_indentification_drugmanager.putExtra("path", str_indentPath_drugmanager);
				intent_indentification_drugmanager.putExtra("reupload", "1");
				intent_indentification_drugmanager.putExtra("reason", str_reason_drugmanager);
				startActivityForResult(intent_indentification_drugmanager, 117);
			break;
			// Request code 118 comes back as qualificationId "04".
			case R.id.tv_indentification_medical2://医疗许可证
				Intent intent_indentification_medical2 = new Intent(UpdateStoreIndentificationMsgActivity.this , UploadIndentificationPhoneActivity.class);
				intent_indentification_medical2.putExtra("status", str_status_medical2);
				intent_indentification_medical2.putExtra("from", "118");
				intent_indentification_medical2.putExtra("dcno", str_indentDcno_medical2);
				intent_indentification_medical2.putExtra("date", str_indentData_medical2);
				intent_indentification_medical2.putExtra("id", str_indentId_medical2);
				intent_indentification_medical2.putExtra("path", str_indentPath_medical2);
				intent_indentification_medical2.putExtra("reason", str_reason_medical2);
				intent_indentification_medical2.putExtra("reupload", "1");
				startActivityForResult(intent_indentification_medical2, 118);
			break;
			// Request code 119 comes back as qualificationId "05".
			case R.id.tv_indentification_medical://二类医疗证明
				Intent intent_indentification_medical = new Intent(UpdateStoreIndentificationMsgActivity.this , UploadIndentificationPhoneActivity.class);
				intent_indentification_medical.putExtra("status", str_status_medical);
				intent_indentification_medical.putExtra("from", "119");
				intent_indentification_medical.putExtra("dcno", str_indentDcno_medical);
				intent_indentification_medical.putExtra("date", str_indentData_medical);
				intent_indentification_medical.putExtra("id", str_indentId_medical);
				intent_indentification_medical.putExtra("path", str_indentPath_medical);
				intent_indentification_medical.putExtra("reason", str_reason_medical);
				intent_indentification_medical.putExtra("reupload", "1");
				startActivityForResult(intent_indentification_medical, 119);
			break;
			// Request code 120 comes back as qualificationId "06".
			case R.id.tv_indentification_food://食品许可证
				Intent intent_indentification_food = new Intent(UpdateStoreIndentificationMsgActivity.this , UploadIndentificationPhoneActivity.class);
				intent_indentification_food.putExtra("status", str_status_food);
				intent_indentification_food.putExtra("from", "120");
				intent_indentification_food.putExtra("dcno", str_indentDcno_food);
				intent_indentification_food.putExtra("date", str_indentData_food);
				intent_indentification_food.putExtra("id", str_indentId_food);
				intent_indentification_food.putExtra("path", str_indentPath_food);
				intent_indentification_food.putExtra("reason", str_reason_food);
				intent_indentification_food.putExtra("reupload", "1");				
				startActivityForResult(intent_indentification_food, 120);
			break;
			// Request code 123 comes back as qualificationId "08"; request codes do not follow
			// qualificationId order.
			case R.id.tv_indentification_medical1://三类医疗证明
				Intent intent_indentification_medical1 = new Intent(UpdateStoreIndentificationMsgActivity.this , UploadIndentificationPhoneActivity.class);
				intent_indentification_medical1.putExtra("status", str_status_medical1);
				intent_indentification_medical1.putExtra("from", "123");
				intent_indentification_medical1.putExtra("dcno", str_indentDcno_medical1);
				intent_indentification_medical1.putExtra("date", str_indentData_medical1);
				intent_indentification_medical1.putExtra("id", str_indentId_medical1);
				intent_indentification_medical1.putExtra("path", str_indentPath_medical1);
				intent_indentification_medical1.putExtra("reason", str_reason_medical1);
				intent_indentification_medical1.putExtra("reupload", "1");
				startActivityForResult(intent_indentification_medical1, 123);
			break;
			// Request code 124 comes back as qualificationId "09".
			case R.id.tv_indentification_medical_make://医疗生产
				Intent intent_indentification_medical_make = new Intent(UpdateStoreIndentificationMsgActivity.this , UploadIndentificationPhoneActivity.class);
				intent_indentification_medical_make.putExtra("status", str_status_medical_make);
				intent_indentification_medical_make.putExtra("from", "124");	
				intent_indentification_medical_make.putExtra("dcno", str_indentDcno_medical_make);
				intent_indentification_medical_make.putExtra("date", str_indentData_medical_make);
				intent_indentification_medical_make.putExtra("id", str_indentId_medical_make);
				intent_indentification_medical_make.putExtra("path", str_indentPath_medical_make);
				intent_indentification_medical_make.putExtra("reason", str_reason_medical_make);
				intent_indentification_medical_make.putExtra("reupload", "1");
				startActivityForResult(intent_indentification_medical_make, 124);
			break;
			// Request code 125 comes back as qualificationId "10".
			case R.id.tv_indentification_food_make://食品生产
				Intent intent_indentification_food_make = new Intent(UpdateStoreIndentificationMsgActivity.this , UploadIndentificationPhoneActivity.class);
				intent_indentification_food_make.putExtra("status", str_status_food_make);
				intent_indentification_food_make.putExtra("from", "125");				
				intent_indentification_food_make.putExtra("dcno", str_indentDcno_food_make);
				intent_indentification_food_make.putExtra("date", str_indentData_food_make);
				intent_indentification_food_make.putExtra("id", str_indentId_food_make);
				intent_indentification_food_make.putExtra("path", str_indentPath_food_make);
				intent_indentification_food_make.putExtra("reason", str_reason_food_make);
				intent_indentification_food_make.putExtra("reupload", "1");
				startActivityForResult(intent_indentification_food_make, 125);
			break;
			// Request code 121 comes back as qualificationId "07". dcno and date are sent empty
			// because this type caches neither.
			case R.id.tv_indentification_year://年报
				Intent intent_indentification_year = new Intent(UpdateStoreIndentificationMsgActivity.this , UploadIndentificationPhoneActivity.class);
				intent_indentification_year.putExtra("status", str_status_year);
				intent_indentification_year.putExtra("from", "121");				
				intent_indentification_year.putExtra("dcno", "");
				intent_indentification_year.putExtra("date", "");
				intent_indentification_year.putExtra("id", str_indentId_year);
				intent_indentification_year.putExtra("path", str_indentPath_year);
				intent_indentification_year.putExtra("reason", str_reason_year);
				intent_indentification_year.putExtra("reupload", "1");
				startActivityForResult(intent_indentification_year, 121);
			break;
			// Request code 122 comes back as qualificationId "11". dcno carries the card number
			// and date the opening bank, matching how onActivityResult reads them back.
			case R.id.tv_indentification_bank://结算银行信息
				Intent intent_indentification_bank = new Intent(UpdateStoreIndentificationMsgActivity.this , UploadIndentificationPhoneActivity.class);
				intent_indentification_bank.putExtra("status", str_status_bank);
				intent_indentification_bank.putExtra("from", "122");				
				intent_indentification_bank.putExtra("dcno", str_bankCardCode);
				intent_indentification_bank.putExtra("date", str_openingBank);
				intent_indentification_bank.putExtra("id", str_indentId_bank);
				intent_indentification_bank.putExtra("path", str_indentPath_bank);
				intent_indentification_bank.putExtra("reason", str_reason_bank);
				intent_indentification_bank.putExtra("reupload", "1");
				startActivityForResult(intent_indentification_bank, 122);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK is acted on; a cancelled upload leaves the caches untouched, and
		// onResume's fetch still runs. For OK results, data and its extras must both be present,
		// since every read below dereferences them.
		switch (resultCode) {
		case RESULT_OK:
			// The cache is overwritten before the update is sent, so a second tap before the
			// refetch lands reopens the upload screen with the new values.
			if(requestCode==115){//营业执照
				str_indentData_licence = data.getExtras().getString("date");
				str_indentDcno_licence = data.getExtras().getString("dcno");
				str_indentId_licence = data.getExtras().getString("id");
				str_indentPath_licence = data.getExtras().getString("path");
				
				// The licence update passes "" for bank; its code and date are signed only if the
				// upload result had them non-empty.
				updateQualification("01", str_indentDcno_licence, "",str_indentData_licence
						, str_indentId_licence , str_indentPath_licence);
			}
			// Request code 116 is sent as qualificationId "02", with the same argument layout as
			// the licence.
			if(requestCode==116){//药品经营许可证
				str_indentData_drug = data.getExtras().getString("date");
				str_indentDcno_drug = data.getExtras().getString("dcno");
				str_indentId_drug = data.getExtras().getString("id");
				str_indentPath_drug = data.getExtras().getString("path");
				
				updateQualification("02", str_indentDcno_drug, "",str_indentData_drug 
						, str_indentId_drug , str_indentPath_drug);
			}
			// Request code 117 is sent as qualificationId "03".
			if(requestCode==117){//药品经营人员证
				str_indentData_drugmanager = data.getExtras().getString("date");
				str_indentDcno_drugmanager = data.getExtras().getString("dcno");
				str_indentId_drugmanager = data.getExtras().getString("id");
				str_indentPath_drugmanager = data.getExtras().getString("path");
				
				updateQualification("03", str_indentDcno_drugmanager, "",str_indentData_drugmanager 
						, str_indentId_drugmanager , str_indentPath_drugmanager);
			}
			// Request code 118 is sent as qualificationId "04".
			if(requestCode==118){//医疗许可证
				str_indentData_medical2 = data.getExtras().getString("date");
				str_indentDcno_medical2 = data.getExtras().getString("dcno");
				str_indentId_medical2 = data.getExtras().getString("id");
				str_indentPath_medical2 = data.getExtras().getString("path");
				
				updateQualification("04", str_indentDcno_medical2, "",str_indentData_medical2
						, str_indentId_medical2 , str_indentPath_medical2);
			}
			
			// Request code 119 is sent as qualificationId "05".
			if(requestCode==119){//二类医疗证明
				str_indentData_medical = data.getExtras().getString("date");
				str_indentDcno_medical = data.getExtras().getString("dcno");
				str_indentId_medical = data.getExtras().getString("id");
				str_indentPath_medical = data.getExtras().getString("path");
				
				updateQualification("05", str_indentDcno_medical, "",str_indentData_medical 
						, str_indentId_medical , str_indentPath_medical);
			}
			// Request code 120 is sent as qualificationId "06".
			if(requestCode==120){//食品许可证
				str_indentData_food = data.getExtras().getString("date");
				str_indentDcno_food = data.getExtras().getString("dcno");
				str_indentId_food = data.getExtras().getString("id");
				str_indentPath_food = data.getExtras().getString("path");
				
				updateQualification("06", str_indentDcno_food, "",str_indentData_food
						, str_indentId_food , str_indentPath_food);
			}
	
			// Request code 123 is sent as qualificationId "08".
			if(requestCode==123){//三类医疗许可证
				str_indentData_medical1 = data.getExtras().getString("date");
				str_indentDcno_medical1 = data.getExtras().getString("dcno");
				str_indentId_medical1 = data.getExtras().getString("id");
				str_indentPath_medical1 = data.getExtras().getString("path");
				
				updateQualification("08", str_indentDcno_medical1, "",str_indentData_medical1 
						, str_indentId_medical1 , str_indentPath_medical1);
			}
			// Request code 124 is sent as qualificationId "09".
			if(requestCode==124){//医疗生产
				str_indentData_medical_make = data.getExtras().getString("date");
				str_indentDcno_medical_make = data.getExtras().getString("dcno");
				str_indentId_medical_make = data.getExtras().getString("id");
				str_indentPath_medical_make = data.getExtras().getString("path");
				
				updateQualification("09", str_indentDcno_medical_make, "",str_indentData_medical_make 
						, str_indentId_medical_make , str_indentPath_medical_make);
			}
			// Request code 125 is sent as qualificationId "10".
			if(requestCode==125){//食品生产
				str_indentData_food_make = data.getExtras().getString("date");
				str_indentDcno_food_make = data.getExtras().getString("dcno");
				str_indentId_food_make = data.getExtras().getString("id");
				str_indentPath_food_make = data.getExtras().getString("path");
				
				updateQualification("10", str_indentDcno_food_make, "",str_indentData_food_make
						, str_indentId_food_make , str_indentPath_food_make);
				
			}
			// Request code 121 is sent as qualificationId "07" with uniqueCode, bank and
			// expireDate all "", so only userId, id, attachmentId and path are signed.
			if(requestCode==121){//年报
				str_indentId_year = data.getExtras().getString("id");
				str_indentPath_year = data.getExtras().getString("path");
				
				updateQualification("07", "","","", str_indentId_year , str_indentPath_year);
			}
			// Request code 122 is sent as qualificationId "11". The dcno extra becomes uniqueCode,
			// the date extra becomes bank, and expireDate is "" and left out of the signature.
			if(requestCode==122){//结算银行账户信息
				str_indentId_bank = data.getExtras().getString("id");
				str_indentPath_bank = data.getExtras().getString("path");
				str_bankCardCode = data.getExtras().getString("dcno");
				str_openingBank = data.getExtras().getString("date");
				
				updateQualification("11", str_bankCardCode,str_openingBank,"", str_indentId_bank 
						, str_indentPath_bank);
			}
			break;
		default:
			break;
		}
	}
}
