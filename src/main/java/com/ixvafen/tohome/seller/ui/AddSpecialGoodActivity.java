/*
 * Creates or changes the special price of one good. onCreate reads the extras, decides isNew from
 * whether "specialprice" is empty, shows the name, the formatted original price and, for a long
 * enough path, the image, and prefills the input with the current special. save checks the entry
 * against the original price, picks the endpoint and the id parameter name from isNew, signs
 * userId, that id and specialPrice, and posts. On success it closes, and for a new special it also
 * closes the goods picker screen if it is still open.
 */
package com.ixvafen.tohome.seller.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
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
import com.ixvafen.tohome.seller.utils.TCUtils;
import com.ixvafen.tohome.seller.zhongxin.RestClient;

import java.math.BigDecimal;
import java.util.SortedMap;
import java.util.TreeMap;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Sets a good's special price. With an empty extra "specialprice" it makes a new special of the
 * good "id" (special/addSpecial.htm) and then closes the goods picker; otherwise "id" is the
 * special whose price it changes (special/updateSpecial.htm). The price must be below "price".
 */
public class AddSpecialGoodActivity extends BaseFragmentActivity {
    private EditText specialprice;
    private String id, price;
    /**
     * Fixed once in onCreate; it picks the endpoint, the name of the id parameter and whether the
     * picker is closed on success.
     */
    private boolean isNew;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_special_good);
        id = getIntent().getStringExtra("id");
        price = getIntent().getStringExtra("price");
        String path = getIntent().getStringExtra("path");
        String special = getIntent().getStringExtra("specialprice");
        // null or "" mean create; any other value is the current special price and makes this an
        // update.
        isNew = special == null || special.equals("");
        ((TextView) findViewById(R.id.name)).setText(getIntent().getStringExtra("name"));
        ((TextView) findViewById(R.id.price)).setText("原价¥" + TCUtils.toTwoZero(price));
        // Only paths longer than five characters are loaded; a null or shorter path leaves the
        // image view as the layout has it.
        if (path != null && path.length() > 5) {
            MyApplication.getInstance().getgdjImage_press(ByklVolley.getInstance(MyApplication.getContext()).getRequestQueue(), path, (ImageView) findViewById(R.id.path));
        }
        specialprice = (EditText) findViewById(R.id.specialprice);
        specialprice.setText(isNew ? "" : special);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    @Override
    protected void findViewById() {
    }

    private void save() {
        String special = specialprice.getText().toString();
        // An empty entry is refused before any number parsing.
        if (special.equals("")) {
            Toast.makeText(this, "请输入特价", Toast.LENGTH_LONG).show();
            return;
        }
        // compareTo ignores scale, so against a price of "10" both "10" and "10.00" are refused
        // while "9.99" passes.
        if (new BigDecimal(special).compareTo(new BigDecimal(price)) >= 0) {
            Toast.makeText(this, "特价须低于原价", Toast.LENGTH_LONG).show();
            return;
        }
        String url = getString(R.string.address_base) + "seller/kick/special/" + (isNew ? "addSpecial.htm" : "updateSpecial.htm");
        // A new special sends the good's id as goodsId; an update sends the special's id as id.
        // The same key goes into the signature and the request, so they match.
        String idKey = isNew ? "goodsId" : "id";
        RequestParams params = new RequestParams();
        SortedMap<Object,Object> parameters = new TreeMap<Object,Object>();
        parameters.put("userId", MyApplication.getInstance().getId());
        parameters.put(idKey, id);
        parameters.put("specialPrice", special);
        String sign_create = MyApplication.getInstance().createSign(parameters);
        params.put("userId", MyApplication.getInstance().getId());
        params.put(idKey, id);
        params.put("specialPrice", special);
        params.put("macId", new PhoneInfoUtils(this).getDeviceid());
        params.put("sign", sign_create);
        showCustomProgrssDialog();
        RestClient.asyPost(this, url, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // Hidden first so every branch, errors included, clears the dialog.
                hideCustomProgressDialog();
                if (response.optString("code").equals("202")) {
                    MyApplication.getInstance().outforce_login(AddSpecialGoodActivity.this);
                } else if (response.optString("code").equals("200")) {
                    // Only a new special closes the picker; an edit returns to whatever screen
                    // opened this one.
                    if (isNew && GoodSpecialSelectGoodsActivity.instance != null) {
                        GoodSpecialSelectGoodsActivity.instance.finish();
                    }
                    finish();
                } else {
                    Toast.makeText(AddSpecialGoodActivity.this, response.optString("msg"), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                hideCustomProgressDialog();
                Toast.makeText(AddSpecialGoodActivity.this, getResources().getString(R.string.network_fail), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                hideCustomProgressDialog();
                Toast.makeText(AddSpecialGoodActivity.this, getResources().getString(R.string.network_fail), Toast.LENGTH_LONG).show();
            }
        });
    }
}
