/*
 * Shows the add-or-edit form for a medical-device goods listing and posts it to the seller server.
 * init binds the views and picks the mode from the "pid" extra. With "pid", the form starts empty
 * and save calls addGood. Without it, getGood loads the item named by "goodid" and update calls
 * updateGood. Picker screens for the category, description, instruction and packaging images
 * return their picks through onActivityResult into string fields that addGood and updateGood later
 * read. Each request builds a sorted map that is passed to createSign, plus a RequestParams form
 * that carries the fields, macId and the resulting sign.
 */
package com.ixvafen.tohome.seller.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ixvafen.tohome.seller.MyApplication;
import com.ixvafen.tohome.seller.R;
import com.ixvafen.tohome.seller.base.BaseFragmentActivity;
import com.ixvafen.tohome.seller.utils.PhoneInfoUtils;
import com.ixvafen.tohome.seller.utils.PriceEditText;
import com.ixvafen.tohome.seller.zhongxin.RestClient;

import java.util.SortedMap;
import java.util.TreeMap;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 医疗器械添加商品页面
 *
 */
public class AddGoodMedicalActivity extends BaseFragmentActivity implements OnClickListener{
	/**
	 * addGood requires every one of these inputs, plus price, to be non-empty; updateGood checks
	 * only title and quantity among them.
	 */
	private EditText title,quantity,name,trademark,approvalNumber,specifications,paSpecification,application,usageAndDosage,enterprise;
	private PriceEditText price;
	/**
	 * init binds classify and productTypeId to the same id, R.id.productTypeId, so both names
	 * refer to one view and the last setText on either one is what shows.
	 */
	private TextView save,update,classify,tv_packagingImages,tv_instructions,productTypeId,describeText,top_title;
	private TextView cancelReason;
	private LinearLayout rl_cancelReason;
	private ImageView back;
	/**
	 * Read only by addGood: checked sends status "2", unchecked sends "1"; updateGood sends the
	 * loaded str_check instead.
	 */
	private CheckBox check;
	/**
	 * Filled from the "type" extra in init and sent by addGood; updateGood reads the extra again
	 * directly.
	 */
	private String type = "";
	/**
	 * Hidden in edit mode by init.
	 */
	private RelativeLayout rl_status;

