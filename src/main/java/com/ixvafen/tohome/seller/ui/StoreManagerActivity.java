/*
 * Fragment that shows the store's income and order count above an image grid, and routes taps on
 * the grid to the store's management screens. The view is inflated once and reused each time
 * onCreateView is called, and onResume refreshes the figures through getShop. The grid's height is
 * scaled to 423/720 of the screen width. Touch positions are mapped to cells using that width and
 * the view's height.
 */
package com.ixvafen.tohome.seller.ui;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ixvafen.tohome.seller.MyApplication;
import com.ixvafen.tohome.seller.R;
import com.ixvafen.tohome.seller.utils.PhoneInfoUtils;
import com.ixvafen.tohome.seller.utils.TCUtils;
import com.ixvafen.tohome.seller.widgets.PosPopDialog;
import com.ixvafen.tohome.seller.zhongxin.RestClient;

import java.util.SortedMap;
import java.util.TreeMap;

import org.apache.http.Header;
import org.json.JSONObject;

public class StoreManagerActivity extends Fragment {
	private View view;
	private RelativeLayout contain_layout1;
	/**
	 * Read from MyApplication in onCreateView before initView runs, because both the grid size and
	 * the touch boundaries depend on it.
	 */
	int screen_width;
	PosPopDialog posPopDialog;
	private TextView income;
	private TextView ordercount;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflating only when view is null keeps initView from running a second time and adding a
		// second image to the grid.
		if (view == null) {
			// API 19 and above get activity_store_manager_two, and older devices get
			// activity_store_manager.
			if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				view = inflater.inflate(R.layout.activity_store_manager_two,
						container, false);
			} else if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				view = inflater.inflate(R.layout.activity_store_manager_two,
						container, false);
			} else {
				view = inflater.inflate(R.layout.activity_store_manager,
						container, false);
			}
			screen_width = MyApplication.getInstance().getScreen_width();
			initView();
		}

		return view;
	}

	public void findViewById() {

	}

	@Override
	public void onStart() {
		super.onStart();
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {

		}
	}

	@Override
	public void onPause() {
		super.onPause();

	}

	@Override
	public void onResume() {
		super.onResume();
		getShop();
	}

	/**
	 * contain_layout1 must be found before initcontainLayout1 runs, because that method adds the
	 * image to it and resizes it.
	 */
	private void initView() {
		contain_layout1 = (RelativeLayout) view.findViewById(R.id.contain_layout1);
		
		initcontainLayout1();
		income=(TextView) view.findViewById(R.id.income);
		 ordercount=(TextView) view.findViewById(R.id.ordercount);
	}

	private void initcontainLayout1() {
		ImageView button_bg = new ImageView(getActivity());
		button_bg.setImageResource(R.drawable.store_manager_button);

		// The height keeps a 720:423 ratio to the width; for example, a width of 1080 gives
		// 1080*423/720 = 634 after integer division.
		button_bg.setLayoutParams(new ViewGroup.LayoutParams(screen_width,
				screen_width * 423 / 720));
		contain_layout1.addView(button_bg);
		contain_layout1.setLayoutParams(new LinearLayout.LayoutParams(
				screen_width, screen_width * 423 / 720));
		// The button image is a 3x2 grid; each cell opens its own screen
		contain_layout1.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// Only ACTION_DOWN opens a screen, and returning false leaves the event
				// unconsumed.
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					int x = (int) event.getX();
					int y = (int) event.getY();
					System.out.println("x,y:" + x + "/" + y + "/"
							+ v.getHeight());
					// Columns split at screen_width/3 and 2/3, and rows at half the view's height.
					// The comparisons are strict, so a tap exactly on a boundary matches no cell.
					// For example, with width 1080 and height 634, a tap at (400,100) lies between
					// 360 and 720 and above 317, so it opens MyCommentActivity.
					if (x < screen_width / 3 && x > 0 && y > 0
							&& y < v.getHeight() / 2) {
						System.out.println("点击商品管理");
						startActivity(new Intent(getActivity(),
								GoodManagerActivity.class));
					} else if (x < screen_width * 2 / 3
							&& x > screen_width / 3 && y > 0
							&& y < v.getHeight() / 2) {
						System.out.println("点击商品评价");
						startActivity(new Intent(getActivity(),
								MyCommentActivity.class));
					} else if (x < screen_width * 3 / 3
							&& x > screen_width * 2 / 3 && y > 0
							&& y < v.getHeight() / 2) {
						System.out.println("点击财务对账");
						startActivity(new Intent(getActivity(),
								FinancialActivity.class));
					} else if (x < screen_width * 1 / 3 && x > 0
							&& y > v.getHeight() / 2
							&& y < v.getHeight() * 2 / 2) {
						System.out.println("点击店铺信息");
					
	        			startActivity(new Intent(getActivity(),
	        					StoreMessageActivity.class));
						
					} else if (x < screen_width * 2 / 3
							&& x > screen_width / 3
							&& y > v.getHeight() / 2
							&& y < v.getHeight() * 2 / 2) {
						System.out.println("点击店铺活动");
						startActivity(new Intent(getActivity(),
								StorePromotionActivity.class));
					} else if (x < screen_width * 3 / 3
							&& x > screen_width * 2 / 3
							&& y > v.getHeight() / 2
							&& y < v.getHeight() * 2 / 2) {
						System.out.println("点击小票机");
						startActivity(new Intent(getActivity(),
								SmallPosActivity.class));
					} 
						break;

				default:
					break;
				}

				return false;
			}
		});
	}

	
	/**
	 * Signs only userId, like the other requests, and on a "200" reply fills in the income and
	 * order count.
	 */
	private void getShop() {
		String url = "" + getString(R.string.address_base)
				+ "seller/kick/order/getOrderIncome.htm";
		RequestParams params = new RequestParams();

		SortedMap<Object, Object> parameters = new TreeMap<Object, Object>();
		parameters.put("userId", MyApplication.getInstance().getId());
		String sign_create = MyApplication.getInstance()
				.createSign(parameters);
		params.put("userId", MyApplication.getInstance().getId());
		params.put("macId", new PhoneInfoUtils(getActivity()).getDeviceid());
		params.put("sign", sign_create);
		RestClient.asyPost(getActivity(), url, params,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						System.out.println("获取店铺信息:" + response.toString());
						// The reply can arrive after the fragment has been detached; getActivity
						// is then null and the handler stops.
						if (getActivity() == null) return;
						if (response.optString("code").equals("202")) {
							MyApplication.getInstance().outforce_login(
									getActivity());
						} else if (response.optString("code").equals("200")) {
							
							// A JSON null comes back from optString as the text "null" and is
							// shown as ¥0.00; any other value is formatted by TCUtils.toTwoZero.
							if(response.optString("money")!=null&&!response.optString("money").equals("null")){
								income.setText("¥"+TCUtils.toTwoZero(response.optString("money")));
							}else{
								income.setText("¥"+"0.00");
							}
							// The order count follows the same rule and shows "0" when the value
							// is JSON null.
							if(response.optString("num")!=null&&!response.optString("num").equals("null")){
							ordercount.setText(response.optString("num"));
							}else{
								ordercount.setText("0");
							}
						}else {
							Toast.makeText(getActivity(), response.optString("msg"), Toast.LENGTH_LONG).show();
						}
					}
					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						// Both failure overloads check for detachment first, because the toast
						// needs the activity as its context.
						if (getActivity() == null) return;
						Toast.makeText(getActivity(),
								getResources().getString(R.string.network_fail), Toast.LENGTH_LONG)
								.show();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						if (getActivity() == null) return;
						Toast.makeText(getActivity(),
								getResources().getString(R.string.network_fail), Toast.LENGTH_LONG)
								.show();
					}
				});
	}
}
