/*
 * Adds or edits one goods listing for the seller and submits it to the server. The "pid" intent
 * extra picks the mode. With it, the seller chooses a catalogue product (request 101) and saves
 * with addGood. Without it, getGood loads the listing named by "goodid" and updateGood saves the
 * changes. Category (102) and description text/images (210) come back through onActivityResult
 * into string fields. Both save paths then sign a sorted parameter map through MyApplication and
 * post the request with RestClient.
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
import com.ixvafen.tohome.seller.utils.ContainsEmojiEditText;
import com.ixvafen.tohome.seller.utils.PhoneInfoUtils;
import com.ixvafen.tohome.seller.utils.PriceEditText;
import com.ixvafen.tohome.seller.zhongxin.RestClient;

import java.util.SortedMap;
import java.util.TreeMap;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加/修改商品页面
 */
public class AddGoodActivity extends BaseFragmentActivity implements OnClickListener {
    // 关闭
    private ImageView back;
    // 新增商品/选择商品
    private TextView search_bg;
    // 所属分类
    private TextView classify;
    // 通用名称
    private TextView name;
    // 商品名称
    private TextView trademark;
    // 是否处方药
    private TextView isPrescription;
    // 批准文号
    private TextView approvalNumber;
    // 剂型
    private TextView dosageFormName;
    // 规格
    private TextView specifications;
    // 包装规格
    private TextView paSpecification;
    // 适应症
    private TextView application;
    // 用法用量
    private TextView usageAndDosage;
    // 制造厂商
    private TextView enterprise;

    // 批准文号、适应症、用法用量的label
    private TextView label_approvalNumber, label_application, label_usageAndDosage;

    // 商品类型
    private TextView productTypeId;

    /**
     * Shown only when getGood receives a non-empty cancelReason; its container rl_cancelReason is
     * made visible at the same time.
     */
    private TextView cancelReason;
    // 包装图片地址
    private TextView tv_packagingImages;

    // 说明书地址
    private TextView tv_instructions;

    /**
     * Set in init to "修改商品" when the "pid" extra is absent and to "添加商品" otherwise.
     */
    private TextView top_title;
    // 全品库中商品的图片和说明书
    private String packagingImages;// 包装图片
    /**
     * Comma-separated list of image paths; the packaging-images link opens only the first entry,
     * e.g. "a.jpg,b.jpg" opens "a.jpg".
     */
    private String packagingImagesPath;
    private String instructions;// 说明书
    /**
     * Sent as the "path" extra to SignActivity when the instructions link is tapped.
     */
    private String instructionsPath;

    // 添加商品时 所关联的商品id
    private String productId = "";
    /**
     * Made visible only in getGood, when the loaded good carries a non-empty cancelReason.
     */
    private LinearLayout rl_cancelReason;
    /**
     * Filled from the category picker (request 102) or from getGood. While empty, it is left out
     * of the signed map, but it is still posted as an empty string.
     */
    private String str_productTypeId = "";
    /**
     * Set only by the category picker result, and handed back to that picker so it can show the
     * current choice.
     */
    private String str_productTypeName = "";
    /**
     * Status loaded by getGood and posted unchanged by updateGood, because the status row is
     * hidden in edit mode. It stays null until getGood succeeds.
     */
    private String str_check;

    /**
     * Tapping it opens UploadGoodsPhoneActivity with request code 210; it then shows the returned
     * description text.
     */
    private TextView describeText;
    /**
     * The three describe fields come from request 210 or from getGood. Each is left out of the
     * signed map while it is empty.
     */
    private String str_describeText = "";
    private String str_describeImgPath = "";
    private String str_describeImg = "";

    /**
     * Copied from the "type" intent extra and posted with both add and update. A value of "2" also
     * hides the prescription row and relabels three fields in init.
     */
    private String type = "";

    //所属分类 处方
    private RelativeLayout rl_isPrescription;

    // 输入商品标题
    private EditText title;

    // 零售价
    private PriceEditText price;
    // 库存数量
    private EditText quantity;

    // 保存和修改按钮
    private TextView save,update;

    // 是否启用
    private CheckBox check;
    //status状态块
    private RelativeLayout rl_status;

    //模糊搜索上去的信息
    private ContainsEmojiEditText editText;

