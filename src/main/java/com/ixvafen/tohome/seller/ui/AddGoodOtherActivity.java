/*
 * Runs the seller screen that either creates a new goods listing or edits an existing one. The
 * mode depends on whether the launching intent carries a "pid" extra. In edit mode the screen
 * first fetches the stored goods record and copies it into the form and into several string
 * fields; in add mode the form starts empty. Child screens for the tag, the description and the
 * packaging images return their picks through onActivityResult, which stores them in the same
 * string fields that addGood and updateGood read later. Both submit paths validate the form, sign
 * a sorted subset of the parameters with createSign, then post the full parameter set with the
 * device id and signature. They react to the server code: 202 forces a new login, 200 reports
 * success and closes the screen, and any other code shows the server's message.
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
 * The activity is its own OnClickListener, so the tag and description views share one onClick that
 * dispatches on view id. The back, save, update and packaging image views use separate anonymous
 * listeners instead.
 */
public class AddGoodOtherActivity extends BaseFragmentActivity implements OnClickListener {

    private ImageView back;
    private TextView top_title;
    //选参
    private EditText enterprise;
    private TextView tv_packagingImages;
    private EditText title;
    private TextView productTypeId;
    private PriceEditText price;
    private EditText quantity;
    private TextView describeText;
    private CheckBox check;
    private TextView save, update;
    /**
     * Copied from the "type" intent extra in init and sent by addGood. updateGood reads the same
     * extra directly rather than this field.
     */
    private String type = "";
    /**
     * Packaging image ids and paths start empty. They are filled by result 101 or 312, or by
     * getGood, and are added to the signed map only when non-empty.
     */
    private String packagingImages = "";//包装图片
    private String packagingImagesPath = "";//包装图片路径
    /**
     * Empty means no tag was picked. In that case the key is left out of the signed map but is
     * still posted with an empty value.
     */
    private String str_productTypeId = "";//商品标签
    /**
     * Set only by result 102 and handed back to the tag picker as the "productTypeName" extra on
     * its next launch.
     */
    private String str_productTypeName = "";//商品标签名称
    /**
     * These three description fields are filled by result 210 or by getGood. They are sent with
     * both requests and passed back into the description screen as extras.
     */
    private String str_describeText = "";//描述
    private String str_describeImg = "";//描述图片
    private String str_describeImgPath = "";//描述图片路径


    /**
     * Hidden in edit mode by init.
     */
    private RelativeLayout rl_status;
    /**
     * Made visible only when a fetched record has a non-empty cancelReason. Nothing in this screen
     * hides it again.
     */
    private LinearLayout rl_cancelReason;
    private TextView cancelReason;

