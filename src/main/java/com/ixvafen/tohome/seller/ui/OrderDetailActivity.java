/*
 * Shows one order to a seller and lets them act on it. It loads the order detail with a signed
 * POST, fills the views, and picks which action buttons to show from the refund and sell status.
 * The actions are accepting, cancelling, reporting a delivery error, confirming delivery, agreeing
 * to or refusing a refund, and contacting the buyer. Each action is another signed POST that
 * builds the same set of parameters and usually closes the screen when the server answers code
 * "200". A background thread ticks a main-thread Handler once a second to count down the cancel
 * deadline that the detail response supplies.
 */
package com.ixvafen.tohome.seller.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.tencent.imsdk.TIMConversationType;
import com.ixvafen.tohome.seller.MyApplication;
import com.ixvafen.tohome.seller.R;
import com.ixvafen.tohome.seller.base.BaseFragmentActivity;
import com.ixvafen.tohome.seller.common.ByklVolley;
import com.ixvafen.tohome.seller.utils.PhoneInfoUtils;
import com.ixvafen.tohome.seller.utils.TCUtils;
import com.ixvafen.tohome.seller.utils.TimeUtil;
import com.ixvafen.tohome.seller.widgets.CommentReplayDialog;
import com.ixvafen.tohome.seller.zhongxin.RestClient;

import java.util.SortedMap;
import java.util.TreeMap;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单详情
 */

public class OrderDetailActivity extends BaseFragmentActivity implements OnClickListener{
	private ImageView back;
	/**
	 * Labels and buttons that the detail response fills in. The buttons among them are wired to
	 * onClick in init, and their visibility is recomputed for each detail response.
	 */
	private TextView status,deliveryTime,cancelWarning,userName,address,
	distance,getOrder,cancelOrder,connectUser,sendError,sendSure,
	totalCost,remarks,orderCode,createTime,payType,serviceCost,distributionCost,coupon,fullSubtractionCost,
	refundMoney,refundMsg,totalCost_new,returnSure,returnRefuse;
	
	/**
	 * wareList is refilled with one inflated row per product. rl_drugMsg wraps the prescription
	 * image strip, rl_button wraps the action buttons, and rl_refund wraps the refund amount and
	 * reason.
	 */
	private LinearLayout wareList,rl_drugMsg,rl_button,rl_refund;
	
	/**
	 * Reused by the cancel, error and refuse-refund prompts: each Alert… method replaces it, and
	 * the click listeners read this field, so they act on the most recently created prompt.
	 */
	CommentReplayDialog commentReplayDialog;
	private RelativeLayout drugMsgLayout,rl_return;//退货理由
	private TextView returnreason,returnmoney;
	/**
	 * Row that shows the invoice tax number. It is visible only for invoiceType "2".
	 */
	private RelativeLayout rl_shuihao;
	/**
	 * fapiaoType is looked up with the same view id as unifiedCode, so both fields refer to one
	 * view.
	 */
	private TextView fapiaoType,unifiedCode,unifiedCode_sh;
	