    /**
     * Hides the soft keyboard at start so no field pops it up on entry, then init does all view
     * lookup and mode selection.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_good);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        init();
    }

    /**
     * Left empty; views are looked up in init instead.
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
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Looks up every view, wires the click handlers, then picks the mode. The mode check must run
     * after save and update exist, because edit mode swaps their visibility.
     */
    private void init() {
        rl_cancelReason = (LinearLayout) findViewById(R.id.rl_cancelReason);
        cancelReason = (TextView) findViewById(R.id.cancelReason);
        top_title = (TextView) findViewById(R.id.toptitle);
        type = getIntent().getStringExtra("type");
        editText = (ContainsEmojiEditText) findViewById(R.id.edittext);

        back = (ImageView) findViewById(R.id.back);
        // Back simply finishes; nothing entered is kept.
        back.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                AddGoodActivity.this.finish();
            }
        });
        search_bg = (TextView) findViewById(R.id.search_bg);
        search_bg.setOnClickListener(this);


        classify = (TextView) findViewById(R.id.classify);
        name = (TextView) findViewById(R.id.name);
        trademark = (TextView) findViewById(R.id.trademark);

        isPrescription = (TextView) findViewById(R.id.isPrescription);
        approvalNumber = (TextView) findViewById(R.id.approvalNumber);
        dosageFormName = (TextView) findViewById(R.id.dosageForm);
        specifications = (TextView) findViewById(R.id.specifications);
        paSpecification = (TextView) findViewById(R.id.paSpecification);
        application = (TextView) findViewById(R.id.application);
        usageAndDosage = (TextView) findViewById(R.id.usageAndDosage);
        enterprise = (TextView) findViewById(R.id.enterprise);
        rl_isPrescription = (RelativeLayout) findViewById(R.id.rl_isPrescription);
        label_approvalNumber = (TextView) findViewById(R.id.label_approvalNumber);
        label_application = (TextView) findViewById(R.id.label_application);
        label_usageAndDosage = (TextView) findViewById(R.id.label_usageAndDosage);
        tv_packagingImages = (TextView) findViewById(R.id.packagingImages);
        tv_instructions = (TextView) findViewById(R.id.instructions);
        title = (EditText) findViewById(R.id.title);
        productTypeId = (TextView) findViewById(R.id.productTypeId);
        productTypeId.setOnClickListener(this);
        price = (PriceEditText) findViewById(R.id.price);
        describeText = (TextView) findViewById(R.id.describeText);
        describeText.setOnClickListener(this);
        quantity = (EditText) findViewById(R.id.quantity);
        rl_status = (RelativeLayout) findViewById(R.id.rl_status);
        check = (CheckBox) findViewById(R.id.check);

        // Save runs addGood. It is made visible here and hidden again below in edit mode.
        save = (TextView) findViewById(R.id.save);
        save.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                addGood();
            }
        });
        save.setVisibility(View.VISIBLE);
        // Update runs updateGood; it becomes visible only in edit mode.
        update = (TextView) findViewById(R.id.update);
        update.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                updateGood();
            }
        });


        System.out.println("修改还是新增商品:" + getIntent().getStringExtra("pid"));
        //如果是添加非药品则处方隐藏
        if (getIntent().getStringExtra("type").equals("2")) {
            // Non-drug goods have no prescription class, so that row is hidden and the
            // approval-number, application and usage labels get non-drug wording.
            rl_isPrescription.setVisibility(View.GONE);
            label_application.setText("适用人群");
            label_approvalNumber.setText("注册号/备案号");
            label_usageAndDosage.setText("食用方法");
        }
        // A missing "pid" means edit mode. The good named by "goodid" is fetched, and the search
        // bar is made unclickable so the linked catalogue product stays fixed. The status row is
        // hidden (updateGood reuses the loaded status), and update replaces save.
        if (getIntent().getStringExtra("pid") == null) {
            top_title.setText("修改商品");
            getGood(getIntent().getStringExtra("goodid"));
            search_bg.setClickable(false);
            //保存/状态按钮
            rl_status.setVisibility(View.GONE);
            update.setVisibility(View.VISIBLE);
            save.setVisibility(View.GONE);
        } else {
            top_title.setText("添加商品");

        }


    }

    /**
     * 全透状态栏
     */
    private void setStatusBarFullTransparent() {
        // On API 21+ the translucent flag is cleared and the layout extends under the status bar,
        // which is painted transparent. On 19–20 only the translucent-status flag can be set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//21表示5.0
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {//19表示4.4
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes 101, 102 and 210 match the ones onClick uses for the catalogue search,
        // category picker and description editor. A result is applied only when it is RESULT_OK
        // with data.
        if (requestCode == 101) {
            if (resultCode == RESULT_OK && data != null) {
                //点击获取的回传信息
                search_bg.setText(data.getExtras().getString("name"));
                classify.setText(data.getExtras().getString("typeName"));
                // Maps the prescription code to a label: "1" prescription, "2" class-A OTC, "3"
                // class-B OTC, "0" other. Any other value leaves the text unchanged.
                if (data.getExtras().getString("isPrescription").equals("1")) {
                    isPrescription.setText("处方药");
                } else if (data.getExtras().getString("isPrescription").equals("2")) {
                    isPrescription.setText("甲类非处方药");
                } else if (data.getExtras().getString("isPrescription").equals("3")) {
                    isPrescription.setText("乙类非处方药");
                } else if (data.getExtras().getString("isPrescription").equals("0")) {
                    isPrescription.setText("其他");
                }
                name.setText(data.getExtras().getString("name"));
                trademark.setText(data.getExtras().getString("trademark"));
                approvalNumber.setText(data.getExtras().getString("approvalNumber"));
                dosageFormName.setText(data.getExtras().getString("dosageFormName"));
                specifications.setText(data.getExtras().getString("specifications"));
                paSpecification.setText(data.getExtras().getString("paSpecification"));
                application.setText(data.getExtras().getString("application"));
                usageAndDosage.setText(data.getExtras().getString("usageAndDosage"));
                enterprise.setText(data.getExtras().getString("enterprise"));
                // This productId is what addGood checks first; until a catalogue product has been
                // picked here, saving only shows a toast.
                productId = data.getExtras().getString("productId");

                packagingImages = data.getExtras().getString("packagingImages");
                packagingImagesPath = data.getExtras().getString("packagingImagesPath");
                instructions = data.getExtras().getString("instructions");
                instructionsPath = data.getExtras().getString("instructionsPath");
                tv_instructions.setText("点击查看");
                // The listener reads the instructionsPath field when tapped, so a later pick from
                // the catalogue changes which document opens.
                tv_instructions.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setClass(getApplicationContext(), SignActivity.class);
                        intent.putExtra("path", instructionsPath);
                        System.out.println("通用名查询全品库信息path:" + instructionsPath);
                        startActivity(intent);
                    }
                });
                // 只显示第一张包装图片
                tv_packagingImages.setText("点击查看");
                tv_packagingImages.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setClass(getApplicationContext(), SignActivity.class);
                        // The "path" extra is set only for a non-empty list. For "x.png,y.png" it
                        // is "x.png"; for an empty string SignActivity starts without a path.
                        if (packagingImagesPath.length() > 0)
                            if (packagingImagesPath.split(",").length > 0) {

                                intent.putExtra("path", packagingImagesPath.split(",")[0]);
                            }
                        System.out.println("通用名查询全品库信息path:" + instructionsPath);
                        startActivity(intent);
                    }
                });

            }
        } else if (requestCode == 102) {
            if (resultCode == RESULT_OK && data != null) {
                // Keeps both the id (posted as productTypeId) and the name (shown, and handed back
                // to the picker next time).
                str_productTypeId = data.getExtras().getString("id");
                str_productTypeName = data.getExtras().getString("name");
                productTypeId.setText(data.getExtras().getString("name"));

            }
        } else if (requestCode == 210) {// 商品描述文字和图片
            if (resultCode == RESULT_OK && data != null) {
                // The editor returns its image ids and paths under the same
                // "storephoneid"/"storephonepath" keys that onClick sends it.
                str_describeImg = data.getExtras().getString("storephoneid");
                str_describeImgPath = data.getExtras().getString("storephonepath");
                str_describeText = data.getExtras().getString("describeText");
                describeText.setText(str_describeText);
                System.out.println("返回的===：" + str_describeText + "======" + str_describeImg + "======="
                        + str_describeImgPath);

            }

        }
    }

    /**
     * 添加商品
     */
    private void addGood() {
        //添加的时候必填
        if (productId.equals("")){
            // Adding needs a catalogue product; without one nothing else is validated.
            Toast.makeText(getApplicationContext(), "请在全品库中选择商品", Toast.LENGTH_LONG).show();
        }else{
            // Checks are made in order: title, price, quantity. The first empty or invalid one
            // shows its toast and stops the save.
            if (title.getText().toString() != null && !title.getText().toString().equals("")) {
                if (price.getText().toString() != null && !price.getText().toString().equals("")) {
                    // Any price that parses to zero or less is rejected, e.g. "0" or "0.00";
                    // "12.5" passes.
                    if (Double.valueOf(price.getText().toString()) <= 0.0) {
                        Toast.makeText(getApplicationContext(), "零售价不能小于等于0", Toast.LENGTH_LONG).show();
                    } else {
                        if (quantity.getText().toString() != null && !quantity.getText().toString().equals("")) {

                            // The endpoint is built from the address_base string resource.
                            String url = getString(R.string.address_base) + "seller/kick/product/addGoods.htm";
                            RequestParams params = new RequestParams();
                            // TreeMap keeps the keys sorted, so the map handed to createSign is
                            // always in key order, e.g. describeText, goodsPrice, goodsQuantity,
                            // name, productId…
                            SortedMap<Object, Object> parameters = new TreeMap<Object, Object>();
                            parameters.put("userId", MyApplication.getInstance().getId());
                            parameters.put("productId", productId);
                            if (!str_productTypeId.equals(""))
                                parameters.put("productTypeId", str_productTypeId);

                            parameters.put("title", title.getText().toString());
                            parameters.put("goodsPrice", price.getText().toString());
                            parameters.put("goodsQuantity", quantity.getText().toString());
                            //勾选时状态为2，否则为1
                            if (check.isChecked()) {
                                parameters.put("status", "2");
                            } else {
                                parameters.put("status", "1");
                            }
                            if (!str_describeText.equals("")) {
                                parameters.put("describeText", str_describeText);
                            }
                            if (!str_describeImg.equals(""))
                                parameters.put("describeImg", str_describeImg);
                            if (!str_describeImgPath.equals(""))
                                parameters.put("describeImgPath", str_describeImgPath);

                            parameters.put("name", name.getText().toString());
                            parameters.put("type", type);


                            // The signature is computed from the map alone. macId and sign itself
                            // are added only to the posted params, so they are not part of the
                            // signed content.
                            String sign_create = MyApplication.getInstance().createSign(parameters);
                            params.put("userId", MyApplication.getInstance().getId());
                            params.put("productId", productId);
                            // Unlike the signed map, the posted params always carry productTypeId
                            // and the describe fields, even when they are empty.
                            params.put("productTypeId", str_productTypeId);
                            params.put("title", title.getText().toString());
                            params.put("goodsPrice", price.getText().toString());
                            params.put("goodsQuantity", quantity.getText().toString());
                            if (check.isChecked()) {
                                params.put("status", "2");
                            } else {
                                params.put("status", "1");
                            }
                            params.put("describeText", str_describeText);
                            params.put("describeImg", str_describeImg);
                            params.put("describeImgPath", str_describeImgPath);
                            params.put("name", name.getText().toString());
                            params.put("type", type);
                            // Device id taken from PhoneInfoUtils.
                            params.put("macId", new PhoneInfoUtils(AddGoodActivity.this).getDeviceid());
                            params.put("sign", sign_create);
                            System.out.println("添加商品参数:" + params);
                            // The progress dialog opened here is closed in onSuccess and in both
                            // onFailure overloads, whatever code the server returns.
                            showCustomProgrssDialog();
                            RestClient.asyPost(getApplicationContext(), url, params, new JsonHttpResponseHandler() {
                                @Override
                                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                                    System.out.println("添加商品:" + response.toString());
                                    // Code "202" forces a re-login; only "200" counts as success.
                                    // Any other code leaves the user on the page with its message.
                                    if (response.optString("code").equals("202")) {
                                        MyApplication.getInstance().outforce_login(AddGoodActivity.this);
                                    } else {
                                        if (response.optString("code").equals("200")) {
                                            Toast.makeText(getApplicationContext(), "添加商品成功", Toast.LENGTH_LONG).show();
                                            // CLEAR_TOP brings an existing GoodsInHouseActivity
                                            // back to the front and closes the screens above it;
                                            // finish then removes this page as well.
                                            Intent intent = new Intent(AddGoodActivity.this, GoodsInHouseActivity.class);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            startActivity(intent);
                                            finish();

                                        } else {
                                            Toast.makeText(AddGoodActivity.this, response.optString("msg"), Toast.LENGTH_LONG).show();
                                        }
                                    }
                                    hideCustomProgressDialog();
                                }

                                @Override
                                public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                                                      JSONObject errorResponse) {
                                    hideCustomProgressDialog();
                                }

                                @Override
                                public void onFailure(int statusCode, Header[] headers, String responseString,
                                                      Throwable throwable) {
                                    hideCustomProgressDialog();
                                }
                            });
                        } else {
                            Toast.makeText(getApplicationContext(), "请输入库存", Toast.LENGTH_LONG).show();
                        }
                    }

                } else {
                    Toast.makeText(getApplicationContext(), "请输入零售价", Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(getApplicationContext(), "请输入商品标题", Toast.LENGTH_LONG).show();
            }

        }
    }

    /**
     * 根据商品id获取商品信息
     *
     * @param goodid
     */
    private void getGood(String goodid) {

        // Loads one good for edit mode, signing only userId and id. The response is applied
        // straight to the views and fields.
        String url = getString(R.string.address_base) + "seller/kick/product/getGoodsById.htm";
        final RequestParams params = new RequestParams();
        SortedMap<Object, Object> parameters = new TreeMap<Object, Object>();
        parameters.put("userId", MyApplication.getInstance().getId());
        parameters.put("id", goodid);
        String sign_create = MyApplication.getInstance().createSign(parameters);
        params.put("userId", MyApplication.getInstance().getId());
        params.put("id", goodid);
        params.put("macId", new PhoneInfoUtils(AddGoodActivity.this).getDeviceid());
        params.put("sign", sign_create);
        System.out.println("获取商品详情参数:" + params);
        showCustomProgrssDialog();
        RestClient.asyPost(getApplicationContext(), url, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                System.out.println("获取商品详情参数:" + response.toString());
                // As in addGood, "202" forces a re-login and only "200" fills the form. With any
                // other code the form stays empty and only the dialog is closed.
                if (response.optString("code").equals("202")) {
                    MyApplication.getInstance().outforce_login(AddGoodActivity.this);
                } else {
                    if (response.optString("code").equals("200")) {
                        try {
                            // Fields are read with optString, so an absent key leaves that field
                            // empty and the rest are still filled.
                            JSONObject jo = response.getJSONObject("data");

                            // The search bar shows the catalogue name, the same spot that receives
                            // the name from request 101 in add mode.
                            search_bg.setText(jo.optString("name"));

                            classify.setText(jo.optString("allTypeName"));
                            // Uses the same code-to-label mapping as the request 101 result, read
                            // from allPrescriptionType.
                            if (jo.optString("allPrescriptionType").equals("1")) {
                                isPrescription.setText("处方药");
                            } else if (jo.optString("allPrescriptionType").equals("2")) {
                                isPrescription.setText("甲类非处方药");
                            } else if (jo.optString("allPrescriptionType").equals("3")) {
                                isPrescription.setText("乙类非处方药");
                            } else if (jo.optString("allPrescriptionType").equals("0")) {
                                isPrescription.setText("其他");
                            }
                            name.setText(jo.optString("allName"));
                            trademark.setText(jo.optString("allTrademark"));
                            approvalNumber.setText(jo.optString("allApprovalNumber"));
                            dosageFormName.setText(jo.optString("allDosageFormName"));
                            // specifications and paSpecification are set twice; the later
                            // allSpecifications and allPaSpecification values are what stay shown.
                            specifications.setText(jo.optString("specifications"));
                            paSpecification.setText(jo.optString("paSpecification"));
                            application.setText(jo.optString("allApplication"));
                            usageAndDosage.setText(jo.optString("allUsage"));
                            enterprise.setText(jo.optString("allEnterprise"));
                            specifications.setText(jo.optString("allSpecifications"));
                            paSpecification.setText(jo.optString("allPaSpecification"));
                            // Restoring productId and the image/instruction paths lets updateGood
                            // repost the same link and lets the two "点击查看" links work in edit
                            // mode.
                            productId = jo.optString("productId");
                            packagingImages = jo.optString("packagingImages");
                            packagingImagesPath = jo.optString("allPackagingImagesPath");
                            instructions = jo.optString("instructions");
                            instructionsPath = jo.optString("allInstructionsPath");
                            tv_instructions.setText("点击查看");
                            tv_instructions.setOnClickListener(new OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent();
                                    intent.setClass(getApplicationContext(), SignActivity.class);
                                    intent.putExtra("path", instructionsPath);
                                    System.out.println("通用名查询全品库信息path:" + instructionsPath);
                                    startActivity(intent);
                                }
                            });
                            // 只显示第一张包装图片
                            tv_packagingImages.setText("点击查看");
                            tv_packagingImages.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent();
                                    intent.setClass(getApplicationContext(), SignActivity.class);
                                    if (packagingImagesPath.length() > 0) {
                                        if (packagingImagesPath.split(",").length > 0) {

                                            intent.putExtra("path", packagingImagesPath.split(",")[0]);
                                        }
                                    }

                                    System.out.println("通用名查询全品库信息path:" + instructionsPath);
                                    startActivity(intent);
                                }
                            });
                            // The fields below are the ones the seller can edit; they seed the
                            // form that updateGood validates and posts.
                            title.setText(jo.optString("title"));
                            productTypeId.setText(jo.optString("productTypeName"));
                            str_productTypeId = jo.optString("productTypeId");
                            price.setText(jo.optString("price"));
                            quantity.setText(jo.optString("quantity"));

                            describeText.setText(jo.optString("describeText"));
                            str_describeText = jo.optString("describeText");
                            str_describeImg = jo.optString("describeImg");
                            str_describeImgPath = jo.optString("describeImgPath");
                            // Kept so updateGood can post the status unchanged.
                            str_check= jo.optString("status");
                            // optString never returns null, so only the empty check matters. An
                            // empty reason leaves the cancel-reason block hidden.
                            if (jo.optString("cancelReason") != null && !jo.optString("cancelReason").equals("")){
                                rl_cancelReason.setVisibility(View.VISIBLE);
                                cancelReason.setText(jo.optString("cancelReason"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                    }
                }
                hideCustomProgressDialog();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                hideCustomProgressDialog();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                hideCustomProgressDialog();
            }
        });

    }


    /**
     * 编辑商品
     */
    private void updateGood() {
        // Uses the same title, price and quantity checks as addGood, without the catalogue-product
        // check.
        if (title.getText().toString() != null && !title.getText().toString().equals("")) {
            if (price.getText().toString() != null && !price.getText().toString().equals("")) {
                if (Double.valueOf(price.getText().toString()) <= 0.0) {
                    Toast.makeText(getApplicationContext(), "零售价不能小于等于0", Toast.LENGTH_LONG).show();
                } else {
                    if (quantity.getText().toString() != null && !quantity.getText().toString().equals("")) {
                        String url = getString(R.string.address_base) + "seller/kick/product/updateGoods.htm";
                        RequestParams params = new RequestParams();
                        SortedMap<Object, Object> parameters = new TreeMap<Object, Object>();
                        parameters.put("userId", MyApplication.getInstance().getId());
                        // The good being edited is named by the "goodid" extra, which is also what
                        // getGood loaded.
                        parameters.put("id",  getIntent().getStringExtra("goodid"));
                        parameters.put("productId", productId);
                        if (!str_productTypeId.equals(""))
                            parameters.put("productTypeId", str_productTypeId);

                        parameters.put("title", title.getText().toString());
                        parameters.put("goodsPrice", price.getText().toString());
                        parameters.put("goodsQuantity", quantity.getText().toString());
                        //沿用获取商品时返回的状态
                            parameters.put("status",  str_check);
                        if (!str_describeText.equals("")) {
                            parameters.put("describeText", str_describeText);
                        }
                        if (!str_describeImg.equals(""))
                            parameters.put("describeImg", str_describeImg);
                        if (!str_describeImgPath.equals(""))
                            parameters.put("describeImgPath", str_describeImgPath);

                        parameters.put("name", name.getText().toString());
                        parameters.put("type", type);


                        // The signature covers id and the loaded status in addition to the add
                        // fields; macId and sign are again added only to params.
                        String sign_create = MyApplication.getInstance().createSign(parameters);
                        params.put("userId", MyApplication.getInstance().getId());
                        params.put("id", getIntent().getStringExtra("goodid"));
                        params.put("productId", productId);
                        params.put("productTypeId", str_productTypeId);
                        params.put("title", title.getText().toString());
                        params.put("goodsPrice", price.getText().toString());
                        params.put("goodsQuantity", quantity.getText().toString());
                        params.put("status",  str_check);
                        params.put("describeText", str_describeText);
                        params.put("describeImg", str_describeImg);
                        params.put("describeImgPath", str_describeImgPath);
                        params.put("name", name.getText().toString());
                        params.put("type", type);
                        params.put("macId", new PhoneInfoUtils(AddGoodActivity.this).getDeviceid());
                        params.put("sign", sign_create);
                        System.out.println("修改商品:" + params);
                        showCustomProgrssDialog();
                        RestClient.asyPost(getApplicationContext(), url, params, new JsonHttpResponseHandler() {
                            @Override
                            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                                System.out.println("修改商品:" + response.toString());
                                if (response.optString("code").equals("202")) {
                                    MyApplication.getInstance().outforce_login(AddGoodActivity.this);
                                } else {
                                    if (response.optString("code").equals("200")) {
                                        Toast.makeText(getApplicationContext(), "修改商品成功", Toast.LENGTH_LONG).show();
                                        // On success, any open AddGoodsSelectTypeActivity is
                                        // closed through its static instance before this page
                                        // finishes. With other codes the page stays open with no
                                        // message.
                                        if (AddGoodsSelectTypeActivity.instance != null) {
                                            AddGoodsSelectTypeActivity.instance.finish();
                                        }
                                        AddGoodActivity.this.finish();

                                    }
                                }
                                hideCustomProgressDialog();
                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                                                  JSONObject errorResponse) {
                                // Both failure overloads show the network_fail message before
                                // closing the dialog.
                                Toast.makeText(getApplicationContext(),getResources().getString(R.string.network_fail), Toast.LENGTH_LONG).show();
                                hideCustomProgressDialog();
                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers, String responseString,
                                                  Throwable throwable) {
                                Toast.makeText(getApplicationContext(),getResources().getString(R.string.network_fail), Toast.LENGTH_LONG).show();
                                hideCustomProgressDialog();
                            }
                        });
                    } else {
                        Toast.makeText(getApplicationContext(), "请输入库存", Toast.LENGTH_LONG).show();
                    }
                }
            } else {
                Toast.makeText(getApplicationContext(), "请输入零售价", Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(getApplicationContext(), "请输入商品标题", Toast.LENGTH_LONG).show();
        }


    }

    @Override
    public void onClick(View v) {
        // Each case starts a picker for a result, handled in onActivityResult under the same
        // request code.
        switch (v.getId()) {
            case R.id.search_bg: {//点击搜索条跳转全品库
                Intent intent = new Intent(AddGoodActivity.this, SelectFromAllHouseActivity.class);
                // Passes "pid" on to the catalogue search.
                intent.putExtra("pid", getIntent().getStringExtra("pid"));
                startActivityForResult(intent, 101);
                break;
            }
            case R.id.productTypeId: {
                Intent intent = new Intent(AddGoodActivity.this, AddGoodSelectTypeIdActivity.class);
                // Sends the current category id and name so the picker can show the existing
                // choice.
                intent.putExtra("productTypeId", str_productTypeId);
                intent.putExtra("productTypeName", str_productTypeName);
                startActivityForResult(intent, 102);
                break;
            }
            case R.id.describeText: {
                Intent intent = new Intent(AddGoodActivity.this, UploadGoodsPhoneActivity.class);
                intent.putExtra("describeText", str_describeText);
                intent.putExtra("storephoneid", str_describeImg);
                intent.putExtra("storephonepath", str_describeImgPath);
                // The "from" value repeats the 210 request code, and the current describe values
                // are sent so the editor opens prefilled.
                intent.putExtra("from", "210");
                startActivityForResult(intent, 210);
                break;
            }
            default:
                break;
        }

    }

}
