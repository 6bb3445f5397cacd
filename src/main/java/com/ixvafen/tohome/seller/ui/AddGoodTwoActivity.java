/*
 * Runs the seller screen for listing a goods item, either as a new entry based on a catalogue
 * product or as an edit of an existing listing. init picks the mode from the launching intent's
 * "pid" extra; edit mode loads the listing through getGood, and add mode waits for the seller to
 * pick a product. Three sub-screens started from onClick report back through onActivityResult
 * under request codes 101, 102 and 210, and fill the shared fields productId, the image ids and
 * paths, and the str_* type and description values. addGood and updateGood read those fields and
 * the text inputs, sign a sorted copy of the parameters, and POST them through RestClient. In
 * every response handler the server code "202" forces a logout and "200" counts as success.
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
import com.ixvafen.tohome.seller.zhongxin.RestClient;

import java.util.SortedMap;
import java.util.TreeMap;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class AddGoodTwoActivity extends BaseFragmentActivity implements
        OnClickListener {

    /**
     * Entries that open SignActivity to view the instruction image and the first packaging image;
     * they only become clickable after a catalogue product or an existing listing has been loaded.
     */
    private TextView tv_instructions, tv_packagingImages;
    /**
     * Image identifiers that updateGood sends back as given; only the matching *Path fields below
     * are used to open the viewer.
     */
    private String instructions, packagingImages;
    /**
     * Paths handed to SignActivity; packagingImagesPath may hold several comma-separated paths,
     * and only the first one is shown.
     */
    private String instructionsPath, packagingImagesPath;
    private ContainsEmojiEditText editText;
    // 回退键
    private ImageView back;
    /**
     * Read-only catalogue details (name, brand, approval number and so on) filled from result 101
     * or getGood; updateGood reads several of them back as request parameters.
     */
    private TextView save, classify, name, trademark, isPrescription, approvalNumber, dosageFormName, specifications, paSpecification,
            application, usageAndDosage, enterprise, productTypeId, describeText, search_bg, top_title, update;
    /**
     * productId is the catalogue product id and starts empty, so addGood refuses to submit until
     * result 101 sets it.
     */
    private String type = "", productId = "";
    /**
     * Listing status loaded by getGood; updateGood resends it unchanged because the status
     * checkbox row is hidden in edit mode.
     */
    private String str_check;
    private EditText title, price, quantity;
    /**
     * Checkbox used only by addGood: checked sends status "2", unchecked sends "1".
     */
    private CheckBox check;

    private RelativeLayout rl_status;

    /**
     * Chosen product type and description values; they start as empty strings so the requests can
     * tell "not set" apart, and each is overwritten by result 102, result 210 or getGood.
     */
    private String str_productTypeId = "", str_productTypeName = "", str_describeText = "", str_describeImgPath = "", str_describeImg = "";

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_good);

        // All view lookup and mode selection happens here, after the layout is inflated;
        // findViewById calls made before setContentView would return null.
        init();
    }

    /**
     * Left empty; every view lookup happens in init.
     */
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
     * Binds the views, wires the buttons to addGood and updateGood, then switches to edit mode if
     * the intent carries no "pid" extra.
     */
    private void init() {
        top_title = (TextView) findViewById(R.id.toptitle);
        // 获取传递的参数
        type = getIntent().getStringExtra("type");

        editText = (ContainsEmojiEditText) findViewById(R.id.edittext);
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                finish();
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

        tv_packagingImages = (TextView) findViewById(R.id.packagingImages);
        tv_instructions = (TextView) findViewById(R.id.instructions);

        // The title, price and quantity fields are the only free-text inputs; addGood and
        // updateGood both refuse to submit while any of them is empty.
        title = (EditText) findViewById(R.id.title);
        productTypeId = (TextView) findViewById(R.id.productTypeId);
        // The product type, description and search entries are handled by this activity's onClick,
        // which starts sub-screens for a result.
        productTypeId.setOnClickListener(this);
        price = (EditText) findViewById(R.id.price);
        describeText = (TextView) findViewById(R.id.describeText);
        describeText.setOnClickListener(this);
        quantity = (EditText) findViewById(R.id.quantity);

        rl_status = (RelativeLayout) findViewById(R.id.rl_status);
        check = (CheckBox) findViewById(R.id.check);

        save = (TextView) findViewById(R.id.save);
        save.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                addGood();
            }
        });
        // Add mode is the default, with save shown; the edit-mode branch below swaps save for
        // update.
        save.setVisibility(View.VISIBLE);
        update = (TextView) findViewById(R.id.update);
        update.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                updateGood();
            }
        });

        System.out.println("修改还是新增商品:" + getIntent().getStringExtra("pid"));
        // No "pid" means edit mode: the heading becomes "edit goods", the listing named by the
        // "goodid" extra is fetched, catalogue search is disabled so the base product cannot
        // change, and the status row is hidden. getGood is asynchronous, so the fields stay empty
        // until its response arrives.
        if (getIntent().getStringExtra("pid") == null) {
            top_title.setText("修改商品");
            getGood(getIntent().getStringExtra("goodid"));
            search_bg.setClickable(false);
            rl_status.setVisibility(View.GONE);
            update.setVisibility(View.VISIBLE);
            save.setVisibility(View.GONE);
        } else {
            // With a "pid" the screen stays in add mode, headed "add goods"; the same pid is
            // forwarded to the catalogue search in onClick.
            top_title.setText("添加商品");
        }


    }

    /**
     * On API 21 and above the window draws its own status bar background and lays content out
     * behind a fully transparent bar; on API 19 and 20 it falls back to the translucent-status
     * flag; older versions are left unchanged.
     */
    private void setStatusBarFullTransparent() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//21表示5.0
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {//19表示4.4
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }


    // 获取下级页面返回的值
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each request code matches one sub-screen started in onClick; results that are cancelled
        // or carry no data leave the current fields as they are.
        switch (requestCode) {
            // Result from SelectFromAllHouseActivity: copies the picked catalogue product into the
            // display fields and stores its id and image references for the later request.
            case 101:
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        search_bg.setText(data.getExtras().getString("name"));
                        classify.setText(data.getExtras().getString(
                                "typeName"));
                        // Maps the prescription code to a label: "1" prescription drug, "2" class
                        // A over-the-counter, "3" class B over-the-counter, "0" other; any other
                        // code leaves the previous label.
                        if (data.getExtras().getString("isPrescription").equals("1")) {
                            isPrescription.setText("处方药");
                        } else if (data.getExtras().getString("isPrescription").equals("2")) {
                            isPrescription.setText("甲类非处方药");
                        } else if (data.getExtras().getString("isPrescription").equals("3")) {
                            isPrescription.setText("乙类非处方药");
                        } else if (data.getExtras().getString("isPrescription").equals("0")) {
                            isPrescription.setText("其他");
                        }
                        name.setText(data.getExtras()
                                .getString("name"));
                        trademark.setText(data.getExtras()
                                .getString("trademark"));
                        approvalNumber.setText(data.getExtras()
                                .getString("approvalNumber"));
                        dosageFormName.setText(data.getExtras()
                                .getString("dosageFormName"));
                        specifications.setText(data.getExtras()
                                .getString("specifications"));
                        paSpecification.setText(data.getExtras()
                                .getString("paSpecification"));
                        application.setText(data.getExtras()
                                .getString("application"));
                        usageAndDosage.setText(data.getExtras()
                                .getString("usageAndDosage"));
                        enterprise.setText(data.getExtras()
                                .getString("enterprise"));
                        // Setting productId here is what lets addGood pass its first check.
                        productId = data.getExtras().getString("productId");
                        packagingImages = data.getExtras().getString("packagingImages");
                        packagingImagesPath = data.getExtras().getString("packagingImagesPath");
                        instructions = data.getExtras().getString("instructions");
                        instructionsPath = data.getExtras().getString("instructionsPath");
                        tv_instructions.setText("点击查看");
                        // Each new result replaces the listener; the anonymous class reads the
                        // field instructionsPath when clicked, so it always opens the most
                        // recently stored path.
                        tv_instructions.setOnClickListener(new OnClickListener() {

                            public void onClick(View v) {
                                Intent intent = new Intent();// 详请页面
                                intent.setClass(getApplicationContext(),
                                        SignActivity.class);
                                intent.putExtra("path", instructionsPath);
                                System.out.println("通用名查询全品库信息path:" + instructionsPath);
                                startActivity(intent);

                            }
                        });
                        tv_packagingImages.setText("点击查看");
                        tv_packagingImages.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent();// 详请页面
                                intent.setClass(getApplicationContext(),
                                        SignActivity.class);


                                // Only the first comma-separated path is sent, for example
                                // "a.jpg,b.jpg" opens "a.jpg"; when the path is empty no "path"
                                // extra is added and SignActivity starts without one.
                                if (packagingImagesPath.length() > 0 && packagingImagesPath.split(",").length > 0) {
                                    intent.putExtra("path", packagingImagesPath.split(",")[0]);
                                }

                                System.out.println("通用名查询全品库信息path:" + instructionsPath);
                                startActivity(intent);
                            }
                        });

                    }
                }
                break;
            // Result from AddGoodSelectTypeIdActivity: the id goes into the requests and the name
            // is kept so it can be sent back as the preselection the next time that screen opens.
            case 102:
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        str_productTypeId = data.getExtras().getString("id");
                        str_productTypeName = data.getExtras().getString("name");
                        productTypeId.setText(data.getExtras().getString("name"));
                    }
                }
                break;
            // Result from UploadGoodsPhoneActivity: the description text plus the image id and
            // path, all three sent later as describeText, describeImg and describeImgPath.
            case 210:
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        str_describeImg = data.getExtras().getString("storephoneid");
                        str_describeImgPath = data.getExtras().getString("storephonepath");
                        str_describeText = data.getExtras().getString("describeText");
                        describeText.setText(str_describeText);
                        System.out.println("返回的===：" + str_describeText + "======" + str_describeImg + "=======" + str_describeImgPath);
                    }
                }
                break;
        }
    }

    /**
     * Checks run in order and only the first failure is shown, so a seller with no catalogue
     * product and an empty title sees only the product message.
     */
    private void addGood() {
        if (productId.equals("")) {
            Toast.makeText(getApplicationContext(), "请在全品库中选择商品", Toast.LENGTH_LONG).show();
        } else if (title.getText().toString() == null || title.getText().toString().equals("")) {
            Toast.makeText(getApplicationContext(), "请输入商品标题", Toast.LENGTH_LONG).show();
        } else if (price.getText().toString() == null || price.getText().toString().equals("")) {
            Toast.makeText(getApplicationContext(), "请输入零售价", Toast.LENGTH_LONG).show();
        } else if (quantity.getText().toString() == null || quantity.getText().toString().equals("")) {
            Toast.makeText(getApplicationContext(), "请输入库存", Toast.LENGTH_LONG).show();
        } else {
            // The URL is built from the address_base string resource plus the add endpoint.
            String url = getString(R.string.address_base)
                    + "seller/kick/product/addGoods.htm";
            RequestParams params = new RequestParams();
            // The TreeMap keeps keys in sorted order for createSign; optional values that are
            // still empty are left out of this map, while the posted params below include them as
            // empty strings.
            SortedMap<Object, Object> parameters = new TreeMap<Object, Object>();
            parameters.put("userId", MyApplication.getInstance().getId());
            parameters.put("productId", productId);
            if (!str_productTypeId.equals("")) {
                parameters.put("productTypeId", str_productTypeId);
            }
            parameters.put("title", title.getText().toString());
            parameters.put("goodsPrice", price.getText().toString());
            parameters.put("goodsQuantity", quantity.getText().toString());

            // The checkbox decides the initial status: checked gives "2", unchecked gives "1".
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
            // name comes from the catalogue name TextView, so it is whatever result 101 last set.
            parameters.put("name", name.getText().toString());
            parameters.put("type", "1");

            // The signature covers only the keys placed in parameters; macId and sign itself are
            // added to the posted params afterwards and are not signed.
            String sign_create = MyApplication.getInstance().createSign(
                    parameters);

            // The posted params repeat the signed values under the same keys so both sides see
            // matching values.
            params.put("userId", MyApplication.getInstance().getId());
            params.put("productId", productId);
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
            params.put("type", "1");


            // macId is the device id reported by PhoneInfoUtils for this activity.
            params.put("macId", new PhoneInfoUtils(AddGoodTwoActivity.this).getDeviceid());
            params.put("sign", sign_create);
            System.out.println("添加商品参数:" + params);

            // The progress dialog is shown before the asynchronous post, and every callback below
            // hides it again.
            showCustomProgrssDialog();
            RestClient.asyPost(getApplicationContext(), url, params,
                    new JsonHttpResponseHandler() {

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                            // Codes other than "202" and "200" do nothing apart from hiding the
                            // dialog, so the seller stays on the form without a message.
                            System.out.println("添加商品:" + response.toString());
                            // 获取到商品数据
                            if (response.optString("code").equals("202")) {
                                // 被踢下线了
                                MyApplication.getInstance().outforce_login(AddGoodTwoActivity.this);
                            } else if (response.optString("code").equals("200")) {
                                // 成功了
                                Toast.makeText(getApplicationContext(), "添加商品成功", Toast.LENGTH_LONG).show();
                                // 返回到GoodsInHouseActivity
                                Intent intent = new Intent(AddGoodTwoActivity.this, GoodsInHouseActivity.class);
                                // FLAG_ACTIVITY_CLEAR_TOP returns to an existing
                                // GoodsInHouseActivity in the back stack and closes the screens
                                // above it; finish also removes this one.
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                finish();
                            }
                            hideCustomProgressDialog();
                        }

                        // This overload handles failures whose body parsed as JSON, and the next
                        // handles a plain-string body; both show the same network failure message.
                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                                              JSONObject errorResponse) {
                            Toast.makeText(
                                    getApplicationContext(),
                                    getResources().getString(
                                            R.string.network_fail),
                                    Toast.LENGTH_LONG).show();
                            hideCustomProgressDialog();
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString,
                                              Throwable throwable) {
                            Toast.makeText(
                                    getApplicationContext(),
                                    getResources().getString(
                                            R.string.network_fail),
                                    Toast.LENGTH_LONG).show();
                            hideCustomProgressDialog();
                        }

                    });
        }
    }

    /**
     * Loads the listing whose id is goodid and fills every field that edit mode and updateGood
     * rely on. Only userId and id are signed.
     */
    private void getGood(String goodid) {
        String url = getString(R.string.address_base)
                + "seller/kick/product/getGoodsById.htm";
        RequestParams params = new RequestParams();
        SortedMap<Object, Object> parameters = new TreeMap<Object, Object>();
        parameters.put("userId", MyApplication.getInstance().getId());
        parameters.put("id", goodid);

        String sign_create = MyApplication.getInstance().createSign(
                parameters);

        params.put("userId", MyApplication.getInstance().getId());
        params.put("id", goodid);

        params.put("macId", new PhoneInfoUtils(AddGoodTwoActivity.this).getDeviceid());
        params.put("sign", sign_create);
        System.out.println("获取商品详情参数:" + params);

        showCustomProgrssDialog();
        // Failures in this request only hide the dialog, so the form stays empty with no message.
        RestClient.asyPost(getApplicationContext(), url, params,
                new JsonHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        System.out.println("获取商品详情参数:" + response.toString());
                        // 获取到商品数据
                        if (response.optString("code").equals("202")) {
                            // 被踢下线了
                            MyApplication.getInstance().outforce_login(AddGoodTwoActivity.this);
                        } else if (response.optString("code").equals("200")) {
                            // getString throws JSONException on a missing key, which ends the fill
                            // at that field; the fields after it keep their earlier values and the
                            // dialog is still hidden afterwards.
                            try {
                                JSONObject jo = response.getJSONObject("data");
                                // Uses optString here, so a missing name shows as an empty string
                                // instead of stopping the fill.
                                search_bg.setText(jo.optString("name"));
                                classify.setText(jo.getString("allTypeName"));
                                if (jo.getString("allPrescriptionType").equals("1")) {
                                    isPrescription.setText("处方药");
                                } else if (jo.getString("allPrescriptionType").equals("2")) {
                                    isPrescription.setText("甲类非处方药");
                                } else if (jo.getString("allPrescriptionType").equals("3")) {
                                    isPrescription.setText("乙类非处方药");
                                } else if (jo.getString("allPrescriptionType").equals("0")) {
                                    isPrescription.setText("其他");
                                }
                                name.setText(jo.getString("allName"));
                                trademark.setText(jo.getString("allTrademark"));
                                approvalNumber.setText(jo.getString("allApprovalNumber"));
                                dosageFormName.setText(jo.getString("allDosageFormName"));
                                specifications.setText(jo.getString("specifications"));
                                paSpecification.setText(jo.getString("paSpecification"));
                                application.setText(jo.getString("allApplication"));
                                usageAndDosage.setText(jo.getString("allUsage"));
                                enterprise.setText(jo.getString("allEnterprise"));
                                // Specifications and paSpecification are set twice; the values
                                // shown come from the later "allSpecifications" and
                                // "allPaSpecification" keys.
                                specifications.setText(jo.getString("allSpecifications"));
                                paSpecification.setText(jo.getString("allPaSpecification"));
                                // productId, the image references and the status are stored in
                                // fields so updateGood can send them back unchanged.
                                productId = jo.getString("productId");
                                packagingImages = jo.getString("packagingImages");
                                packagingImagesPath = jo.getString("allPackagingImagesPath");
                                instructions = jo.getString("instructions");
                                instructionsPath = jo.getString("allInstructionsPath");
                                tv_instructions.setText("点击查看");
                                tv_instructions.setOnClickListener(new OnClickListener() {

                                    public void onClick(View v) {
                                        Intent intent = new Intent();// 详请页面
                                        intent.setClass(getApplicationContext(),
                                                SignActivity.class);
                                        intent.putExtra("path", instructionsPath);
                                        System.out.println("通用名查询全品库信息path:" + instructionsPath);
                                        startActivity(intent);

                                    }
                                });
                                tv_packagingImages.setText("点击查看");
                                tv_packagingImages.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent();// 详请页面
                                        intent.setClass(getApplicationContext(),
                                                SignActivity.class);


                                        if (packagingImagesPath.length() > 0 && packagingImagesPath.split(",").length > 0) {
                                            intent.putExtra("path", packagingImagesPath.split(",")[0]);
                                        }

                                        System.out.println("通用名查询全品库信息path:" + instructionsPath);
                                        startActivity(intent);
                                    }
                                });

                                title.setText(jo.getString("title"));
                                productTypeId.setText(jo.getString("productTypeName"));
                                // Storing the type id as well as its displayed name keeps
                                // updateGood and the type picker in step with the loaded listing.
                                str_productTypeId = jo.getString("productTypeId");
                                price.setText(jo.getString("price"));
                                quantity.setText(jo.getString("quantity"));
                                describeText.setText(jo.getString("describeText"));
                                str_describeText = jo.getString("describeText");
                                str_describeImg = jo.getString("describeImg");
                                str_describeImgPath = jo.getString("describeImgPath");
                                // Keeps the server's status string for updateGood, since edit mode
                                // hides the status checkbox.
                                str_check = jo.getString("status");

                            } catch (JSONException e) {
                                e.printStackTrace();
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
    }

    /**
     * Runs the same text checks as addGood but has no productId check, because edit mode takes
     * productId from getGood.
     */
    private void updateGood() {
        if (title.getText().toString() == null || title.getText().toString().equals("")) {
            Toast.makeText(getApplicationContext(), "请输入商品标题", Toast.LENGTH_LONG).show();
        } else if (price.getText().toString() == null || price.getText().toString().equals("")) {
            Toast.makeText(getApplicationContext(), "请输入零售价", Toast.LENGTH_LONG).show();
        } else if (quantity.getText().toString() == null || quantity.getText().toString().equals("")) {
            Toast.makeText(getApplicationContext(), "请输入库存", Toast.LENGTH_LONG).show();
        } else {
            String url = getString(R.string.address_base)
                    + "seller/kick/product/updateGoods.htm";
            RequestParams params = new RequestParams();
            SortedMap<Object, Object> parameters = new TreeMap<Object, Object>();
            parameters.put("userId", MyApplication.getInstance().getId());
            // The listing id comes from the "goodid" extra that started edit mode, the same id
            // getGood used.
            parameters.put("id", getIntent().getStringExtra("goodid"));
            parameters.put("productId", productId);
            if (!str_productTypeId.equals("")) {
                parameters.put("productTypeId", str_productTypeId);
            }
            parameters.put("title", title.getText().toString());
            parameters.put("goodsPrice", price.getText().toString());
            parameters.put("goodsQuantity", quantity.getText().toString());

            // The status is the one getGood stored, so the edit keeps the listing's current
            // status.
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
            // Besides the seller's inputs, the update resends the catalogue details read back from
            // the display TextViews, under the server's names (for example application goes as
            // "purpose" and usageAndDosage as "usageMethod").
            parameters.put("name", name.getText().toString());
            parameters.put("purpose", application.getText().toString());
            parameters.put("trademark", trademark.getText().toString());
            parameters.put("approvalNumber", approvalNumber.getText().toString());
            parameters.put("specifications", specifications.getText().toString());
            parameters.put("paSpecification", paSpecification.getText().toString());
            parameters.put("usageMethod", usageAndDosage.getText().toString());
            parameters.put("enterprise", enterprise.getText().toString());

            parameters.put("type", "1");

            // The image ids and paths are those stored by getGood or by a later result 101.
            parameters.put("packagingImages", packagingImages);
            parameters.put("packagingImagesPath", packagingImagesPath);
            parameters.put("instructions", instructions);
            parameters.put("instructionsPath", instructionsPath);

            // As in addGood, the sorted map with empty optional values removed is what gets
            // signed, while the posted params send every key.
            String sign_create = MyApplication.getInstance().createSign(
                    parameters);

            params.put("userId", MyApplication.getInstance().getId());
            params.put("id", getIntent().getStringExtra("goodid"));
            params.put("productId", productId);
            params.put("productTypeId", str_productTypeId);
            params.put("title", title.getText().toString());
            params.put("goodsPrice", price.getText().toString());
            params.put("goodsQuantity", quantity.getText().toString());

            params.put("status", str_check);

            params.put("describeText", str_describeText);
            params.put("describeImg", str_describeImg);
            params.put("describeImgPath", str_describeImgPath);
            params.put("name", name.getText().toString());
            params.put("purpose", application.getText().toString());
            params.put("trademark", trademark.getText().toString());
            params.put("approvalNumber", approvalNumber.getText().toString());
            params.put("specifications", specifications.getText().toString());
            params.put("paSpecification", paSpecification.getText().toString());
            params.put("usageMethod", usageAndDosage.getText().toString());
            params.put("enterprise", enterprise.getText().toString());

            params.put("type", "1");

            params.put("packagingImages", packagingImages);
            params.put("packagingImagesPath", packagingImagesPath);
            params.put("instructions", instructions);
            params.put("instructionsPath", instructionsPath);

            params.put("macId", new PhoneInfoUtils(AddGoodTwoActivity.this).getDeviceid());
            params.put("sign", sign_create);
            System.out.println("修改商品:" + params);

            showCustomProgrssDialog();
            RestClient.asyPost(getApplicationContext(), url, params,
                    new JsonHttpResponseHandler() {

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                            System.out.println("修改商品:" + response.toString());
                            // 获取到商品数据
                            if (response.optString("code").equals("202")) {
                                // 被踢下线了
                                MyApplication.getInstance().outforce_login(AddGoodTwoActivity.this);
                            } else if (response.optString("code").equals("200")) {
                                // 成功了
                                Toast.makeText(getApplicationContext(), "修改商品成功", Toast.LENGTH_LONG).show();
                                // On success the type-selection screen is also closed through its
                                // static instance when one exists, and then this screen finishes.
                                if (AddGoodsSelectTypeActivity.instance != null) {
                                    AddGoodsSelectTypeActivity.instance.finish();
                                }
                                finish();


                            }
                            hideCustomProgressDialog();
                        }

                        // Update failures only hide the dialog and show no message.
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
        }
    }


    /**
     * Handles the three entries registered with this activity in init; each starts a sub-screen
     * for a result that onActivityResult handles under the same request code.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_bg:
                Intent intent = new Intent(this, SelectFromAllHouseActivity.class);
                // Passes on the launching "pid" so the catalogue search can use it; in edit mode
                // search_bg is not clickable, so this path only runs in add mode.
                intent.putExtra("pid", getIntent().getStringExtra("pid"));
                startActivityForResult(intent, 101);
                break;
            case R.id.productTypeId:
                Intent typeIntent = new Intent(this, AddGoodSelectTypeIdActivity.class);
                // Sends the current selection so the type picker can show it preselected; both
                // values are empty until a type has been chosen or loaded.
                typeIntent.putExtra("productTypeId", str_productTypeId);
                typeIntent.putExtra("productTypeName", str_productTypeName);
                startActivityForResult(typeIntent, 102);
                break;
            case R.id.describeText:
                Intent describeIntent = new Intent(this, UploadGoodsPhoneActivity.class);
                // Sends the current description text and image id and path so the upload screen
                // opens with them, and the result under 210 replaces all three.
                describeIntent.putExtra("describeText", str_describeText);
                describeIntent.putExtra("storephoneid", str_describeImg);
                describeIntent.putExtra("storephonepath", str_describeImgPath);
                startActivityForResult(describeIntent, 210);
                break;
        }
    }

}