	/**
	 * init must run before the detail request, because the response callback writes to the views
	 * that init looks up. The order id and code come from the launching intent's "orderId" and
	 * "orderCode" extras.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState); 
		setContentView(R.layout.activity_order_detail);
		
		init();
		getOrderDetail(getIntent().getStringExtra("orderId"), getIntent().getStringExtra("orderCode"));
		// The countdown starts right away and does not wait for the response, so until the
		// response sets orderCancelTime each tick renders the value 0.
		thnew = new MyThread();
    	th = new Thread(thnew);
    	th.start();
	}

	/**
	 * Left empty; all view lookup happens in init.
	 */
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
	}
	
	/**
	 * Interrupting the ticker makes its Thread.sleep throw, which ends the run loop. Without this
	 * the thread would keep posting to the handler after the screen is gone.
	 */
	public void onDestroy() {
		super.onDestroy();
		th.interrupt();
		thnew = null;
		th = null;
	}
	
	/**
	 * Binds every view once and registers this activity as the click listener for the back button
	 * and the action buttons, which onClick then dispatches by view id.
	 */
	private void init(){
		rl_return=(RelativeLayout) findViewById(R.id.rl_return);
		returnmoney=(TextView) findViewById(R.id.returnmoney);
		returnreason=(TextView) findViewById(R.id.returnreason);
		
		back = (ImageView)findViewById(R.id.back);
		back.setOnClickListener(this);
		deliveryTime = (TextView)findViewById(R.id.deliveryTime);
		userName = (TextView)findViewById(R.id.userName);
		address = (TextView)findViewById(R.id.address);
		distance = (TextView)findViewById(R.id.distance);
		cancelWarning = (TextView)findViewById(R.id.cancelMarning);
		getOrder = (TextView)findViewById(R.id.getOrder);getOrder.setOnClickListener(this);
		cancelOrder = (TextView)findViewById(R.id.cancelOrder);cancelOrder.setOnClickListener(this);
		connectUser = (TextView)findViewById(R.id.connectUser);connectUser.setOnClickListener(this);
		sendError = (TextView)findViewById(R.id.sendError);sendError.setOnClickListener(this);
		sendSure = (TextView)findViewById(R.id.sendSure);sendSure.setOnClickListener(this);
		returnSure = (TextView)findViewById(R.id.returnSure);returnSure.setOnClickListener(this);
		returnRefuse = (TextView)findViewById(R.id.returnRefuse);returnRefuse.setOnClickListener(this);
		
		distributionCost = (TextView)findViewById(R.id.distributionCost);//配送费
		coupon = (TextView)findViewById(R.id.coupon);//优惠券
		fullSubtractionCost = (TextView)findViewById(R.id.fullSubtractionCost);//满减优惠金额
		serviceCost = (TextView)findViewById(R.id.serviceCost);
		totalCost = (TextView)findViewById(R.id.totalCost);
		totalCost_new = (TextView)findViewById(R.id.totalCost_new);//商品金额
		createTime = (TextView)findViewById(R.id.createTime);//创建时间
		orderCode = (TextView)findViewById(R.id.orderCode);//订单编号
		payType = (TextView)findViewById(R.id.payType);//支付方式
		unifiedCode = (TextView)findViewById(R.id.unifiedCode);//发票抬头
		remarks = (TextView)findViewById(R.id.remarks);//备注
		refundMoney = (TextView)findViewById(R.id.refundMoney);//退款金额
		refundMsg = (TextView)findViewById(R.id.refundMsg);//退款理由
		
		rl_refund = (LinearLayout) findViewById(R.id.rl_refund);
		rl_drugMsg = (LinearLayout) findViewById(R.id.rl_drugMsg);
		drugMsgLayout = (RelativeLayout) findViewById(R.id.contain_history);
		
		wareList = (LinearLayout)findViewById(R.id.wareList);//商品列表layout
		rl_button = (LinearLayout)findViewById(R.id.rl_button);
		rl_shuihao = (RelativeLayout)findViewById(R.id.rl_shuihao);
		fapiaoType = (TextView)findViewById(R.id.unifiedCode);
		unifiedCode_sh = (TextView)findViewById(R.id.unifiedCode_sh);
	}
	
	/**
	 * Rebuilds the horizontal strip of prescription images. Each image is one third of the screen
	 * wide and is placed by absolute x offset, and the container is widened to hold all of them.
	 * Tapping an image opens SignActivity with the URL stored in the view's tag as the "path"
	 * extra. An empty array leaves the strip empty and hides its section.
	 */
	private void initDrugMsgLayout(JSONArray mdruglist) {
		// Removing the old children first means a repeated call replaces the images and does not
		// append to them.
		drugMsgLayout.removeAllViews();
		if(mdruglist.length()>0){
			rl_drugMsg.setVisibility(View.VISIBLE);
		}else{
			rl_drugMsg.setVisibility(View.GONE);
		}
		for (int i = 0; i < mdruglist.length(); i++) {
			LayoutInflater inflater = LayoutInflater.from(this);
		    ImageView drugimg = new ImageView(getApplicationContext());
		    // The width is divided before it is multiplied, so with a 1080 px screen each slot is
		    // 360 and image i=2 sits at x=720.
		    drugimg.setX(MyApplication.getScreen_width()/3*i);
		    drugimg.setY(0);
		    drugimg.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(getApplicationContext(), SignActivity.class);
					intent.putExtra("path", v.getTag().toString());
					startActivity(intent);
				}
			});
		    int width = MyApplication.getScreen_width()/3;
		    // getHeight reports the container's current laid-out height, which is 0 before its
		    // first layout pass.
		    int height = drugMsgLayout.getHeight();
		    RelativeLayout.LayoutParams lp_view = new RelativeLayout.LayoutParams(width, height);
		    
		    drugimg.setLayoutParams(lp_view);
		    try {
		    	// The tag carries the image URL, so the click listener can read it back without
		    	// holding on to the array.
		    	drugimg.setTag(mdruglist.get(i).toString());
				// Entries of 5 characters or fewer are treated as having no image, and a
				// placeholder drawable is shown instead.
				if(mdruglist.get(i).toString().length()>5){
					MyApplication.getInstance().loadBitmaps_compress(drugimg, mdruglist.get(i).toString(), 
							ByklVolley.getInstance(getApplicationContext()).getRequestQueue());
				}else{
					drugimg.setImageResource(R.drawable.good_default);
				}
				// Width = slot width × count, so 3 images on a 1080 px screen make 360×3 = 1080.
				// This is recomputed with the same value on each pass; the params are FrameLayout
				// ones for the container's parent.
				int layoutWidth = MyApplication.getScreen_width()/3*mdruglist.length();
			    int layoutHeight = drugMsgLayout.getHeight();
			    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(layoutWidth, layoutHeight);
			    drugMsgLayout.setLayoutParams(lp);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		    drugMsgLayout.addView(drugimg);
		}
	}
	
	/**
	 * Fetches the order and renders it. The order of steps inside the success callback matters: a
	 * JSONException from getJSONArray skips every step after it, while the views set before it
	 * keep their new values. Any code other than "200" leaves the screen unchanged.
	 */
	private void getOrderDetail(String morderId,String morderCode){
		String url = getString(R.string.address_base)+"seller/kick/order/orderDetail.htm";
		RequestParams params=new RequestParams();
		// The signature is computed over a TreeMap, so keys are taken in ascending order
		// (orderCode, orderId, userId). macId and sign are sent but not signed, so any new signed
		// field must go into both maps.
		SortedMap<Object,Object> parameters = new TreeMap<Object,Object>();
		parameters.put("userId",MyApplication.getId());
		parameters.put("orderId",morderId);
		parameters.put("orderCode",morderCode);
		String sign_create = MyApplication.getInstance().createSign(parameters);	
		params.put("userId",MyApplication.getId());
		params.put("orderId",morderId);
		params.put("orderCode",morderCode);
		params.put("macId",new PhoneInfoUtils(this).getDeviceid());
	   	params.put("sign",sign_create);
	   	RestClient.asyPost(getApplicationContext(),url, params, new JsonHttpResponseHandler() {
	   		@Override  
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {  
	   			System.out.println("订单详情:"+response.toString());
	   			// Success is judged by the "code" field in the JSON body, not by the HTTP status.
	   			if (response.optString("code").equals("200")) {
	   				try{
	   				JSONObject jo = response.getJSONObject("data");
                    // The refund reason section is shown only when refundReason is non-empty.
                    // Otherwise its visibility is left as the layout set it.
                    if(!jo.optString("refundReason").equals("") && jo.optString("refundReason")!=null){
                                rl_return.setVisibility(View.VISIBLE);
                                returnreason.setText(jo.optString("refundReason"));
                                returnmoney.setText("¥"+TCUtils.toTwoZero(jo.optString("refundAmount")));
                    }
	   	   			// These are kept for the contact-buyer dialog. They stay null until this
	   	   			// response arrives.
	   	   			str_cellphone = jo.optString("cellphone");
	   	   			str_imid = jo.optString("buyIMId");
	   	   			// A missing or empty field counts as 0 seconds left.
	   	   			orderCancelTime = jo.optInt("orderCancelTime");
	   	   			//操作栏显示控制
	   	   			getOrder.setVisibility(View.GONE);cancelWarning.setVisibility(View.GONE);
	   	   			cancelOrder.setVisibility(View.GONE);connectUser.setVisibility(View.GONE);
	   	   			sendError.setVisibility(View.GONE);sendSure.setVisibility(View.GONE);
	   	   			// Every action button is hidden first and then re-shown per status, so a
	   	   			// status with no branch shows the bar with no buttons. returnSure and
	   	   			// returnRefuse are not part of this reset.
	   	   			rl_button.setVisibility(View.VISIBLE);
	   	   			// refundStatus is checked before sellStatus, so any order with refundStatus
	   	   			// "1" or "2" gets the refund buttons whatever its sell status.
	   	   			if(jo.optString("refundStatus").equals("1")){//退款中
	   	   				returnSure.setVisibility(View.VISIBLE);
	   	   				returnRefuse.setVisibility(View.VISIBLE);
	   	   				connectUser.setVisibility(View.VISIBLE);
	   	   				rl_refund.setVisibility(View.VISIBLE);
	   	   				rl_button.setVisibility(View.VISIBLE);
	   	   			}else if(jo.optString("refundStatus").equals("2")){
	   	   			//已退款
	   	   				returnSure.setVisibility(View.VISIBLE);
	   	   				returnRefuse.setVisibility(View.VISIBLE);
	   	   				connectUser.setVisibility(View.VISIBLE);
	   	   				rl_refund.setVisibility(View.VISIBLE);
	   	   				// For refundStatus "2" the refund buttons are made visible, but their
	   	   				// container rl_button is hidden.
	   	   				rl_button.setVisibility(View.GONE);
	   	   			}else if(jo.optString("sellStatus").equals("0")){
		   	   			//待接单
		   	   			getOrder.setVisibility(View.VISIBLE);
		   	   			cancelWarning.setVisibility(View.VISIBLE);
		   	   			cancelOrder.setVisibility(View.VISIBLE);
		   	   			connectUser.setVisibility(View.VISIBLE);
		   	   		}else if(jo.optString("sellStatus").equals("1")){
		   	   			//配送中
		   	   			sendError.setVisibility(View.VISIBLE);
		   	   			sendSure.setVisibility(View.VISIBLE);
		   	   			connectUser.setVisibility(View.VISIBLE);
		   	   		}else if(jo.optString("sellStatus").equals("2")){
		   	   			//已完成
		   	   			rl_button.setVisibility(View.GONE);
		   	   		}else if(jo.optString("sellStatus").equals("3")){
		   	   			//已取消
		   	   			rl_button.setVisibility(View.GONE);
		   	   		}
	   	   			// The delivery estimate is DateAfterHour(createTime, 1), cut at offsets taken
	   	   			// from createTime's own length. For a 19-character createTime that is
	   	   			// substring(11, 16), five characters. This needs createTime to be at least 8
	   	   			// characters long and the shifted string to have the same length.
	   	   			deliveryTime.setText("预计送达时间（"+TimeUtil.DateAfterHour(jo.optString("createTime"), 1).
	   	   					substring(jo.optString("createTime").length()-8, jo.optString("createTime").length()-3)+"）");
	   	   			userName.setText(jo.optString("name")+" "+jo.optString("cellphone"));
	   	   			address.setText(jo.optString("address"));
		   	   		// optInt turns a missing or non-numeric distance into 0, which shows as "0m".
		   	   		distance.setText(jo.optInt("distance")+"m");
	   	   			//费用明细
	   	   			distributionCost.setText("¥"+TCUtils.toTwoZero(jo.optString("distributionCost")));
	   	   			coupon.setText("¥"+TCUtils.toTwoZero(jo.optString("couponValue")));
	   	   			fullSubtractionCost.setText("-¥"+TCUtils.toTwoZero(jo.optString("fullSubtractionCost")));
	   	   			serviceCost.setText("-¥"+TCUtils.toTwoZero(jo.optString("serviceCost")));
	   	   			totalCost.setText("¥"+TCUtils.toTwoZero(jo.optString("sellIncome")));
	   	   			totalCost_new.setText("¥"+TCUtils.toTwoZero(jo.optString("goodsPrice")));
	   	   			//订单信息
	   	   			orderCode.setText(jo.optString("orderCode"));
	   	   			createTime.setText(jo.optString("createTime"));
	   	   			// An empty invoiceType shows the text "无" and hides the tax-number row. "1"
	   	   			// shows only the title. "2" also shows the tax-number row. Any other value
	   	   			// leaves these views as they were.
	   	   			if(jo.optString("invoiceType").equals("")){
		   	   			unifiedCode.setText("无");
		   	   			rl_shuihao.setVisibility(View.GONE);
	   	   			}else if(jo.optString("invoiceType").equals("1")){
	   	   					// unifiedCode_sh is still filled for type "1", but its row stays
	   	   					// hidden.
	   	   					rl_shuihao.setVisibility(View.GONE);
		   	   			unifiedCode.setText(jo.optString("invoiceTitle"));
		   	   			unifiedCode_sh.setText(jo.optString("unifiedCode"));
	   	   			}else if(jo.optString("invoiceType").equals("2")){
	   	   					rl_shuihao.setVisibility(View.VISIBLE);
		   	   			unifiedCode.setText(jo.optString("invoiceTitle"));
		   	   			unifiedCode_sh.setText(jo.optString("unifiedCode"));
	   	   			}
	   	   			
	   	   			remarks.setText(jo.optString("remarks"));
	   	   			//退款信息
	   	   			refundMoney.setText("¥"+TCUtils.toTwoZero(jo.optString("refundAmount")));
	   	   			refundMsg.setText(jo.optString("refundReason"));
	   	   			//商品列表
	   	   			JSONArray ja_ware = jo.getJSONArray("productList");
	   	   			// Clearing the list first keeps a reload from duplicating product rows.
	   	   			wareList.removeAllViews();
	   	   			if(ja_ware.length()>0){
	   	   				for (int i = 0; i < ja_ware.length(); i++) {
	   	   					JSONObject jo_ware = ja_ware.getJSONObject(i);
	   	   					View view_warelayout=LayoutInflater.from(OrderDetailActivity.this).inflate(R.layout.layout_order_ware_img_list_item, null);
	   	   	   				TextView name = (TextView)view_warelayout.findViewById(R.id.wareName);
	   	   	   				TextView size = (TextView)view_warelayout.findViewById(R.id.size);
	   	   	   				TextView price = (TextView)view_warelayout.findViewById(R.id.price);
	   	   	   				TextView count = (TextView)view_warelayout.findViewById(R.id.count);
	   	   	   				ImageView imgPath = (ImageView)view_warelayout.findViewById(R.id.imgPath);
	   	   	   				// The same 5-character threshold as the prescription strip decides
	   	   	   				// between loading the URL and showing the placeholder.
	   	   	   				if(jo_ware.optString("imgUrl").length()>5){
	   	   	   				MyApplication.getInstance().loadBitmaps_compress(imgPath, jo_ware.optString("imgUrl"), 
	   	   					        ByklVolley.getInstance(getApplicationContext()).getRequestQueue());
	   	   	   				}else{
	   	   	   					imgPath.setImageResource(R.drawable.good_default);
	   	   	   				}
	   	   					name.setText(jo_ware.optString("title"));
	   	   					// Quantity is shown as "*" followed by the raw string, for example
	   	   					// "*2".
	   	   					count.setText("*"+jo_ware.optString("quantity"));
	   	   					size.setText(jo_ware.optString("paSpecification"));
	   	   					price.setText("¥"+TCUtils.toTwoZero(jo_ware.optString("price")));
	   	   					wareList.addView(view_warelayout);
	   	   				}
	   	   			}
	   	   			// rxurls is read even when rximages is empty, so a response without rxurls
	   	   			// ends the callback here with a JSONException.
	   	   			JSONArray ja_drug = jo.getJSONArray("rxurls");
	   	   			// Whether the strip is shown depends on the rximages string, not on the rxurls
	   	   			// array; initDrugMsgLayout's own visibility choice is then overridden to
	   	   			// VISIBLE.
	   	   			if(!jo.optString("rximages").equals("")){
	   	   				initDrugMsgLayout(ja_drug);
	   	   				rl_drugMsg.setVisibility(View.VISIBLE);
	   	   			}else{
	   	   				rl_drugMsg.setVisibility(View.GONE);
	   	   			}
	   				}catch (JSONException e) {
	   					e.printStackTrace();
	   				}
	   	   		}
	   		}
	   			@Override
	   		    public void onFailure(int statusCode, Header[] headers,Throwable throwable, JSONObject errorResponse) { 
	   				// Both failure overloads show the same network-failure toast and keep the
	   				// screen as it is.
	   				Toast.makeText(getApplicationContext(), getResources().getString(R.string.network_fail), Toast.LENGTH_LONG).show();
	   			}
	   			@Override
	   		    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) { 
	   				Toast.makeText(getApplicationContext(), getResources().getString(R.string.network_fail), Toast.LENGTH_LONG).show();
	   			}
	   		});
	}
	
	/**
	 * Accepts the order. Code "202" triggers outforce_login, and "200" closes this screen and
	 * switches the list screen to page 1. Any other code only dismisses the progress dialog.
	 */
	public void receiptOrder(String orderId,String orderCode){
		String url = getString(R.string.address_base)+"seller/kick/order/receipt.htm";
		RequestParams params=new RequestParams();
		SortedMap<Object,Object> parameters = new TreeMap<Object,Object>();
		parameters.put("userId",MyApplication.getId());
		parameters.put("orderId",orderId);
		parameters.put("orderCode",orderCode);
		String sign_create = MyApplication.getInstance().createSign(parameters);	
		params.put("userId",MyApplication.getId());
		params.put("orderId",orderId);
		params.put("orderCode",orderCode);
		params.put("macId",new PhoneInfoUtils(this).getDeviceid());
	   	params.put("sign",sign_create);
	   	// The progress dialog shown here is hidden on every callback path below, success or
	   	// failure.
	   	showCustomProgrssDialog();
	   	RestClient.asyPost(getApplicationContext(),url, params, new JsonHttpResponseHandler() {
	   		@Override  
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {  
	   			System.out.println("接单:"+response.toString());
	   			if (response.optString("code").equals("202")) {
	   				MyApplication.getInstance().outforce_login(OrderDetailActivity.this);
	   			}else if (response.optString("code").equals("200")) {
	   				finish();
	   				// This relies on OrderDealActivity.instance having been set, and it runs after
	   				// finish() has already been requested.
	   				OrderDealActivity.instance.pageSetItem(1);
	   			}
	   			hideCustomProgressDialog();
	   		}
	   		@Override
	   		    public void onFailure(int statusCode, Header[] headers,Throwable throwable, JSONObject errorResponse) { 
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
	
	/**
	 * Cancels the order with the seller's reason, which is part of the signed set. On code "200"
	 * the screen closes; on any other code besides "202" the seller gets no message.
	 */
	public void cancelOrder(String orderId,String orderCode,String refundReason){
		String url = getString(R.string.address_base)+"seller/kick/order/cancelOrder.htm";
		RequestParams params=new RequestParams();
		SortedMap<Object,Object> parameters = new TreeMap<Object,Object>();
		parameters.put("userId",MyApplication.getId());
		parameters.put("orderId",orderId);
		parameters.put("orderCode",orderCode);
		parameters.put("refundReason",refundReason);
		String sign_create = MyApplication.getInstance().createSign(parameters);	
		params.put("userId",MyApplication.getId());
		params.put("orderId",orderId);
		params.put("orderCode",orderCode);
		params.put("refundReason",refundReason);
		params.put("macId",new PhoneInfoUtils(this).getDeviceid());
	   	params.put("sign",sign_create);
	   	showCustomProgrssDialog();
	   	RestClient.asyPost(getApplicationContext(),url, params, new JsonHttpResponseHandler() {
	   		@Override  
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {  
	   			System.out.println("取消订单:"+response.toString());
	   			if (response.optString("code").equals("202")) {
	   				MyApplication.getInstance().outforce_login(OrderDetailActivity.this);
	   			}else if (response.optString("code").equals("200")) {
	   				finish();
	   			}
	   			hideCustomProgressDialog();
	   		}
	   		@Override
	   		    public void onFailure(int statusCode, Header[] headers,Throwable throwable, JSONObject errorResponse) { 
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
	
	/**
	 * Asks for a cancel reason before calling cancelOrder. An empty reason after trimming keeps
	 * the prompt open and shows a toast.
	 */
	public void AlertCancelDialog(final String orderId,final String orderCode){
		commentReplayDialog=new CommentReplayDialog(OrderDetailActivity.this, new OnClickListener(){
			@Override
			public void onClick(View v) {
				 switch (v.getId()) {
				   case R.id.btn_sure:
					   // The reason is trimmed, so input made only of spaces counts as empty.
					   String reason = commentReplayDialog.uuid.getText().toString().trim();
					   if(reason.equals("") || reason==null){
						   Toast.makeText(OrderDetailActivity.this, "请输入取消原因", Toast.LENGTH_LONG).show();
					   }else{
						   cancelOrder(orderId, orderCode,reason);
							commentReplayDialog.dismiss();
					   }
						break;
				   case R.id.btn_cancel:
						commentReplayDialog.dismiss();
						break;
				 default:
					 break;
				}
			}
		});
		// The prompt is positioned centered, relative to the back button's window. The hint is set
		// after showing, on the dialog's uuid field.
		commentReplayDialog.showAtLocation(back, Gravity.CENTER, 0, 0);
		commentReplayDialog.uuid.setHint("请输入取消原因");
	}
	
	/**
	 * Ticker loop: every 1000 ms it posts message 1 to the handler. An interrupt during sleep, or
	 * any other exception, ends the thread through the return in the catch block.
	 */
	public class  MyThread implements Runnable{  
        public void run(){  
                while(true){  
                    try{
                        Thread.sleep(1000);//线程暂停1秒，单位毫秒  
                        Message message = new Message();   
                        message.what = 1;   
                        handler.sendMessage(message);//发送消息 
                        }catch(Exception e){  
                        	// This return is the only way out of the loop, which is why onDestroy
                        	// interrupts the thread.
                        	return;
                        }  
                    }  
                }  
    } 
	
	Thread th;
    MyThread thnew;
    /**
     * Seconds left before the order auto-cancels. It is set from the detail response and
     * decremented once per tick on the main thread.
     */
    private int orderCancelTime;
    /**
     * Created during activity construction on the main thread, so the no-argument Handler delivers
     * the ticks on the UI thread, where touching cancelWarning is allowed.
     */
    final Handler handler = new Handler(){  
	    @Override  
	    public void handleMessage(Message msg) {   
	        switch(msg.what){   
	        case 1:     
	        	//监听取消订单倒计时
	        	cancelWarning.setText("还剩"+TimeUtil.backdate(orderCancelTime)+"取消订单");
				// The guard stops the counter at 0 and keeps it from going negative.
				if(orderCancelTime != 0){
					orderCancelTime--;
				}
	          break;   
	        }   
	        super.handleMessage(msg);  
	    }       
	};  
	
	private String str_cellphone,str_imid;
	/**
	 * Holds the contact dialog so the two option listeners can dismiss it.
	 */
	private AlertDialog confirmDeleteDialog = null;
	
	/**
	 * Offers two ways to reach the buyer: the phone dialer or an IM chat. Both options close the
	 * dialog once the next screen is started.
	 */
	public void AlertConnectUser(final String buyIMId,final String mcellphone){
		confirmDeleteDialog = new AlertDialog.Builder(OrderDetailActivity.this).create();
		// The content view is set after show(), so it replaces the default alert layout that the
		// first show installs. Before show, the custom layout would be overwritten.
		confirmDeleteDialog.show();
		confirmDeleteDialog.setContentView(R.layout.activity_order_connect_dialog);
		// 为确认对话框设置view
		Window win = confirmDeleteDialog.getWindow();
		win.setContentView(R.layout.activity_order_connect_dialog);
		confirmDeleteDialog.setCanceledOnTouchOutside(true);// 设置点击Dialog外部任意区域关闭Dialog
		confirmDeleteDialog.setCancelable(true);
	    EditText text = (EditText) confirmDeleteDialog
	            .getWindow().findViewById(
	                    R.id.edittext);
	    TextView tv_phone = (TextView) confirmDeleteDialog
	            .getWindow().findViewById(
	                    R.id.tv_phone);
	    TextView tv_im = (TextView) confirmDeleteDialog
	            .getWindow().findViewById(
	                    R.id.tv_im);
	    tv_phone.setOnClickListener(new OnClickListener(){
	    	@Override
			public void onClick(View v) {
	    		// ACTION_DIAL only opens the dialer with the number filled in; the user still has
	    		// to place the call.
	    		Intent intent = new Intent(Intent.ACTION_DIAL);
	            Uri data = Uri.parse("tel:" + mcellphone);
	            intent.setData(data);
	            startActivity(intent);
	            confirmDeleteDialog.dismiss();
			}});
	    tv_im. setOnClickListener(new OnClickListener(){
	    	@Override
			public void onClick(View v) {
	    		//点击跳转聊天页面
		    	Intent chat = new Intent(OrderDetailActivity.this, ChatActivity.class);
				// The chat screen receives the buyer's IM id and the C2C conversation type.
				// NEW_TASK is set on this intent.
				chat.putExtra("identify",buyIMId);
				chat.putExtra("type", TIMConversationType.C2C);
				chat.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(chat);
	    		confirmDeleteDialog.dismiss();
			}});
	}
	
	/**
	 * Reports a delivery problem with a reason, sent and signed as refundReason. Code "200" closes
	 * the screen, "202" triggers outforce_login, and any other code shows the server's "msg" text.
	 */
	public void orderError(String orderId,String orderCode,String refundReason){
		String url = getString(R.string.address_base)+"seller/kick/order/orderError.htm";
		RequestParams params=new RequestParams();
		SortedMap<Object,Object> parameters = new TreeMap<Object,Object>();
		parameters.put("userId",MyApplication.getId());
		parameters.put("orderId",orderId);
		parameters.put("orderCode",orderCode);
		parameters.put("refundReason",refundReason);
		String sign_create = MyApplication.getInstance().createSign(parameters);	
		params.put("userId",MyApplication.getId());
		params.put("orderId",orderId);
		params.put("orderCode",orderCode);
		params.put("refundReason",refundReason);
		params.put("macId",new PhoneInfoUtils(this).getDeviceid());
	   	params.put("sign",sign_create);
	   	System.out.println("异常配送参数:"+params);
	   	showCustomProgrssDialog();
	   	RestClient.asyPost(getApplicationContext(),url, params, new JsonHttpResponseHandler() {
	   		@Override  
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {  
	   			System.out.println("异常配送:"+response.toString());
	   			if (response.optString("code").equals("202")) {
	   				MyApplication.getInstance().outforce_login(OrderDetailActivity.this);
	   			}else if (response.optString("code").equals("200")) {
	   				finish();
	   			}else{
	   				Toast.makeText(getApplicationContext(), response.optString("msg"), Toast.LENGTH_LONG).show();
	   			}
	   			hideCustomProgressDialog();
	   		}
	   		@Override
	   		    public void onFailure(int statusCode, Header[] headers,Throwable throwable, JSONObject errorResponse) { 
	   				Toast.makeText(getApplicationContext(), getResources().getString(R.string.network_fail), Toast.LENGTH_LONG).show();
	   				hideCustomProgressDialog();
	   			}
	   			@Override
	   		    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) { 
	   				Toast.makeText(getApplicationContext(), getResources().getString(R.string.network_fail), Toast.LENGTH_LONG).show();
	   				hideCustomProgressDialog();
	   			}
	   		});
	}
	
	/**
	 * Same prompt flow as AlertCancelDialog, but a confirmed reason goes to orderError.
	 */
	public void AlertErrorDialog(final String orderId,final String orderCode){
		commentReplayDialog=new CommentReplayDialog(OrderDetailActivity.this, new OnClickListener(){
			@Override
			public void onClick(View v) {
				 switch (v.getId()) {
				   case R.id.btn_sure:
					   String reason = commentReplayDialog.uuid.getText().toString().trim();
					   if(reason.equals("") || reason==null){
						   Toast.makeText(OrderDetailActivity.this, "请输入异常原因", Toast.LENGTH_LONG).show();
					   }else{
						   orderError(orderId, orderCode,reason);
							commentReplayDialog.dismiss();
					   }
						break;
				   case R.id.btn_cancel:
						commentReplayDialog.dismiss();
						break;
				 default:
					 break;
				}
			}
		});
		commentReplayDialog.showAtLocation(back, Gravity.CENTER, 0, 0);
		commentReplayDialog.uuid.setHint("请输入异常原因");
	}
	
	
	/**
	 * Confirms delivery. Unlike the other actions there is no "202" branch, so any code other than
	 * "200" shows the server's "msg" text.
	 */
	public void orderConfirm(String orderId,String orderCode){
		String url = getString(R.string.address_base)+"seller/kick/order/orderConfirm.htm";
		RequestParams params=new RequestParams();
		SortedMap<Object,Object> parameters = new TreeMap<Object,Object>();
		parameters.put("userId",MyApplication.getId());
		parameters.put("orderId",orderId);
		parameters.put("orderCode",orderCode);
		String sign_create = MyApplication.getInstance().createSign(parameters);	
		params.put("userId",MyApplication.getId());
		params.put("orderId",orderId);
		params.put("orderCode",orderCode);
		params.put("macId",new PhoneInfoUtils(this).getDeviceid());
	   	params.put("sign",sign_create);
	   	System.out.println("确认送达参数:"+params);
	   	showCustomProgrssDialog();
	   	RestClient.asyPost(getApplicationContext(),url, params, new JsonHttpResponseHandler() {
	   		@Override  
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {  
	   			System.out.println("确认送达:"+response.toString());
	   			if (response.optString("code").equals("200")) {
	   				finish();
	   			}else{
	   				Toast.makeText(getApplicationContext(), response.optString("msg"), Toast.LENGTH_LONG).show();
	   			}
	   			hideCustomProgressDialog();
	   		}
	   		@Override
	   		    public void onFailure(int statusCode, Header[] headers,Throwable throwable, JSONObject errorResponse) { 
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
	
	/**
	 * Same prompt flow as AlertCancelDialog, but a confirmed reason goes to refuseRefund.
	 */
	public void AlertRefuseRefund(final String orderId,final String orderCode){
		commentReplayDialog=new CommentReplayDialog(OrderDetailActivity.this, new OnClickListener(){
			@Override
			public void onClick(View v) {
				 switch (v.getId()) {
				   case R.id.btn_sure:
					   String reason = commentReplayDialog.uuid.getText().toString().trim();
					   if(reason.equals("") || reason==null){
						   Toast.makeText(OrderDetailActivity.this, "请输入拒绝原因", Toast.LENGTH_LONG).show();
					   }else{
						   refuseRefund(orderId, orderCode,reason);
							commentReplayDialog.dismiss();
					   }
						break;
				   case R.id.btn_cancel:
						commentReplayDialog.dismiss();
						break;
				 default:
					 break;
				}
			}
		});
		commentReplayDialog.showAtLocation(back, Gravity.CENTER, 0, 0);
		commentReplayDialog.uuid.setHint("请输入拒绝原因");
	}
	
	/**
	 * Refuses a refund. The reason is sent and signed under the key rejectReason, not
	 * refundReason.
	 */
	public void refuseRefund(String orderId,String orderCode,String refundReason){
		String url = getString(R.string.address_base)+"seller/kick/order/refuseRefund.htm";
		RequestParams params=new RequestParams();
		SortedMap<Object,Object> parameters = new TreeMap<Object,Object>();
		parameters.put("userId",MyApplication.getId());
		parameters.put("orderId",orderId);
		parameters.put("orderCode",orderCode);
		parameters.put("rejectReason",refundReason);
		String sign_create = MyApplication.getInstance().createSign(parameters);	
		params.put("userId",MyApplication.getId());
		params.put("orderId",orderId);
		params.put("orderCode",orderCode);
		params.put("rejectReason",refundReason);
		params.put("macId",new PhoneInfoUtils(this).getDeviceid());
	   	params.put("sign",sign_create);
	   	showCustomProgrssDialog();
	   	RestClient.asyPost(getApplicationContext(),url, params, new JsonHttpResponseHandler() {
	   		@Override  
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {  
	   			System.out.println("拒绝退款:"+response.toString());
	   			// Here the list screen switches to page 1 before finish() is requested, the
	   			// reverse of receiptOrder's order.
	   			if (response.optString("code").equals("200")) {
	   				OrderDealActivity.instance.pageSetItem(1);
	   				finish();
	   			}
	   			hideCustomProgressDialog();
	   		}
	   		@Override
	   		    public void onFailure(int statusCode, Header[] headers,Throwable throwable, JSONObject errorResponse) { 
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
	
	/**
	 * Agrees to the refund with no reason. Only code "200" has an effect, which is closing the
	 * screen; any other code only hides the progress dialog.
	 */
	public void agreeRefund(String orderId,String orderCode){
		String url = getString(R.string.address_base)+"seller/kick/order/agreeRefund.htm";
		RequestParams params=new RequestParams();
		SortedMap<Object,Object> parameters = new TreeMap<Object,Object>();
		parameters.put("userId",MyApplication.getId());
		parameters.put("orderId",orderId);
		parameters.put("orderCode",orderCode);
		String sign_create = MyApplication.getInstance().createSign(parameters);	
		params.put("userId",MyApplication.getId());
		params.put("orderId",orderId);
		params.put("orderCode",orderCode);
		params.put("macId",new PhoneInfoUtils(this).getDeviceid());
	   	params.put("sign",sign_create);
	   	showCustomProgrssDialog();
	   	RestClient.asyPost(getApplicationContext(),url, params, new JsonHttpResponseHandler() {
	   		@Override  
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {  
	   			System.out.println("同意退款:"+response.toString());
	   			if (response.optString("code").equals("200")) {
	   				finish();
	   			}
	   			hideCustomProgressDialog();
	   		}
	   		@Override
	   		    public void onFailure(int statusCode, Header[] headers,Throwable throwable, JSONObject errorResponse) { 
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

	/**
	 * Dispatches by view id. Every order action reads orderId and orderCode from the launching
	 * intent again, so it targets the same order that was loaded.
	 */
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.back:
			finish();
			break;
		case R.id.sendError:
			AlertErrorDialog(getIntent().getStringExtra("orderId"), getIntent().getStringExtra("orderCode"));
			break;
		case R.id.cancelOrder:
			AlertCancelDialog(getIntent().getStringExtra("orderId"), getIntent().getStringExtra("orderCode"));
			break;
		// Uses the buyer's IM id and phone number cached from the last detail response. They are
		// null if that response has not arrived.
		case R.id.connectUser:
			System.out.println("联系买家:"+str_imid+"/"+str_cellphone);
			AlertConnectUser(str_imid,str_cellphone);
			break;
		case R.id.returnRefuse:
			AlertRefuseRefund(getIntent().getStringExtra("orderId"), getIntent().getStringExtra("orderCode"));
			break;
		case R.id.getOrder:
			receiptOrder(getIntent().getStringExtra("orderId"), getIntent().getStringExtra("orderCode"));
			break;
		case R.id.sendSure:
			orderConfirm(getIntent().getStringExtra("orderId"), getIntent().getStringExtra("orderCode"));
			break;
		case R.id.returnSure:
			agreeRefund(getIntent().getStringExtra("orderId"), getIntent().getStringExtra("orderCode"));
			break;
		default:break;
		}
		
	}

}
