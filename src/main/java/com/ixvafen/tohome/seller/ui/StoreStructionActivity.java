/*
 * Lists the store's spend-and-save rules and adds new ones, both through the shared post helper.
 * onCreate wires the list, the back and add buttons, then requests the list. The add button builds
 * a CreateUserPopWin whose save button calls addSubtraction with the popup's two fields, while any
 * other click in it closes it. post shows a progress dialog, and its listing flag picks the
 * success path: a list reply rebuilds the rows, and an add reply closes the popup and requests the
 * list again. Code 202 forces a new login, and other non-200 codes show the server's msg.
 */
package com.ixvafen.tohome.seller.ui;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ixvafen.tohome.seller.MyApplication;
import com.ixvafen.tohome.seller.R;
import com.ixvafen.tohome.seller.base.BaseFragmentActivity;
import com.ixvafen.tohome.seller.utils.PhoneInfoUtils;
import com.ixvafen.tohome.seller.widgets.CreateUserPopWin;
import com.ixvafen.tohome.seller.zhongxin.RestClient;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.SortedMap;
import java.util.TreeMap;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The store's 满减 rules ("满 X 元减 Y 元"), listed with subtraction/getSubtractionList.htm; 添加满减
 * opens CreateUserPopWin, whose 保存 posts the rule to subtraction/addSubtraction.htm.
 */
public class StoreStructionActivity extends BaseFragmentActivity {
    /**
     * One display string per rule, backing the ArrayAdapter.
     */
    private ArrayList<String> rules = new ArrayList<String>();
    private ArrayAdapter<String> adapter;
    private ImageView nodata;
    /**
     * Rebuilt on each add tap; post's add path dismisses the latest one.
     */
    private CreateUserPopWin popWin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_struction);
        nodata = (ImageView) findViewById(R.id.nodata);
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rules);
        ((ListView) findViewById(R.id.list)).setAdapter(adapter);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popWin = new CreateUserPopWin(StoreStructionActivity.this, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (view.getId() == R.id.btn_save) {
                            // The raw field texts are passed; addSubtraction checks them.
                            addSubtraction(popWin.man.getText().toString(), popWin.jian.getText().toString());
                        } else {
                            popWin.dismiss();
                        }
                    }
                });
                popWin.showAtLocation(v, Gravity.CENTER, 0, 0);
            }
        });
        // Runs after the adapter is attached, so the reply can fill the rows.
        getSubtractionList();
    }

    @Override
    protected void findViewById() {
    }

    private void getSubtractionList() {
        String url = getString(R.string.address_base) + "seller/kick/subtraction/getSubtractionList.htm";
        // Only userId is signed for the listing.
        SortedMap<Object,Object> parameters = new TreeMap<Object,Object>();
        parameters.put("userId", MyApplication.getInstance().getId());
        RequestParams params = new RequestParams();
        params.put("userId", MyApplication.getInstance().getId());
        params.put("marId", new PhoneInfoUtils(this).getDeviceid());
        params.put("sign", MyApplication.getInstance().createSign(parameters));
        post(url, params, true);
    }

    /** Both fields must be amounts; on success the popup closes and the list reloads. */
    private void addSubtraction(String man, String jian) {
        // The BigDecimal parse checks format only: "100", "0.5" and "-5" pass, while "" or "abc"
        // throw, so the toast appears and nothing is sent.
        try {
            new BigDecimal(man);
            new BigDecimal(jian);
        } catch (NumberFormatException e) {
            Toast.makeText(this, "请输入满减金额", Toast.LENGTH_LONG).show();
            return;
        }
        String url = getString(R.string.address_base) + "seller/kick/subtraction/addSubtraction.htm";
        SortedMap<Object,Object> parameters = new TreeMap<Object,Object>();
        parameters.put("userId", MyApplication.getInstance().getId());
        // The signed map holds jian, man and userId in key order.
        parameters.put("man", man);
        parameters.put("jian", jian);
        RequestParams params = new RequestParams();
        params.put("userId", MyApplication.getInstance().getId());
        params.put("man", man);
        params.put("jian", jian);
        params.put("macId", new PhoneInfoUtils(this).getDeviceid());
        params.put("sign", MyApplication.getInstance().createSign(parameters));
        post(url, params, false);
    }

    /** A list reply (listing) fills the rows; an add reply closes the popup and reloads. */
    private void post(String url, RequestParams params, final boolean listing) {
        showCustomProgrssDialog();
        RestClient.asyPost(this, url, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // The progress dialog is hidden first, whatever the reply code.
                hideCustomProgressDialog();
                if (response.optString("code").equals("202")) {
                    MyApplication.getInstance().outforce_login(StoreStructionActivity.this);
                } else if (!response.optString("code").equals("200")) {
                    Toast.makeText(StoreStructionActivity.this, response.optString("msg"), Toast.LENGTH_LONG).show();
                } else if (!listing) {
                    // After a successful add the popup closes and a fresh list request replaces
                    // the rows.
                    popWin.dismiss();
                    getSubtractionList();
                } else {
                    // The rows are rebuilt from scratch, so a rule missing from the reply
                    // disappears.
                    rules.clear();
                    JSONArray ja = response.optJSONArray("data");
                    // A missing data array is treated as an empty list, which shows the nodata
                    // image.
                    for (int i = 0; ja != null && i < ja.length(); i++) {
                        JSONObject jo = ja.optJSONObject(i);
                        // Example: man "100" and jian "10" give the row "满100元减10元".
                        rules.add("满" + jo.optString("man") + "元减" + jo.optString("jian") + "元");
                    }
                    adapter.notifyDataSetChanged();
                    // The nodata image is shown only when no rule is listed.
                    nodata.setVisibility(rules.isEmpty() ? View.VISIBLE : View.GONE);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                hideCustomProgressDialog();
                Toast.makeText(StoreStructionActivity.this, getResources().getString(R.string.network_fail), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                hideCustomProgressDialog();
                Toast.makeText(StoreStructionActivity.this, getResources().getString(R.string.network_fail), Toast.LENGTH_LONG).show();
            }
        });
    }
}
