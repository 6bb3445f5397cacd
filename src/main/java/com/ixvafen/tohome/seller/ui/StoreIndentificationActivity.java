/*
 * Shows the seller's store certification state and routes the user onward from it. Each time the
 * screen resumes, getIndentificationStatus posts the signed userId and device id. On a "200" reply
 * it highlights one of three tabs through changeTab, sets the status label text, loads the store
 * image and name, and records the state in str_status for onClick to read. From the status label,
 * onClick opens a certification screen chosen by str_status. The jump button and an approved state
 * lead to HomeActivity, while the logout dialog returns to LoginActivity after clearing session
 * values held in MyApplication.
 */
package com.ixvafen.tohome.seller.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ixvafen.tohome.seller.MyApplication;
import com.ixvafen.tohome.seller.R;
import com.ixvafen.tohome.seller.base.BaseFragmentActivity;
import com.ixvafen.tohome.seller.common.ByklVolley;
import com.ixvafen.tohome.seller.utils.PhoneInfoUtils;
import com.ixvafen.tohome.seller.zhongxin.RestClient;

import java.util.SortedMap;
import java.util.TreeMap;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class StoreIndentificationActivity extends BaseFragmentActivity implements OnClickListener{

	
	private TextView outactivity;
	private TextView jumpStore;
	/**
	 * One of three tabs; changeTab highlights at most one of them, for type "1", "2" or "3".
	 */
	private TextView no_indentification;
	private TextView ing_indentification;
	private TextView ed_indentification;
	private ImageView storeImg;
	private TextView name;
	/**
	 * Built anew on each tap of outactivity; the confirm and cancel handlers read this field to
	 * dismiss the dialog that was just shown.
	 */
	private AlertDialog confirmDeleteDialog_out = null;
	private TextView tv_status;
	/**
	 * Starts empty and is set only on a "200" reply whose status is -1, 0, 1 or 2; onClick
	 * compares it against those four values.
	 */
	private String str_status = "";
	
	/**
	 * init must run after setContentView, because every lookup in it searches that layout.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_store_indentification);
		setStatusBarFullTransparent();
		init();
	}	
	@Override
	protected void findViewById() {
		
	}
	protected void onPause() {
		super.onPause();
	}
	/**
	 * Refetching here means that coming back from a certification screen shows the latest state
	 * from the server.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		getIndentificationStatus();
	}
	public void onDestroy() {
		super.onDestroy();
	}
	
	  /**
	   * Finds the views and wires the logout and jump buttons; the status label's listener is
	   * attached later, in the status reply handler.
	   */
	  private void init(){
		  name=(TextView) findViewById(R.id.name);
		  outactivity=(TextView) findViewById(R.id.outactivity);
		  outactivity.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
		        // AlertDialog installs its own content when it is first shown, so the custom
		        // layout is set on its window only after show() to replace that content.
		        confirmDeleteDialog_out = new AlertDialog.Builder(StoreIndentificationActivity.this)
		                .create();
		        confirmDeleteDialog_out.show();
		        confirmDeleteDialog_out.getWindow().setContentView(R.layout.activity_confirm_delete_dialog);
		        // Outside touches and the back key are both disabled, so only the two buttons can
		        // close the dialog.
		        confirmDeleteDialog_out.setCanceledOnTouchOutside(false);
		        confirmDeleteDialog_out.setCancelable(false);
		        TextView title = (TextView) confirmDeleteDialog_out.getWindow().findViewById(R.id.title);
		        title.setText("确定要退出登录？");
		        TextView tv_confirm_delete = (TextView) confirmDeleteDialog_out.getWindow().findViewById(R.id.tv_confirm_delete);
		        tv_confirm_delete.setText("确定");
		        TextView tv_cancel_delete = (TextView) confirmDeleteDialog_out.getWindow().findViewById(R.id.tv_cancel_delete);
		        tv_cancel_delete.setText("取消");
		        tv_confirm_delete.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						confirmDeleteDialog_out.dismiss();
						// Logout resets the jump flag to "0" and empties the id and account, then
						// calls finish so this screen does not stay on the back stack behind
						// LoginActivity.
						Intent intent=new Intent(StoreIndentificationActivity.this,LoginActivity.class);
						startActivity(intent);
						MyApplication.getInstance().setJumpStore("0");
						MyApplication.getInstance().setId("");
						MyApplication.getInstance().setIsModifed("0");
						MyApplication.getInstance().setAccount("");
						finish();
					}
				});
		        tv_cancel_delete.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						confirmDeleteDialog_out.dismiss();
					}
				});
				
			}
		});
		  jumpStore=(TextView) findViewById(R.id.jumpStore);
		  jumpStore.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The request is sent without waiting for its reply. Setting the jump flag to "1"
				// makes later approved replies forward straight to HomeActivity.
				updateIsLogged();
				MyApplication.getInstance().setJumpStore("1");
				Intent intent=new Intent(StoreIndentificationActivity.this,HomeActivity.class);
				startActivity(intent);
				finish();
			}
		});
		  no_indentification=(TextView) findViewById(R.id.no_indentification);
		  ing_indentification=(TextView) findViewById(R.id.ing_indentification);
		  ed_indentification=(TextView) findViewById(R.id.ed_indentification);
		  storeImg=(ImageView) findViewById(R.id.storeImg);
		  tv_status=(TextView) findViewById(R.id.status);
	  }		 
	  /**
	   * On API 21 and above it lays content out behind the status bar and paints the bar
	   * transparent; on 19 and 20 it falls back to the translucent-status flag; below 19 nothing
	   * changes.
	   */
	  private void setStatusBarFullTransparent() {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {// 21表示5.0
				Window window = getWindow();
			
				
				window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			
				window.getDecorView().setSystemUiVisibility(
						View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
			
			
				window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			
				window.setStatusBarColor(Color.TRANSPARENT);
			
			} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				getWindow().addFlags(
						WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			}
			
		}
	  /**
	   * Resets all three tabs to gray first, then highlights the matching one; any other type
	   * leaves all three gray. Type "1" is used for both status -1 and status 0.
	   */
	  private void changeTab(String type){
		  no_indentification.setBackgroundResource(R.drawable.text_gray_tag_bg_h);
		  no_indentification.setTextColor(getResources().getColor(R.color.color_text_gray99));
		  ing_indentification.setBackgroundResource(R.drawable.text_gray_tag_bg_h);
		  ing_indentification.setTextColor(getResources().getColor(R.color.color_text_gray99));
		  ed_indentification.setBackgroundResource(R.drawable.text_gray_tag_bg_h);
		  ed_indentification.setTextColor(getResources().getColor(R.color.color_text_gray99));
		  
		  if(type.equals("1")){
			  no_indentification.setBackgroundResource(R.drawable.title_top_bg);
			  no_indentification.setTextColor(Color.WHITE);
		  }
		  if(type.equals("2")){
			  ing_indentification.setBackgroundResource(R.drawable.title_top_bg);
			  ing_indentification.setTextColor(Color.WHITE);
		  }
		  if(type.equals("3")){
			  ed_indentification.setBackgroundResource(R.drawable.title_top_bg);
			  ed_indentification.setTextColor(Color.WHITE);
		  }
	  }
	  /**
	   * The sign is computed over a sorted map that holds only userId; macId is sent alongside it
	   * but is not part of the signed map.
	   */
	  private void getIndentificationStatus() {
			String url = "" + getString(R.string.address_base) + "seller/kick/certification/getCheckCertification.htm";
			RequestParams params = new RequestParams();
			SortedMap<Object, Object> parameters = new TreeMap<Object, Object>();
			parameters.put("userId", MyApplication.getInstance().getId());
			String sign_create = MyApplication.getInstance().createSign(
					parameters);
			params.put("userId", MyApplication.getInstance().getId());
			params.put("macId", new PhoneInfoUtils(this).getDeviceid());
			params.put("sign", sign_create);
			RestClient.asyPost(this, url, params, new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						JSONObject response) {
					System.out.println("获取认证状态:" + response.toString());
					// A "202" code ends the session through a forced login.
					if (response.optString("code").equals("202")) {
						MyApplication.getInstance().outforce_login(
								StoreIndentificationActivity.this);
					} else if (response.optString("code").equals("200")) {
						try {
							JSONObject jo = response.getJSONObject("data");
							
									 String status=jo.optString("status");
									 // The image path is loaded only when it is longer than five
									 // characters; for example, "a.jpg" has exactly five and shows
									 // the default icon instead.
									 if(!jo.optString("path").equals("")&&jo.optString("path")!=null&&jo.optString("path").length()>5){
										 MyApplication.getInstance().getgdjImage_press(
													ByklVolley.getInstance(MyApplication.getContext()).getRequestQueue(), 
													jo.optString("path"), 
													storeImg);
									 }else{
										 storeImg.setImageResource(R.drawable.icon_default);
									 }
									
									 System.out.println("获取认证状态:"+status);
									 // Status -1 and 0 select tab 1, status 1 selects tab 2, and
									 // status 2 selects tab 3; each branch stores its own value in
									 // str_status.
									 if(status.equals("-1")){
										 changeTab("1");
										 tv_status.setText("立即开启>");
										 str_status="-1";
									 }
									 if(status.equals("0")){
										 changeTab("1");
										 tv_status.setText("已驳回>");
										 str_status="0";
									 }
									 if(status.equals("1")){
										 changeTab("2");
										 tv_status.setText("审核中>");
										 str_status="1"; 
									 }
									 // Approval shows the jump button. If the jump flag is "1" the
									 // screen forwards to HomeActivity; if it is "0" the user
									 // stays here.
									 if(status.equals("2")){
										 changeTab("3");
										 tv_status.setText("已通过>");
										 str_status="2"; 
										 jumpStore.setVisibility(View.VISIBLE);
										 if(MyApplication.getInstance().getJumpStore().equals("1")){
											 Intent intent=new Intent(StoreIndentificationActivity.this,HomeActivity.class);
											 startActivity(intent);
											 finish();
										 }else if(MyApplication.getInstance().getJumpStore().equals("0")){
											
										 }
									 }
									 // Status -2 forwards to HomeActivity without touching the
									 // tabs or str_status.
									 if(status.equals("-2")){
										 Intent intent=new Intent(StoreIndentificationActivity.this,HomeActivity.class);
										 startActivity(intent);
										 finish();
									 }
									 
									 // The name is shown only when it is non-empty and is hidden
									 // otherwise.
									 if(!jo.optString("name").equals("")&&jo.optString("name")!=null){
										 name.setText(jo.optString("name"));
										 name.setVisibility(View.VISIBLE);
									 }else{
										 name.setVisibility(View.GONE);
									 }
						
								
						} catch (JSONException e) {
							// If "data" cannot be parsed, every UI update above is skipped, but
							// the status listener below is still attached.
							e.printStackTrace();
						}
						// The status label becomes clickable only after a "200" reply, so
						// str_status is set by then unless the status was outside "-2" to "2";
						// then it stays "" and a tap opens nothing.
						tv_status.setOnClickListener(StoreIndentificationActivity.this); 
					}
					else {
						// Any other code shows the server's msg text.
						Toast.makeText(getApplicationContext(), response.optString("msg"), Toast.LENGTH_LONG).show();
					}
				}				
				@Override
				public void onFailure(int statusCode, Header[] headers,
						Throwable throwable, JSONObject errorResponse) {
					// This overload handles a failure whose body parsed as JSON, and the next
					// handles a plain-text body; both show the same network toast.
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
	   * Uses the same signing as getIndentificationStatus; a "200" reply needs no further action,
	   * and only "202" or error codes cause a visible response.
	   */
	  private void updateIsLogged() {
			String url = "" + getString(R.string.address_base) + "seller/user/updateIsLogged.htm";
			RequestParams params = new RequestParams();
			SortedMap<Object, Object> parameters = new TreeMap<Object, Object>();
			parameters.put("userId", MyApplication.getInstance().getId());
			String sign_create = MyApplication.getInstance().createSign(
					parameters);
			params.put("userId", MyApplication.getInstance().getId());
			params.put("macId", new PhoneInfoUtils(this).getDeviceid());
			params.put("sign", sign_create);
			RestClient.asyPost(this, url, params, new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						JSONObject response) {
					System.out.println("修改跳入店铺状态:" + response.toString());
					if (response.optString("code").equals("202")) {
						MyApplication.getInstance().outforce_login(
								StoreIndentificationActivity.this);
					} else if (response.optString("code").equals("200")) {
					} else {
						Toast.makeText(getApplicationContext(), response.optString("msg"), Toast.LENGTH_LONG).show();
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
	 * Only the status label is handled. Status "1" and "2" both open
	 * CreateStoreIndentificationActivity with the extra "status" set to "1", status "0" passes
	 * "0", and "-1" opens SelectCompanyTypeActivity with the extra from=start.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.status:
			if (str_status.equals("-1")) {
				Intent intent = new Intent(StoreIndentificationActivity.this, SelectCompanyTypeActivity.class);
				intent.putExtra("from", "start");
				startActivity(intent);
			}
			if (str_status.equals("1")) {
				Intent intent = new Intent(StoreIndentificationActivity.this, CreateStoreIndentificationActivity.class);
				intent.putExtra("status", "1");
				startActivity(intent);
			}
			if (str_status.equals("0")) {
				Intent intent = new Intent(StoreIndentificationActivity.this, CreateStoreIndentificationActivity.class);
				intent.putExtra("status", "0");
				startActivity(intent);
			}
			if (str_status.equals("2")) {
				Intent intent = new Intent(StoreIndentificationActivity.this, CreateStoreIndentificationActivity.class);
				intent.putExtra("status", "1");
				startActivity(intent);
			}
			break;

		default:
			break;
		}
	}
}