	/**
	 * Set by the category picker (request 102) or by getGood; the empty string means no category
	 * is chosen, and then productTypeId is left out of the signed map.
	 */
	private String str_productTypeId="";
	private String str_productTypeName="";
	/**
	 * Each image id and its path are set together, by the product-library pick (101), the image
	 * screens (311, 312) or getGood, so the pair stays matched.
	 */
	private String packagingImages="";//包装图片id
	private String packagingImagesPath="";//包装图片路径
	private String instructions="";//说明书图片id
	private String instructionsPath="";//说明书图片路径
	private String str_describeText="";//描述
	private String str_describeImgPath = "";//描述图片地址
	private String str_describeImg = "";//描述图片id
	/**
	 * Null until getGood fills it from the loaded item's status; updateGood sends it back
	 * unchanged as "status".
	 */
	private String str_check;//提交审核状态

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_good_medical);
		// Keeps the soft keyboard hidden when the screen opens, even though the first field could
		// take focus.
		getWindow().setSoftInputMode(WindowManager.LayoutParams. SOFT_INPUT_STATE_HIDDEN );
		// Must run after setContentView, since init looks up views in the inflated layout.
		init();
	}

	/**
	 * Left empty; the views are bound in init instead.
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

	@Override
	public void onDestroy(){
		super.onDestroy();
	}
	
	/**
	 * Binds every view, wires the click handlers, then chooses between add mode and edit mode. The
	 * mode check comes last, so getGood's response always finds the views bound.
	 */
	private void init(){
		rl_cancelReason = (LinearLayout) findViewById(R.id.rl_cancelReason);
		cancelReason = (TextView) findViewById(R.id.cancelReason);
		top_title = (TextView) findViewById(R.id.toptitle);
		// May be null when the caller passes no "type" extra; the value is sent as it is.
		type = getIntent().getStringExtra("type");
		rl_status = (RelativeLayout) findViewById(R.id.rl_status);
		back  =  (ImageView) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		classify = (TextView) findViewById(R.id.productTypeId);
		name = (EditText) findViewById(R.id.name);
		trademark = (EditText) findViewById(R.id.trademark);
		approvalNumber = (EditText) findViewById(R.id.approvalNumber);
		specifications = (EditText) findViewById(R.id.specifications);
		paSpecification = (EditText) findViewById(R.id.paSpecification);
		application = (EditText) findViewById(R.id.application);
		usageAndDosage = (EditText) findViewById(R.id.usageAndDosage);
		enterprise = (EditText) findViewById(R.id.enterprise);
		tv_packagingImages = (TextView) findViewById(R.id.packagingImages);
		tv_instructions = (TextView) findViewById(R.id.instructions);
		
		title   =  (EditText) findViewById(R.id.title);
		productTypeId  =  (TextView) findViewById(R.id.productTypeId);
		// Handled by the switch in onClick, which opens the category picker under request 102.
		productTypeId.setOnClickListener(this);
		price=(PriceEditText) findViewById(R.id.price);
		describeText=(TextView) findViewById(R.id.describeText);
		// Also handled in onClick, which opens the description editor under request 210.
		describeText.setOnClickListener(this);
		quantity = (EditText) findViewById(R.id.quantity);
		check = (CheckBox) findViewById(R.id.check);
		save = (TextView) findViewById(R.id.save);
		save.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				addGood();
			}
		});
		update = (TextView) findViewById(R.id.update);
		update.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				updateGood();
			}
		});
		// The label text never changes; what was picked lives only in instructions and
		// instructionsPath.
		tv_instructions.setText("点击查看");
		tv_instructions.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(AddGoodMedicalActivity.this,UploadIndentificationPhoneActivity.class);
				// The current id and path are passed so the image screen opens showing what is
				// already chosen; "from" carries the same code as the request.
				intent.putExtra("status","-1");
				intent.putExtra("from","311");
				intent.putExtra("id",instructions);
				intent.putExtra("path",instructionsPath);
				// 311 must match the branch in onActivityResult that reads "id" and "path" back.
				AddGoodMedicalActivity.this.startActivityForResult(intent,311 );
			}
		});

		tv_packagingImages.setText("点击查看");
		tv_packagingImages.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(AddGoodMedicalActivity.this,UploadGoodsPhoneActivity.class);
				// Passes a blank describeText because the same upload screen also serves the
				// description editor (request 210), where the text matters.
				intent.putExtra("describeText","");
				intent.putExtra("storephoneid",packagingImages);
				intent.putExtra("storephonepath",packagingImagesPath);
				intent.putExtra("from","312");
				// 312 must match the branch in onActivityResult that reads "storephoneid" and
				// "storephonepath" back.
				AddGoodMedicalActivity.this.startActivityForResult(intent,312 );
			}
		});
		
		// A missing "pid" means edit mode: the title changes, save is swapped for update, and the
		// item is fetched by its "goodid".
		if(getIntent().getStringExtra("pid")==null){
			top_title.setText("修改商品");
			// getGood is asynchronous, so the form stays empty until its response fills it.
			getGood(getIntent().getStringExtra("goodid"));
			save.setVisibility(View.GONE);
			update.setVisibility(View.VISIBLE);
			rl_status.setVisibility(View.GONE);
		}else{
			top_title.setText("添加商品");
		}
	}

   //状态栏沉浸
   	private void setStatusBarFullTransparent(){
   		// On API 21 and above, the layout is drawn under the status bar and the bar is painted
   		// transparent. On API 19–20 only the translucent flag is set. Below 19 nothing changes.
   		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//21表示5.0
   			Window window = getWindow();
   			// The translucent flag is cleared first because it would otherwise tint the bar over
   			// the transparent colour set below.
   			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
   			window.getDecorView().setSystemUiVisibility(
   					View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
   			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
   			window.setStatusBarColor(Color.TRANSPARENT);

   		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {//19表示4.4
   			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
   		}
   	}
	
   @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Each request code below must stay in step with
		// the one passed to startActivityForResult and the "from" extra.
		if (requestCode == 101 ) {
			if (resultCode == RESULT_OK && data!=null) {
				//从产品库选择
				classify.setText(data.getExtras().getString("typeName"));
				name.setText(data.getExtras().getString("name"));
				trademark.setText(data.getExtras().getString("trademark"));
				approvalNumber.setText(data.getExtras().getString("approvalNumber"));
				specifications.setText(data.getExtras().getString("specifications"));
				paSpecification.setText(data.getExtras().getString("paSpecification"));
				application.setText(data.getExtras().getString("application"));
				usageAndDosage.setText(data.getExtras().getString("usageAndDosage"));
				enterprise.setText(data.getExtras().getString("enterprise"));
				// Replaces any images chosen before the library pick.
				packagingImages = data.getExtras().getString("packagingImages");
				packagingImagesPath = data.getExtras().getString("packagingImagesPath");
				instructions = data.getExtras().getString("instructions");
				instructionsPath = data.getExtras().getString("instructionsPath");
			}
		}else if(requestCode == 102){
			if (resultCode == RESULT_OK && data!=null) {
				//选择商品分类
				str_productTypeId = data.getExtras().getString("id");
				str_productTypeName = data.getExtras().getString("name");
				productTypeId.setText(data.getExtras().getString("name"));
			}
			
		}else if(requestCode == 210){
			if(resultCode == RESULT_OK && data!=null){
				//描述
				str_describeText = data.getExtras().getString("describeText");
				str_describeImg = data.getExtras().getString("storephoneid");
				str_describeImgPath = data.getExtras().getString("storephonepath");
				System.out.println("返回的===："+str_describeText+"======"+str_describeImg+"======="+str_describeImgPath);
			}
		}else if(requestCode == 311){
			if(resultCode == RESULT_OK && data!=null){
				//返回说明书图片
				instructions = data.getExtras().getString("id");
				instructionsPath = data.getExtras().getString("path");
				System.out.println("返回的=311==："+instructions+"======"+instructionsPath+"=======");
			}
		}else if(requestCode == 312){
			if(resultCode == RESULT_OK && data!=null){
				//返回包装图片
				packagingImages = data.getExtras().getString("storephoneid");
				packagingImagesPath = data.getExtras().getString("storephonepath");
				System.out.println("返回的=312==："+packagingImages+"======"+packagingImagesPath+"=======");
			}
		}
	}
	
	//商品添加
	private void addGood(){
		// The checks run in screen order, and the first failing one shows its toast and stops. For
		// example, an empty trademark with everything before it filled shows only the trademark
		// prompt, and nothing is sent.
		if(name.getText().toString()==null || name.getText().toString().equals("")){
			Toast.makeText(getApplicationContext(), "请输入名称", Toast.LENGTH_LONG).show();
		}else if(title.getText().toString()==null || title.getText().toString().equals("")){
			Toast.makeText(getApplicationContext(), "请输入商品标题", Toast.LENGTH_LONG).show();
		}else if(price.getText().toString()==null || price.getText().toString().equals("")){
			Toast.makeText(getApplicationContext(), "请输入零售价", Toast.LENGTH_LONG).show();
		}else if (Double.valueOf(price.getText().toString()) <= 0) {
			Toast.makeText(getApplicationContext(), "零售价不能小于等于0",Toast.LENGTH_LONG).show();
		}else if(quantity.getText().toString()==null || quantity.getText().toString().equals("")){
			Toast.makeText(getApplicationContext(), "请输入库存", Toast.LENGTH_LONG).show();
		}else if(application.getText().toString()==null || application.getText().toString().equals("")){
			Toast.makeText(getApplicationContext(), "请输入预期用途/适用范围", Toast.LENGTH_LONG).show();
		}else if(trademark.getText().toString()==null || trademark.getText().toString().equals("")){
			Toast.makeText(getApplicationContext(), "请输入商标名", Toast.LENGTH_LONG).show();
		}else if(approvalNumber.getText().toString()==null || approvalNumber.getText().toString().equals("")){
			Toast.makeText(getApplicationContext(), "请输入注册证编号/备案号", Toast.LENGTH_LONG).show();
		}else if(specifications.getText().toString()==null || specifications.getText().toString().equals("")){
			Toast.makeText(getApplicationContext(), "请输入型号/规格", Toast.LENGTH_LONG).show();
		}else if(paSpecification.getText().toString()==null || paSpecification.getText().toString().equals("")){
			Toast.makeText(getApplicationContext(), "请输入包装规格", Toast.LENGTH_LONG).show();
		}else if(usageAndDosage.getText().toString()==null || usageAndDosage.getText().toString().equals("")){
			Toast.makeText(getApplicationContext(), "请输入使用方法", Toast.LENGTH_LONG).show();
		}else if(enterprise.getText().toString()==null || enterprise.getText().toString().equals("")){
			Toast.makeText(getApplicationContext(), "请输入生产企业", Toast.LENGTH_LONG).show();
		}else{
			// The endpoint is appended to the base address string resource.
			String url = getString(R.string.address_base)
	            		+ "seller/kick/product/addGoods.htm";
			RequestParams params = new RequestParams();
			// TreeMap orders keys by String comparison, so the order of the puts does not change
			// what createSign receives.
			SortedMap<Object, Object> parameters = new TreeMap<Object, Object>();
			parameters.put("userId", MyApplication.getInstance().getId());
			// Add mode is only reached with "pid" present, so typeId is the caller's category id.
			parameters.put("typeId", getIntent().getStringExtra("pid"));//类型typeId
			// Optional values go into the signed map only when non-empty, but the form below
			// always sends them. An empty field is therefore posted yet not signed, and any new
			// field must follow the same rule in both places.
			if(!str_productTypeId.equals("")){
				parameters.put("productTypeId",str_productTypeId);//商品类型
			}
			parameters.put("title", title.getText().toString());//商品标题
			parameters.put("goodsPrice", price.getText().toString());//零售价
			parameters.put("goodsQuantity", quantity.getText().toString());//库存

			System.out.println("check=====:"+check.isChecked());
			// The checkbox decides publish state: "2" when ticked, "1" otherwise. The form repeats
			// the same mapping below.
			if(check.isChecked()){
				parameters.put("status", "2");//发布状态
			}else{
				parameters.put("status", "1");//发布状态
			}
			if(!str_describeText.equals("")){
				parameters.put("describeText",str_describeText);//描述
			}
			if(!str_describeImg.equals("")){
				parameters.put("describeImg",str_describeImg);//描述图片多张
			}
			if(!str_describeImgPath.equals("")){
				parameters.put("describeImgPath",str_describeImgPath);//描述图片多张
			}
			parameters.put("name", name.getText().toString());//名称
			parameters.put("purpose", application.getText().toString());//预期用途
			parameters.put("trademark", trademark.getText().toString());//商标
			parameters.put("approvalNumber", approvalNumber.getText().toString());//注册证编号
			parameters.put("specifications", specifications.getText().toString());//型号/规格
			parameters.put("paSpecification", paSpecification.getText().toString());//包装规格
			parameters.put("usageMethod", usageAndDosage.getText().toString());//使用方法
			parameters.put("enterprise", enterprise.getText().toString());//生产企业

			parameters.put("type",type);
			if(!packagingImages.equals("")){
				parameters.put("packagingImages", packagingImages);//包装图片id
			}
			if(!packagingImagesPath.equals("")){
				parameters.put("packagingImagesPath", packagingImagesPath);//包装图片路径
			}
			if(!instructions.equals("")){
				parameters.put("instructions", instructions);//说明书图片id
			}
			if(!instructionsPath.equals("")){
				parameters.put("instructionsPath", instructionsPath);//说明书图片路径
			}
			// The sign is computed before the form is filled. Any field added to or renamed in the
			// form must be changed in the map too, or the two will differ.
			String sign_create=MyApplication.getInstance().createSign(parameters);
			
			params.put("userId", MyApplication.getInstance().getId());
			// Sent blank and not included in the signed map.
			params.put("productId", "");
			params.put("typeId", getIntent().getStringExtra("pid"));//类型typeId
			params.put("productTypeId", str_productTypeId);//商品类型
			params.put("title", title.getText().toString());//商品标题
			params.put("goodsPrice", price.getText().toString());//零售价
			params.put("goodsQuantity", quantity.getText().toString());//库存
			if(check.isChecked()){
				params.put("status", "2");//发布状态
			}else{
				params.put("status", "1");//发布状态
			}
			params.put("describeText",str_describeText);//描述
			params.put("describeImg",str_describeImg);//描述图片多张
			params.put("describeImgPath",str_describeImgPath);//描述图片多张
			params.put("name", name.getText().toString());//名称
			params.put("purpose", application.getText().toString());//预期用途
			params.put("trademark", trademark.getText().toString());//商标
			params.put("approvalNumber", approvalNumber.getText().toString());//注册证编号
			params.put("specifications", specifications.getText().toString());//型号/规格
			params.put("paSpecification", paSpecification.getText().toString());//包装规格
			params.put("usageMethod", usageAndDosage.getText().toString());//使用方法
			params.put("enterprise", enterprise.getText().toString());//生产企业
			params.put("type",type);
			params.put("packagingImages", packagingImages);//包装图片id
			params.put("packagingImagesPath", packagingImagesPath);//包装图片路径
			params.put("instructions", instructions);//说明书图片id
			params.put("instructionsPath", instructionsPath);//说明书图片路径
			
			// The device id travels only in the form, not in the signed map.
			params.put("macId",new PhoneInfoUtils(AddGoodMedicalActivity.this).getDeviceid());//设备唯一标识
			params.put("sign", sign_create);
			System.out.println("添加商品参数:"+params);
			// Shown before the asynchronous post; every callback path below hides it again.
			showCustomProgrssDialog();
			RestClient.asyPost(getApplicationContext(), url, params,
	                new JsonHttpResponseHandler() {
	                    @Override
	                    public void onSuccess(int statusCode, Header[] headers,
	                                          JSONObject response) {
	                    	System.out.println("添加商品:"+response.toString());
	                    	// Code "202" forces a logout. Any code other than "200" or "202" hides
	                    	// the dialog and shows the server's message.
	                    	if(response.optString("code").equals("202")){
	                    		MyApplication.getInstance().outforce_login(AddGoodMedicalActivity.this);
	                    	}else if(response.optString("code").equals("200")){
	                    		Toast.makeText(getApplicationContext(), "添加商品成功", Toast.LENGTH_LONG).show();
	                    		
	                    		// CLEAR_TOP brings an existing goods-list screen forward and
	                    		// closes the screens above it. This screen is finished explicitly
	                    		// as well.
	                    		Intent intent=new Intent(AddGoodMedicalActivity.this,GoodsInHouseActivity.class);
	                    		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	                    		startActivity(intent);
	                    		AddGoodMedicalActivity.this.finish();
	                        }else{
	                    		Toast.makeText(AddGoodMedicalActivity.this, response.optString("msg"), Toast.LENGTH_LONG).show();
	                        }
	                    	hideCustomProgressDialog();
	                    }
	                        

	                    @Override
	                    public void onFailure(int statusCode, Header[] headers,
	                                          Throwable throwable, JSONObject errorResponse) {
	                    	// This overload runs when the error body parsed as JSON; the one below
	                    	// runs for a raw string body. Both show the same network message.
	                    	Toast.makeText(getApplicationContext(), getResources().getString(R.string.network_fail), Toast.LENGTH_LONG).show();
	                    	hideCustomProgressDialog();
	                        }

	                    @Override
	                    public void onFailure(int statusCode, Header[] headers,
	                                          String responseString, Throwable throwable) {
	                    	Toast.makeText(getApplicationContext(), getResources().getString(R.string.network_fail), Toast.LENGTH_LONG).show();
	                    	hideCustomProgressDialog();
	                        }
	                    
	                });
		}
		
	}
	
	//获取商品
	private void getGood(String goodid){
		// Fetches one item for edit mode and fills the form and the string fields from the "data"
		// object.
		String url = getString(R.string.address_base)
				+ "seller/kick/product/getGoodsById.htm";
		RequestParams params = new RequestParams();
		// Only userId and id are signed; macId is added to the form alone.
		SortedMap<Object, Object> parameters = new TreeMap<Object, Object>();
		parameters.put("userId",  MyApplication.getInstance().getId());
		parameters.put("id",goodid);
		String sign_create=MyApplication.getInstance().createSign(parameters);
		
		params.put("userId", MyApplication.getInstance().getId());
		params.put("id", goodid);
		params.put("macId",new PhoneInfoUtils(AddGoodMedicalActivity.this).getDeviceid());//设备唯一标识
		params.put("sign", sign_create);
		System.out.println("获取商品详情参数:"+params);
		showCustomProgrssDialog();
		RestClient.asyPost(getApplicationContext(), url, params,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
										  JSONObject response) {
						System.out.println("获取商品详情参数:"+response.toString());
						if(response.optString("code").equals("202")){
							MyApplication.getInstance().outforce_login(AddGoodMedicalActivity.this);
						}else if(response.optString("code").equals("200")){
							// optString gives "" for a missing key, so one absent field leaves
							// the others, str_check included, filled for updateGood.
							try {
								// getJSONObject throws when "data" is absent. The catch then
								// leaves the form as it was, and str_check stays null.
								JSONObject jo=response.getJSONObject("data");

								// Because classify and productTypeId are one view, the
								// productTypeName set further down replaces this allTypeName text.
								classify.setText(jo.optString("allTypeName"));
								name.setText(jo.optString("name"));
								trademark.setText(jo.optString("trademark"));
								approvalNumber.setText(jo.optString("approvalNumber"));
								specifications.setText(jo.optString("specifications"));
								paSpecification.setText(jo.optString("paSpecification"));
								application.setText(jo.optString("purpose"));
								usageAndDosage.setText(jo.optString("usageMethod"));
								enterprise.setText(jo.optString("enterprise"));
								packagingImages = jo.optString("packagingImages");
								packagingImagesPath = jo.optString("packagingImagesPath");
								instructions = jo.optString("instructions");
								instructionsPath = jo.optString("instructionsPath");
								tv_instructions.setText("点击查看");

								title.setText(jo.optString("title"));
								productTypeId.setText(jo.optString("productTypeName"));
								str_productTypeId = jo.optString("productTypeId");
								// The server's "price" key is sent back as "goodsPrice" by
								// updateGood.
								price.setText(jo.optString("price"));
								quantity.setText(jo.optString("quantity"));
								// The description shows as the label text, and its text and images
								// are also kept for resending.
								describeText.setText(jo.optString("describeText"));
								str_describeText = jo.optString("describeText");
								str_describeImg = jo.optString("describeImg");
								str_describeImgPath = jo.optString("describeImgPath");
								str_check = jo.optString("status");
								// The rejection reason row appears only when the server gives a
								// non-empty reason; otherwise it keeps its layout visibility.
								if ((jo.optString("cancelReason") != null) && (!jo.optString("cancelReason").equals(""))){
									rl_cancelReason.setVisibility(View.VISIBLE);
									cancelReason.setText(jo.optString("cancelReason"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						// Runs for every code, including "202" after the forced logout.
						hideCustomProgressDialog();
					}


					@Override
					public void onFailure(int statusCode, Header[] headers,
										  Throwable throwable, JSONObject errorResponse) {
						Toast.makeText(getApplicationContext(), getResources().getString(R.string.network_fail), Toast.LENGTH_LONG).show();
						hideCustomProgressDialog();
					};

					@Override
					public void onFailure(int statusCode, Header[] headers,
										  String responseString, Throwable throwable) {
						Toast.makeText(getApplicationContext(), getResources().getString(R.string.network_fail), Toast.LENGTH_LONG).show();
						hideCustomProgressDialog();
					};

				});
	}
	
	//修改商品
	private void updateGood(){
		// Edit mode checks only title, price and quantity. The same zero rule applies: "0.00" is
		// refused.
		if(title.getText().toString()==null || title.getText().toString().equals("")){
			Toast.makeText(getApplicationContext(), "请输入商品标题", Toast.LENGTH_LONG).show();
		}else if(price.getText().toString()==null || price.getText().toString().equals("")){
			Toast.makeText(getApplicationContext(), "请输入零售价", Toast.LENGTH_LONG).show();
		}else if (Double.valueOf(price.getText().toString()) <= 0) {
			Toast.makeText(getApplicationContext(), "零售价不能小于等于0",Toast.LENGTH_LONG).show();
		}else if(quantity.getText().toString()==null || quantity.getText().toString().equals("")){
			Toast.makeText(getApplicationContext(), "请输入库存", Toast.LENGTH_LONG).show();
		}else{
			String url = getString(R.string.address_base)
	            		+ "seller/kick/product/updateGoods.htm";
        	 RequestParams params = new RequestParams();
 			SortedMap<Object, Object> parameters = new TreeMap<Object, Object>();
 			parameters.put("userId", MyApplication.getInstance().getId());
 			// The item id comes from the same "goodid" extra that getGood used.
 			parameters.put("id", getIntent().getStringExtra("goodid"));
 			if(!str_productTypeId.equals("")){
 				parameters.put("productTypeId",str_productTypeId);//商品类型
 			}
 			parameters.put("title", title.getText().toString());//商品标题
 			parameters.put("goodsPrice", price.getText().toString());//零售价
 			parameters.put("goodsQuantity", quantity.getText().toString());//库存
 			// Resends the status loaded by getGood; the checkbox plays no part here.
 			parameters.put("status", str_check);//发布状态
 			if(!str_describeText.equals("")){
 				parameters.put("describeText",str_describeText);//描述
 			}
 			if(!str_describeImg.equals("")){
 				parameters.put("describeImg",str_describeImg);//描述图片多张
 			}
 			if(!str_describeImgPath.equals("")){
				parameters.put("describeImgPath",str_describeImgPath);//描述图片多张
			}
 			parameters.put("name", name.getText().toString());//名称
			parameters.put("purpose", application.getText().toString());//预期用途
			parameters.put("trademark", trademark.getText().toString());//商标
			parameters.put("approvalNumber", approvalNumber.getText().toString());//注册证编号
			parameters.put("specifications", specifications.getText().toString());//型号/规格
			parameters.put("paSpecification", paSpecification.getText().toString());//包装规格
			parameters.put("usageMethod", usageAndDosage.getText().toString());//使用方法
			parameters.put("enterprise", enterprise.getText().toString());//生产企业
			// Read from the intent rather than the type field, though both come from the same
			// extra.
			parameters.put("type",getIntent().getStringExtra("type"));
			if(!packagingImages.equals("")){
				parameters.put("packagingImages", packagingImages);//包装图片id
			}
			if(!packagingImagesPath.equals("")){
				parameters.put("packagingImagesPath", packagingImagesPath);//包装图片路径
			}
			if(!instructions.equals("")){
				parameters.put("instructions", instructions);//说明书图片id
			}
			if(!instructionsPath.equals("")){
				parameters.put("instructionsPath", instructionsPath);//说明书图片路径
			}
			String sign_create=MyApplication.getInstance().createSign(parameters);
 			
        	params.put("userId", MyApplication.getInstance().getId());
 			params.put("id", getIntent().getStringExtra("goodid"));
			// Blank and unsigned, as in addGood.
			params.put("productId", "");
			params.put("productTypeId", str_productTypeId);//商品类型
			params.put("title", title.getText().toString());//商品标题
			params.put("goodsPrice", price.getText().toString());//零售价
			params.put("goodsQuantity", quantity.getText().toString());//库存
			params.put("status", str_check);//发布状态
 			params.put("describeText",str_describeText);//描述
 			params.put("describeImg",str_describeImg);//描述图片多张
 			params.put("describeImgPath",str_describeImgPath);//描述图片多张
			params.put("name", name.getText().toString());//名称
			params.put("purpose", application.getText().toString());//预期用途
			params.put("trademark", trademark.getText().toString());//商标
			params.put("approvalNumber", approvalNumber.getText().toString());//注册证编号
			params.put("specifications", specifications.getText().toString());//型号/规格
			params.put("paSpecification", paSpecification.getText().toString());//包装规格
			params.put("usageMethod", usageAndDosage.getText().toString());//使用方法
			params.put("enterprise", enterprise.getText().toString());//生产企业
			params.put("type",getIntent().getStringExtra("type"));
			params.put("packagingImages", packagingImages);//包装图片id
			params.put("packagingImagesPath", packagingImagesPath);//包装图片路径
			params.put("instructions", instructions);//说明书图片id
			params.put("instructionsPath", instructionsPath);//说明书图片路径
			
			params.put("macId",new PhoneInfoUtils(AddGoodMedicalActivity.this).getDeviceid());//设备唯一标识
			params.put("sign", sign_create);
			System.out.println("修改商品:"+params);
			showCustomProgrssDialog();
			RestClient.asyPost(getApplicationContext(), url, params,
	                new JsonHttpResponseHandler() {
	                    @Override
	                    public void onSuccess(int statusCode, Header[] headers,
	                                          JSONObject response) {
	                    	System.out.println("修改商品:"+response.toString());
	                    	if(response.optString("code").equals("202")){
	                    		MyApplication.getInstance().outforce_login(AddGoodMedicalActivity.this);
		                    }else if(response.optString("code").equals("200")){
	                    		Toast.makeText(getApplicationContext(), "修改商品成功", Toast.LENGTH_LONG).show();
	                    		//修改成功后关闭选择分类页面
	                    		if(AddGoodsSelectTypeActivity.instance!=null){
	                    			AddGoodsSelectTypeActivity.instance.finish();
	                    		}
	                    		AddGoodMedicalActivity.this.finish();
	                        }
	                    	// Codes other than "200" and "202" only hide the dialog, with no
	                    	// message shown.
	                    	hideCustomProgressDialog();
	                    }
	                        

	                    @Override
	                    public void onFailure(int statusCode, Header[] headers,
	                                          Throwable throwable, JSONObject errorResponse) {
	                    	Toast.makeText(getApplicationContext(), getResources().getString(R.string.network_fail), Toast.LENGTH_LONG).show();
	                    	hideCustomProgressDialog();
	                        }

	                    @Override
	                    public void onFailure(int statusCode, Header[] headers,
	                                          String responseString, Throwable throwable) {
	                    	Toast.makeText(getApplicationContext(), getResources().getString(R.string.network_fail), Toast.LENGTH_LONG).show();
	                    	hideCustomProgressDialog();
	                        }
	                    
	                });
		}
	}

	@Override
	public void onClick(View view) {
		// Only productTypeId and describeText register this listener in init; each case starts a
		// screen whose result comes back under the request code it passes.
		switch (view.getId()) {
			// Opens the product library with the caller's "pid"; request 101 fills the form from
			// the chosen product.
			case R.id.search_bg:
				//从仓库选择
				Intent intent_select = new Intent(AddGoodMedicalActivity.this, SelectFromAllHouseActivity.class);
				intent_select.putExtra("pid",getIntent().getStringExtra("pid"));
				startActivityForResult(intent_select, 101);
				break;
			case R.id.productTypeId:
				// Passes the current id and name so the picker can show the existing choice.
				Intent intent=new Intent(AddGoodMedicalActivity.this, AddGoodSelectTypeIdActivity.class);
				intent.putExtra("productTypeId", str_productTypeId);
				intent.putExtra("productTypeName", str_productTypeName);
				startActivityForResult(intent, 102);
				break;
			case R.id.describeText:
				// Hands over the current description text and images so they can be edited rather
				// than re-entered; the result comes back under 210.
				Intent intent_describe=new Intent(AddGoodMedicalActivity.this, UploadGoodsPhoneActivity.class);
				intent_describe.putExtra("describeText",str_describeText);
				intent_describe.putExtra("storephoneid",str_describeImg);
				intent_describe.putExtra("storephonepath",str_describeImgPath);
				intent_describe.putExtra("from","210");
				startActivityForResult(intent_describe, 210);
				break;
			default:
				break;
		}
	}

	

}