    /**
     * Set only from the fetched record's "status" in getGood, and posted unchanged by updateGood.
     * It stays null until getGood succeeds. Add mode ignores it and takes the status from the
     * checkbox instead.
     */
    private String str_check;//商品状态

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_good_other);
        // Keeps the soft keyboard hidden when the screen opens. init then binds all views and
        // picks the mode.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        init();
    }

    /**
     * The base class's no-argument lookup hook is left empty because every view is bound in init.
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
     * Binds the views and wires the listeners, then picks the mode. A missing "pid" extra means
     * edit mode: the record named by the "goodid" extra is fetched, and the update button replaces
     * save. Otherwise add mode is used, and "pid" later becomes typeId in addGood.
     */
    private void init() {
        rl_cancelReason = (LinearLayout) findViewById(R.id.rl_cancelReason);
        cancelReason = (TextView) findViewById(R.id.cancelReason);
        rl_status = (RelativeLayout) findViewById(R.id.rl_status);
        top_title = (TextView) findViewById(R.id.toptitle);
        type = getIntent().getStringExtra("type");
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        enterprise = (EditText) findViewById(R.id.enterprise);
        tv_packagingImages = (TextView) findViewById(R.id.packagingImages);
        title = (EditText) findViewById(R.id.title);
        productTypeId = (TextView) findViewById(R.id.productTypeId);
        productTypeId.setOnClickListener(this);
        price = (PriceEditText) findViewById(R.id.price);
        describeText = (TextView) findViewById(R.id.describeText);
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
        // The packaging image screen is opened with an empty describeText and "from" set to "312".
        // That value matches the request code, so the result lands in the 312 branch of
        // onActivityResult.
        tv_packagingImages.setText("点击查看");
        tv_packagingImages.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AddGoodOtherActivity.this, UploadGoodsPhoneActivity.class);
                intent.putExtra("describeText", "");
                intent.putExtra("storephoneid", packagingImages);
                intent.putExtra("storephonepath", packagingImagesPath);
                intent.putExtra("from", "312");
                AddGoodOtherActivity.this.startActivityForResult(intent, 312);
            }
        });
        if (getIntent().getStringExtra("pid") == null) {
            top_title.setText("修改商品");
            // getGood is asynchronous, so the form stays empty until its response arrives. The
            // visibility changes below take effect at once.
            getGood(getIntent().getStringExtra("goodid"));
            rl_status.setVisibility(View.GONE);
            update.setVisibility(View.VISIBLE);
            save.setVisibility(View.GONE);
        } else {
            top_title.setText("添加商品");
        }
    }

    /**
     * On API 21 and above, content is laid out behind a fully transparent status bar. On API 19
     * and 20 only the translucent flag can be set. Below API 19 nothing changes.
     */
    private void setStatusBarFullTransparent() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//21表示5.0
            Window window = getWindow();
            //清除透明状态栏
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            //设置透明状态栏,这样才能让 ContentView 向上
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            //需要设置这个 flag 才能调用 setStatusBarColor 来设置状态栏颜色
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            //设置状态栏颜色
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //使用该 flag 后也能让 ContentView 向上移动，但不能改变状态栏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * Each request code matches one child screen started here: 101 for the parameter picker, 102
     * for the tag picker, 210 for the description screen and 312 for the packaging image screen. A
     * result other than RESULT_OK, or a null intent, leaves the stored values untouched.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 101) {  //选参
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    // Result 101 also overwrites the packaging image fields. Whichever of 101 or
                    // 312 returns last therefore decides what is sent.
                    enterprise.setText(data.getExtras().getString("enterprise"));
                    packagingImages = data.getExtras().getString("packagingImages");
                    packagingImagesPath = data.getExtras().getString("packagingImagesPath");
                }
            }
        } else if (requestCode == 102) {  //商品标签
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    str_productTypeId = data.getExtras().getString("id");
                    str_productTypeName = data.getExtras().getString("name");
                    // The chosen name is stored both in the field and in the visible label, while
                    // only the id is posted.
                    productTypeId.setText(data.getExtras().getString("name"));

                }
            }
        } else if (requestCode == 210) {//商品描述
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    // addGood and updateGood send these three values, and onClick passes them to
                    // the description screen on its next launch.
                    str_describeText = data.getExtras().getString("describeText");
                    str_describeImg = data.getExtras().getString("storephoneid");
                    str_describeImgPath = data.getExtras().getString("storephonepath");

                    System.out.println("返回的===：" + str_describeText + "======" + str_describeImg + "=======" + str_describeImgPath);
                }
            }
        } else if (requestCode == 312) {  //包装图片
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    // Reads the same "storephoneid" and "storephonepath" keys this screen sends to
                    // the upload screen.
                    packagingImages = data.getExtras().getString("storephoneid");
                    packagingImagesPath = data.getExtras().getString("storephonepath");
                    System.out.println("返回的=312==：" + packagingImages + "======" + packagingImagesPath + "=======");
                }
            }
        }
    }

    /*
     * 添加商品
     * */

    private void addGood() {
        // Runs the checks in this order: title, price present, price value, stock, manufacturer.
        // The first check that fails shows a toast and returns before any request is built. The
        // price value check parses the text with Double.valueOf, so "0" or "-3" is rejected and
        // "0.01" passes.
        if (title.getText().toString() == null || title.getText().toString().equals("")) {
            Toast.makeText(getApplicationContext(), "请输入商品标题", Toast.LENGTH_LONG).show();
            return;
        }
        if (price.getText().toString() == null || price.getText().toString().equals("")) {
            Toast.makeText(getApplicationContext(), "请输入零售价", Toast.LENGTH_LONG).show();
            return;
        }
        if (Double.valueOf(price.getText().toString()) <= 0) {
            Toast.makeText(getApplicationContext(), "零售价不能小于等于0", Toast.LENGTH_LONG).show();
            return;
        }
        if (quantity.getText().toString() == null || quantity.getText().toString().equals("")) {
            Toast.makeText(getApplicationContext(), "请输入库存", Toast.LENGTH_LONG).show();
            return;
        }
        // The manufacturer is required only when adding; updateGood does not check it.
        if (enterprise.getText().toString() == null || enterprise.getText().toString().equals("")) {
            Toast.makeText(getApplicationContext(), "请输入生产厂家", Toast.LENGTH_LONG).show();
            return;
        }
        String url = getString(R.string.address_base) + "seller/kick/product/addGoods.htm";
        RequestParams params = new RequestParams();
        // A TreeMap keeps its keys sorted, so createSign always sees them in the same order
        // however the puts below are arranged.
        SortedMap<Object, Object> parameters = new TreeMap<Object, Object>();
        parameters.put("userId", MyApplication.getInstance().getId());
        if (!str_productTypeId.equals("")) {
            parameters.put("productTypeId", str_productTypeId);
        }
        parameters.put("title", title.getText().toString());
        parameters.put("goodsPrice", price.getText().toString());
        parameters.put("goodsQuantity", quantity.getText().toString());
        System.out.println("check=====:" + check.isChecked());

        // A checked box sends status "2" and an unchecked box sends "1". The same rule is repeated
        // for the posted params further down.
        if (check.isChecked()) {
            parameters.put("status", "2");
        } else {
            parameters.put("status", "1");
        }
        if (!str_describeText.equals("")) {
            parameters.put("describeText", str_describeText);
        }
        if (!str_describeImg.equals("")) {
            parameters.put("describeImg", str_describeImg);
        }
        if (!str_describeImgPath.equals("")) {
            parameters.put("describeImgPath", str_describeImgPath);
        }
        // In add mode "pid" is present by definition, because init chooses add mode exactly when
        // that extra exists.
        parameters.put("typeId", getIntent().getStringExtra("pid"));
        parameters.put("enterprise", enterprise.getText().toString());
        parameters.put("type", type);

        if (!packagingImages.equals("")) {
            parameters.put("packagingImages", packagingImages);
        }
        if (!packagingImagesPath.equals("")) {
            parameters.put("packagingImagesPath", packagingImagesPath);
        }

        // The signature is computed from the map alone, before the posted params are built. Posted
        // keys such as productId, name and the other empty placeholders below are not part of it.
        String sign_create = MyApplication.getInstance().createSign(parameters);
        params.put("userId", MyApplication.getInstance().getId());
        params.put("productId", "");
        // Unlike the signed map, the posted params carry every optional field even when it is
        // empty. For example, productTypeId is posted as "" when no tag was chosen.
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
        params.put("name", "");//商品名称
        params.put("purpose", "");//用途
        params.put("trademark", "");//商标
        params.put("approvalNumber", "");//标准文号
        params.put("specifications", "");//规格
        params.put("paSpecification", "");//包装规格
        params.put("usageMethod", "");//用法用量
        params.put("enterprise", enterprise.getText().toString());
        params.put("type", type);
        params.put("typeId", getIntent().getStringExtra("pid"));
        params.put("packagingImages", packagingImages);
        params.put("packagingImagesPath", packagingImagesPath);
        params.put("instructions", "");
        params.put("instructionsPath", "");

        // The device id and the signature are appended after all form fields.
        params.put("macId", new PhoneInfoUtils(AddGoodOtherActivity.this).getDeviceid());
        params.put("sign", sign_create);
        System.out.println("添加商品参数:" + params);
        // The progress dialog is shown before the post, and each callback path below hides it.
        showCustomProgrssDialog();
        RestClient.asyPost(getApplicationContext(), url, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                System.out.println("添加商品:" + response.toString());
                // Code 202 forces a new login; any code other than 200 or 202 shows the server's
                // msg.
                if (response.optString("code").equals("202")) {
                    MyApplication.getInstance().outforce_login(AddGoodOtherActivity.this);
                } else if (response.optString("code").equals("200")) {
                    Toast.makeText(getApplicationContext(), "添加商品成功", Toast.LENGTH_LONG).show();
                    // CLEAR_TOP clears any activities above an existing GoodsInHouseActivity in
                    // the back stack. finish() then also closes this screen.
                    Intent intent = new Intent(AddGoodOtherActivity.this, GoodsInHouseActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                } else {
                    Toast.makeText(AddGoodOtherActivity.this, response.optString("msg"), Toast.LENGTH_LONG).show();
                }
                hideCustomProgressDialog();
            }

            // One failure overload receives a JSON error body and the other a plain string body.
            // Both show the same network failure toast.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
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

    /*
     *修改商品
     * */
    private void updateGood() {
        // Uses the same checks and order as addGood, without the manufacturer check.
        if (title.getText().toString() == null || title.getText().toString().equals("")) {
            Toast.makeText(getApplicationContext(), "请输入商品标题", Toast.LENGTH_LONG).show();
            return;
        }
        if (price.getText().toString() == null || price.getText().toString().equals("")) {
            Toast.makeText(getApplicationContext(), "请输入零售价", Toast.LENGTH_LONG).show();
            return;
        }
        if (Double.valueOf(price.getText().toString()) <= 0) {
            Toast.makeText(getApplicationContext(), "零售价不能小于等于0", Toast.LENGTH_LONG).show();
            return;
        }
        if (quantity.getText().toString() == null || quantity.getText().toString().equals("")) {
            Toast.makeText(getApplicationContext(), "请输入库存", Toast.LENGTH_LONG).show();
            return;
        }

        String url = getString(R.string.address_base) + "seller/kick/product/updateGoods.htm";
        RequestParams params = new RequestParams();
        SortedMap<Object, Object> parameters = new TreeMap<Object, Object>();
        parameters.put("userId", MyApplication.getInstance().getId());
        // The record id comes from the "goodid" extra. It is both signed and posted, and it
        // identifies the record to change.
        parameters.put("id", getIntent().getStringExtra("goodid"));
        if (!str_productTypeId.equals("")) {
            parameters.put("productTypeId", str_productTypeId);
        }
        parameters.put("title", title.getText().toString());
        parameters.put("goodsPrice", price.getText().toString());
        parameters.put("goodsQuantity", quantity.getText().toString());
        // The status comes from the fetched record rather than the checkbox, so an edit resends
        // the record's current status.
        parameters.put("status", str_check);
        if (!str_describeText.equals("")) {
            parameters.put("describeText", str_describeText);
        }
        if (!str_describeImg.equals("")) {
            parameters.put("describeImg", str_describeImg);
        }
        if (!str_describeImgPath.equals("")) {
            parameters.put("describeImgPath", str_describeImgPath);
        }
        parameters.put("enterprise", enterprise.getText().toString());
        parameters.put("type", getIntent().getStringExtra("type"));

        if (!packagingImages.equals("")) {
            parameters.put("packagingImages", packagingImages);
        }
        if (!packagingImagesPath.equals("")) {
            parameters.put("packagingImagesPath", packagingImagesPath);
        }

        // The signed keys here include id but not typeId, while the posted params carry both.
        String sign_create = MyApplication.getInstance().createSign(parameters);
        params.put("userId", MyApplication.getInstance().getId());
        params.put("typeId", getIntent().getStringExtra("pid"));
        params.put("id", getIntent().getStringExtra("goodid"));
        params.put("productId", "");
        params.put("productTypeId", str_productTypeId);
        params.put("title", title.getText().toString());
        params.put("goodsPrice", price.getText().toString());
        params.put("goodsQuantity", quantity.getText().toString());
        params.put("status", str_check);
        params.put("describeText", str_describeText);
        params.put("describeImg", str_describeImg);
        params.put("describeImgPath", str_describeImgPath);
        params.put("name", "");//商品名称
        params.put("purpose", "");//用途
        params.put("trademark", "");//商标
        params.put("approvalNumber", "");//标准文号
        params.put("specifications", "");//规格
        params.put("paSpecification", "");//包装规格
        params.put("usageMethod", "");//用法用量
        params.put("enterprise", enterprise.getText().toString());
        params.put("type", getIntent().getStringExtra("type"));
        params.put("packagingImages", packagingImages);
        params.put("packagingImagesPath", packagingImagesPath);
        params.put("instructions", "");//说明书
        params.put("instructionsPath", "");

        params.put("macId", new PhoneInfoUtils(AddGoodOtherActivity.this).getDeviceid());
        params.put("sign", sign_create);
        System.out.println("修改商品:" + params);
        showCustomProgrssDialog();
        RestClient.asyPost(getApplicationContext(), url, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                System.out.println("修改商品:" + response.toString());
                if (response.optString("code").equals("202")) {
                    MyApplication.getInstance().outforce_login(AddGoodOtherActivity.this);
                } else if (response.optString("code").equals("200")) {
                    Toast.makeText(getApplicationContext(), "修改商品成功", Toast.LENGTH_LONG).show();
                    // On success, also closes AddGoodsSelectTypeActivity through its static
                    // instance when one is set, then closes this screen.
                    if (AddGoodsSelectTypeActivity.instance != null) {
                        AddGoodsSelectTypeActivity.instance.finish();
                    }

                    finish();
                } else {
                    Toast.makeText(AddGoodOtherActivity.this, response.optString("msg"), Toast.LENGTH_LONG).show();
                }
                hideCustomProgressDialog();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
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
     * Loads one goods record by id and copies its fields into the form and the string fields. An
     * immediate updateGood therefore resends the stored values. The request is signed over userId
     * and id only.
     */
    private void getGood(String goodid) {
        String url = getString(R.string.address_base) + "seller/kick/product/getGoodsById.htm";
        RequestParams params = new RequestParams();
        SortedMap<Object, Object> parameters = new TreeMap<Object, Object>();
        parameters.put("userId", MyApplication.getInstance().getId());
        parameters.put("id", goodid);
        String sign_create = MyApplication.getInstance().createSign(parameters);
        params.put("userId", MyApplication.getInstance().getId());
        params.put("id", goodid);

        params.put("macId", new PhoneInfoUtils(AddGoodOtherActivity.this).getDeviceid());
        params.put("sign", sign_create);
        System.out.println("获取商品详情参数:" + params);
        showCustomProgrssDialog();
        RestClient.asyPost(getApplicationContext(), url, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                System.out.println("获取商品详情参数:" + response.toString());
                if (response.optString("code").equals("202")) {
                    MyApplication.getInstance().outforce_login(AddGoodOtherActivity.this);
                } else if (response.optString("code").equals("200")) {
                    // getJSONObject throws JSONException when "data" is missing or is not an
                    // object. In that case no field is filled, the stack trace is printed and the
                    // dialog is still hidden below.
                    try {
                        // optString gives "" for a missing key, so the later fields are still
                        // filled.
                        JSONObject jo = response.getJSONObject("data");
                        enterprise.setText(jo.optString("enterprise"));
                        packagingImages = jo.optString("packagingImages");
                        packagingImagesPath = jo.optString("packagingImagesPath");
                        title.setText(jo.optString("title"));
                        productTypeId.setText(jo.optString("productTypeName"));
                        str_productTypeId = jo.optString("productTypeId");
                        // The response names these fields "price" and "quantity", while the submit
                        // requests post them as goodsPrice and goodsQuantity.
                        price.setText(jo.optString("price"));
                        quantity.setText(jo.optString("quantity"));
                        describeText.setText(jo.optString("describeText"));

                        str_describeText = jo.optString("describeText");
                        str_describeImg = jo.optString("describeImg");
                        str_describeImgPath = jo.optString("describeImgPath");
                        // This is the only place str_check is set; updateGood sends it back as
                        // "status".
                        str_check = jo.optString("status");

                        if (jo.optString("cancelReason") != null && !jo.optString("cancelReason").equals("")) {
                            rl_cancelReason.setVisibility(View.VISIBLE);
                            cancelReason.setText(jo.optString("cancelReason"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Runs for every success response. The dialog therefore closes even when the code
                // is neither 200 nor 202, and in that case this method shows no message.
                hideCustomProgressDialog();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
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
     * Dispatches on the clicked view's id. Each case starts a child screen for a result, and its
     * request code selects the matching branch in onActivityResult.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // Opens the parameter picker with the "pid" extra, using request code 101. Its result sets
        // the manufacturer and the packaging images.
        case R.id.search_bg://选参
            Intent intent = new Intent(AddGoodOtherActivity.this, SelectFromAllHouseActivity.class);
            intent.putExtra("pid", getIntent().getStringExtra("pid"));
            AddGoodOtherActivity.this.startActivityForResult(intent, 101);
            break;
        case R.id.productTypeId://商品标签
            // The tag picker receives the current id and name, and its pick returns under request
            // code 102.
            Intent typeIntent = new Intent(AddGoodOtherActivity.this, AddGoodSelectTypeIdActivity.class);
            typeIntent.putExtra("productTypeId", str_productTypeId);
            typeIntent.putExtra("productTypeName", str_productTypeName);
            AddGoodOtherActivity.this.startActivityForResult(typeIntent, 102);
            break;
        case R.id.describeText://商品描述
            // The description screen receives the current text, image ids and paths. It is given
            // "from" set to "210" to match its request code.
            Intent describeIntent = new Intent(AddGoodOtherActivity.this, UploadGoodsPhoneActivity.class);
            describeIntent.putExtra("describeText", str_describeText);
            describeIntent.putExtra("storephoneid", str_describeImg);
            describeIntent.putExtra("storephonepath", str_describeImgPath);
            describeIntent.putExtra("from", "210");
            AddGoodOtherActivity.this.startActivityForResult(describeIntent, 210);
            break;
        default:
            break;
        }
    }
}
