/*
 * Lists enterprise types fetched from the server and returns the one the user taps to the calling
 * screen. onCreate makes the status bar transparent, binds the list to an adapter over data, then
 * calls getCompanyType. That method posts a signed userId and appends each returned type to data.
 * Tapping a row puts that type's id and name into an Intent under companyTypeId and
 * companyTypeName, sets RESULT_OK and finishes. A caller must start this activity for a result to
 * receive them.
 */
package com.ixvafen.tohome.seller.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ixvafen.tohome.seller.MyApplication;
import com.ixvafen.tohome.seller.R;
import com.ixvafen.tohome.seller.adapters.CompanyTypeListAdapter;
import com.ixvafen.tohome.seller.base.BaseFragmentActivity;
import com.ixvafen.tohome.seller.model.CompanyType;
import com.ixvafen.tohome.seller.utils.PhoneInfoUtils;
import com.ixvafen.tohome.seller.zhongxin.RestClient;

import java.util.ArrayList;
import java.util.SortedMap;
import java.util.TreeMap;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IndentificationSelectCompanyTypeActivity extends BaseFragmentActivity implements View.OnClickListener{
    private TextView next;
    /**
     * Shared with the adapter; rows are appended in place and then the adapter is notified.
     */
    ArrayList<CompanyType> data=new ArrayList<CompanyType>();
    private ListView typelist;
    private CompanyTypeListAdapter adapter;
    private String companyTypeId="";//类型id
    private String companyTypeName="";//类型名称
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_store_type_indentification);
        setStatusBarFullTransparent();

        init();
        getCompanyType();
    }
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

    private void init() {
        typelist=(ListView)findViewById(R.id.typelist);

        adapter=new CompanyTypeListAdapter(IndentificationSelectCompanyTypeActivity.this,R.layout.activity_company_type_item,data);
        typelist.setAdapter(adapter);
        adapter.setIsCheck(false);
        typelist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The result carries the tapped row's id and its display name, under the same keys
                // the caller must read.
                Intent intent=new Intent();
                intent.putExtra("companyTypeId",data.get(i).getId());
                intent.putExtra("companyTypeName",data.get(i).getType());
                setResult(RESULT_OK,intent);
                finish();
            }
        });
    }
    /**
     * 透明状态栏
     */
    private void setStatusBarFullTransparent() {
        // From API 21 on, the status bar becomes fully transparent and content is laid out behind
        // it. On 19 and 20 it falls back to the translucent flag, and below 19 nothing changes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//21表示5.0
            //添加Flag把状态栏设为可绘制模式
            Window window = getWindow();
            // setStatusBarColor has no effect while FLAG_TRANSLUCENT_STATUS is set, so it is
            // cleared first; FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is also needed for the color to
            // apply.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);//两个 FLAG 一起设置
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);//设置透明
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {//19表示4.4
            //状态栏半透明
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }
    private void getCompanyType(){
        String url = getString(R.string.address_base)+"seller/kick/certification/getEnterpriseTypeInfo.htm";
        RequestParams params = new RequestParams();
        SortedMap<Object,Object> parameters = new TreeMap<Object,Object>();

        // Only userId is signed; macId and the sign are added to the request but are not part of
        // the signature.
        parameters.put("userId", MyApplication.getInstance().getId());

        String sign_create = MyApplication.getInstance().createSign(parameters);

        params.put("userId", MyApplication.getInstance().getId());
        params.put("macId", new PhoneInfoUtils(IndentificationSelectCompanyTypeActivity.this).getDeviceid());
        params.put("sign", sign_create);
        showCustomProgrssDialog();

        RestClient.asyPost(this,url, params, new JsonHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                System.out.println("获取企业类型:"+response.toString());
                // optInt also parses a numeric string, so a 202 sent either as a number or as text
                // forces the logout.
                if(response.optInt("code")==202||response.optString("code").equals("202")){
                    MyApplication.getInstance().outforce_login(IndentificationSelectCompanyTypeActivity.this);
                }else if(response.optString("code").equals("200")){
                    try {
                        JSONArray ja=response.getJSONArray("data");
                        for (int i=0;i<ja.length();i++){
                            JSONObject jo=(JSONObject)ja.get(i);
                            CompanyType companyType=new CompanyType();
                            companyType.setId(jo.optString("id"));
                            companyType.setType(jo.optString("name"));
                            // Every type starts unselected at "0".
                            companyType.setSelected("0");
                            data.add(companyType);
                        }
                    } catch (JSONException e) {
                        // A parse error keeps the types added so far, and the notify below still
                        // runs because it sits outside the try.
                        e.printStackTrace();
                    }
                    adapter.notifyDataSetChanged();
                }else{
                    // Any code other than 200 or 202 shows the server's msg text.
                    Toast.makeText(getApplicationContext(), response.optString("msg"), Toast.LENGTH_LONG).show();
                }

                // Runs after every success response, whatever the code.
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
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.next:
                Boolean isSelect=false;
                for (int i=0;i<data.size();i++){
                    if (data.get(i).getSelected().equals("1")){
                        isSelect=true;
                    }
                }
                if (isSelect){
                    Intent intent=new Intent(IndentificationSelectCompanyTypeActivity.this,CreateStoreNameActivity.class);
                    intent.putExtra("companyTypeId",companyTypeId);
                    intent.putExtra("companyTypeName",companyTypeName);
                    startActivity(intent);
                }else{
                    Toast.makeText(this, "请选择企业类型", Toast.LENGTH_LONG).show();
                }

                break;
        }
    }
}
