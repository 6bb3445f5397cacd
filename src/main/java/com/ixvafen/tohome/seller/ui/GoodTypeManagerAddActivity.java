/*
 * Category editor with two modes chosen by the "id" extra. Without it, it creates a category; with
 * it, it shows an edit title, prefills the name and updates that category. The mode is fixed in
 * onCreate, and saveGoodsType picks the endpoint from the same field. A trimmed, non-empty name is
 * required, and the screen closes only on code 200.
 */
package com.ixvafen.tohome.seller.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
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
import org.json.JSONObject;

/**
 * 新建分类: a name, saved as a new shop category. Started with the extras "id" and "typeName"
 * (as GoodTypeManagerEditActivity is) it renames that category instead.
 */
public class GoodTypeManagerAddActivity extends BaseFragmentActivity {

    private EditText typeName;
    /**
     * null in create mode; set once from the intent in onCreate and not changed afterwards.
     */
    private String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_good_type_manager_add);
        id = getIntent().getStringExtra("id");
        typeName = (EditText) findViewById(R.id.typeName);
        // The id extra alone selects edit mode; the typeName extra only fills the field.
        if (id != null) {
            ((TextView) findViewById(R.id.toptitle)).setText("编辑分类");
            typeName.setText(getIntent().getStringExtra("typeName"));
        }
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name is trimmed, so whitespace-only names are refused with a toast and no
                // request is made.
                if (typeName.getText().toString().trim().equals("")) {
                    Toast.makeText(GoodTypeManagerAddActivity.this, "请输入分类名称", Toast.LENGTH_LONG).show();
                } else {
                    saveGoodsType(typeName.getText().toString().trim());
                }
            }
        });
    }

    @Override
    protected void findViewById() {
    }

    private void saveGoodsType(String name) {
        // With no id extra the address ends in seller/kick/goodsType/addGoodsType.htm; with an id
        // the updateGoodsType.htm path is used.
        final String url = getString(R.string.address_base) + (id == null ? "seller/kick/goodsType/addGoodsType.htm" : "seller/kick/goodsType/updateGoodsType.htm");
        RequestParams params = new RequestParams();
        SortedMap<Object, Object> parameters = new TreeMap<Object, Object>();
        parameters.put("userId", MyApplication.getInstance().getId());
        // In create mode id is null and still becomes an entry of the signed map; a TreeMap
        // accepts null values.
        parameters.put("id", id);
        parameters.put("name", name);
        String sign_create = MyApplication.getInstance().createSign(parameters);
        params.put("userId", MyApplication.getInstance().getId());
        params.put("id", id);
        params.put("name", name);
        // macId and sign are added unsigned.
        params.put("macId", new PhoneInfoUtils(this).getDeviceid());
        params.put("sign", sign_create);
        showCustomProgrssDialog();
        RestClient.asyPost(this, url, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // The dialog is hidden first in every callback, before any logout, finish or
                // toast.
                hideCustomProgressDialog();
                if (response.optString("code").equals("202")) {
                    MyApplication.getInstance().outforce_login(GoodTypeManagerAddActivity.this);
                } else if (response.optString("code").equals("200")) {
                    // Closing returns to the previous screen; nothing is passed back as a result.
                    finish();
                } else {
                    // Other codes keep the screen open with the typed name, so the user can edit
                    // it and save again.
                    Toast.makeText(GoodTypeManagerAddActivity.this, response.optString("msg"), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                hideCustomProgressDialog();
                Toast.makeText(GoodTypeManagerAddActivity.this, getResources().getString(R.string.network_fail), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                hideCustomProgressDialog();
                Toast.makeText(GoodTypeManagerAddActivity.this, getResources().getString(R.string.network_fail), Toast.LENGTH_LONG).show();
            }
        });
    }
}
