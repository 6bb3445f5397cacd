/*
 * Lets the user pick one product from a server-side product catalogue and hand it back to the
 * calling screen. Typing a common name and submitting fetches matching names into a suggestion
 * list. Tapping a name fetches the full product list for that name. An optional filter popup
 * narrows that list by trademark and specification. Tapping a product returns its fields as result
 * extras. The steps share state through fields: current_filter holds the chosen name,
 * current_trademark and current_specifications hold the popup picks, and the "pid" intent extra is
 * sent as typeId on every request.
 */
package com.ixvafen.tohome.seller.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.ixvafen.tohome.seller.MyApplication;
import com.ixvafen.tohome.seller.R;
import com.ixvafen.tohome.seller.adapters.SelectAllGoodsNameAdapter;
import com.ixvafen.tohome.seller.adapters.SelectFromAllHouseListAdapter;
import com.ixvafen.tohome.seller.base.BaseFragmentActivity;
import com.ixvafen.tohome.seller.model.CompanyType;
import com.ixvafen.tohome.seller.model.Ware;
import com.ixvafen.tohome.seller.utils.ContainsEmojiEditText;
import com.ixvafen.tohome.seller.utils.PhoneInfoUtils;
import com.ixvafen.tohome.seller.zhongxin.RestClient;

import java.util.ArrayList;
import java.util.SortedMap;
import java.util.TreeMap;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each request signs its parameters through MyApplication.createSign and reports progress with the
 * base-class dialog. Server code "202" forces a re-login, "200" means success, and any other code
 * shows the server's msg text.
 */
public class SelectFromAllHouseActivity extends BaseFragmentActivity {
    /**
     * Holds the product list. Pull-to-refresh is disabled, and load-more is switched on or off by
     * selectAllGoods according to the total the server reports.
     */
    RefreshLayout refreshLayout;
    /**
     * Renders data, the products for the chosen common name. The adapter holds the same list
     * object, so clearing or adding to data and then calling notifyDataSetChanged updates the
     * screen.
     */
    SelectFromAllHouseListAdapter adapter;
    private ImageView back;
    private ImageView back2;
    private ListView list;
    private ContainsEmojiEditText editText;
    private TextView cancel;
    /**
     * Expanded search bar with the editable field and the cancel/submit button. It is shown
     * together with addressList2 while the user types and hidden once a name is picked.
     */
    private RelativeLayout click_layout;

    /**
     * Shown only when a name search returns an empty data array, offering the feedback link.
     */
    private RelativeLayout rl_feedback;
    private TextView feedback;

    /**
     * Collapsed search bar, shown after a name is picked. Its search_bg text echoes the submitted
     * query, and tapping it expands the editable bar again.
     */
    private RelativeLayout rl_noclick;
    private TextView search;
    private TextView search_bg;
    private EditText search_edit;

    /**
     * Adapter over data_search for the name suggestions in addressList2.
     */
    private SelectAllGoodsNameAdapter adapter2;
    private ListView addressList2;
    /**
     * Suggestion rows from selectAllGoodsName. Only the type field of each CompanyType is filled,
     * with the server's name value.
     */
    private ArrayList<CompanyType> data_search = new ArrayList<>();
    /**
     * Products from selectAllGoods. A "load" call clears it first; any other call appends to it.
     */
    ArrayList<Ware> data = new ArrayList<>();

    /**
     * Page number sent to selectAllGoods. A "load" call resets it to 1, and the load-more check
     * uses it to count rows already fetched.
     */
    private int page = 1;
    /**
     * Rows requested per page. It is sent as size and used in the load-more check.
     */
    private int pageSize = 20;
    /**
     * Trademark picked in the filter popup. Empty means no trademark filter, and then the key is
     * left out of the signature map.
     */
    private String current_trademark = "";
    /**
     * Specification picked in the filter popup. Empty means no specification filter.
     */
    private String current_specifications = "";
    /**
     * Common name picked from the suggestion list. Both the product query and the filter-condition
     * query reuse it.
     */
    private String current_filter = "";
    /**
     * Recreated on every tap of the filter button. The confirm, exit and reset handlers act on
     * whichever popup was created last.
     */
    private PopupWindow popuWindow;
    /**
     * Specification chips of the current popup. Chip clicks and the reset button walk this list to
     * clear highlights, so it must hold exactly the chips on screen.
     */
    private ArrayList<TextView> specificationsliset = new ArrayList<>();
    /**
     * Trademark chips of the current popup. Like the specification list, it is cleared at the
     * start of each condition request.
     */
    private ArrayList<TextView> trademarklist = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_from_all_house);
        // With ADJUST_PAN, the window shifts so the focused search field stays visible when the
        // keyboard opens, instead of the layout being resized.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // All views are looked up and wired in init, because the findViewById hook below is empty.
        init();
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
        // Feedback row shown when a name search finds nothing. Its link opens FeedBackActivity
        // without waiting for a result.
        rl_feedback = (RelativeLayout) findViewById(R.id.rl_feedback);
        feedback = (TextView) findViewById(R.id.feedback);
        feedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SelectFromAllHouseActivity.this, FeedBackActivity.class);
                startActivity(intent);
            }
        });

        editText = (ContainsEmojiEditText) findViewById(R.id.edittext);

        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Second back arrow, on the collapsed search bar. Like the first one, it finishes without
        // setting a result, so the caller sees the default canceled result.
        back2 = (ImageView) findViewById(R.id.back2);
        back2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        list = (ListView) findViewById(R.id.list);
        // Rows are inflated with the application context rather than the activity.
        adapter = new SelectFromAllHouseListAdapter(getApplication(), R.layout.activity_select_from_allhouse_item, data);
        list.setAdapter(adapter);
        // position indexes data directly, so data must not change between a render and a tap, or
        // the wrong product is returned.
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.putExtra("productId", data.get(position).getWareId());
                intent.putExtra("isPrescription", data.get(position).getIsPrescription());
                intent.putExtra("type", data.get(position).getWareClassifyId());
                intent.putExtra("typeName", data.get(position).getWareClassify());
                intent.putExtra("name", data.get(position).getWareName());
                intent.putExtra("trademark", data.get(position).getTrademark());
                intent.putExtra("approvalNumber", data.get(position).getApprovalNumber());
                intent.putExtra("dosageFormName", data.get(position).getDosageForm());
                intent.putExtra("dosageForm", data.get(position).getDosageFormId());
                intent.putExtra("specifications", data.get(position).getWareSize());
                intent.putExtra("paSpecification", data.get(position).getPaSpecification());
                intent.putExtra("application", data.get(position).getApplication());
                intent.putExtra("usageAndDosage", data.get(position).getUsageAndDosage());
                intent.putExtra("enterprise", data.get(position).getEnterprise());
                intent.putExtra("packagingImages", data.get(position).getPackagingImages());
                intent.putExtra("instructions", data.get(position).getInstructions());
                intent.putExtra("instructionsPath", data.get(position).getInstructionsPath());
                intent.putExtra("packagingImagesPath", data.get(position).getPackagingImagesPath());
                // The caller reads the product fields from these extras.
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        // Pull-down refresh is turned off. Only the load-more footer is used, and selectAllGoods
        // manages it.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(final RefreshLayout refreshlayout) {
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {

            @Override
            public void onLoadMore(final RefreshLayout refreshlayout) {
            }
        });

        addressList2 = (ListView) findViewById(R.id.addressList2);
        adapter2 = new SelectAllGoodsNameAdapter(this, R.layout.activity_company_type_item, data_search);
        adapter2.setIsCheck(false);
        addressList2.setAdapter(adapter2);
        // This listener uses rl_noclick, click_layout, search_bg and search_edit, which are
        // assigned further down in init. That works because taps can only arrive after init
        // returns.
        addressList2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Collapses the search UI: the editable bar and the suggestion list are hidden and
                // the read-only bar is shown.
                rl_noclick.setVisibility(View.VISIBLE);
                click_layout.setVisibility(View.INVISIBLE);
                addressList2.setVisibility(View.INVISIBLE);
                // The read-only bar shows what the user typed, which can differ from the
                // suggestion that was tapped.
                search_bg.setText(search_edit.getText().toString());

                // Remembered so the filter popup and its confirm button can query the same name
                // later.
                current_filter = data_search.get(position).getType();
                // "load" makes selectAllGoods reset page to 1 and clear earlier products, so each
                // picked name starts a fresh list.
                selectAllGoods(data_search.get(position).getType(), getIntent().getStringExtra("pid"), "", "", "" + page, "load");
            }
        });
        search_edit = (EditText) findViewById(R.id.search_edit);
        // The keyboard's search action submits the query. An empty field only shows a toast asking
        // for a common name.
        search_edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (search_edit.getText().toString() == null || search_edit.getText().toString().equals("")) {
                        Toast.makeText(SelectFromAllHouseActivity.this, "请输入商品通用名", Toast.LENGTH_LONG).show();
                    } else {
                        selectAllGoodsName(search_edit.getText().toString(), getIntent().getStringExtra("pid"));
                    }
                    // Returning true consumes the search action so the default handling does not
                    // run. Other actions return false and pass through.
                    return true;
                }
                return false;
            }
        });
        rl_noclick = (RelativeLayout) findViewById(R.id.rl_noclick);
        search_bg = (TextView) findViewById(R.id.search_bg);
        // Tapping the collapsed bar reverses the collapse done by a suggestion tap: the editable
        // bar and the suggestions reappear and the keyboard opens.
        search_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rl_noclick.setVisibility(View.INVISIBLE);
                click_layout.setVisibility(View.VISIBLE);
                addressList2.setVisibility(View.VISIBLE);
                search_edit.setFocusable(true);
                search_edit.setFocusableInTouchMode(true);
                search_edit.requestFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // requestFocus runs first because showSoftInput only opens the keyboard for a view
                // that has focus.
                imm.showSoftInput(search_edit, 0);
            }
        });
        click_layout = (RelativeLayout) findViewById(R.id.clicklayout);
        cancel = (TextView) findViewById(R.id.cancel);
        // Despite its name, this button submits the current text, with the same empty check as the
        // keyboard action.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (search_edit.getText().toString() == null || search_edit.getText().toString().equals("")) {
                    Toast.makeText(SelectFromAllHouseActivity.this, "请输入商品通用名", Toast.LENGTH_LONG).show();
                } else {
                    selectAllGoodsName(search_edit.getText().toString(), getIntent().getStringExtra("pid"));
                }
            }
        });

        search = (TextView) findViewById(R.id.search);
        // The label decides the action. "筛选" (filter) opens the filter popup; "搜索" (search)
        // expands the search bar. selectAllGoods switches the label to "筛选" once a product query
        // returns rows.
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (search.getText().toString().equals("筛选")) {
                    initPopuWindow();
                    // These are cleared right after initPopuWindow starts its async condition
                    // request, so every popup opens with no trademark or specification picked.
                    current_trademark = "";
                    current_specifications = "";
                }else if(search.getText().toString().equals("搜索")){
                    rl_noclick.setVisibility(View.INVISIBLE);
                    click_layout.setVisibility(View.VISIBLE);
                    addressList2.setVisibility(View.VISIBLE);
                    search_edit.setFocusable(true);
                    search_edit.setFocusableInTouchMode(true);
                    search_edit.requestFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(search_edit, 0);
                }
            }
        });

    }


    /**
     * 实现文本监听
     */
    private TextWatcher editTextWatcher = new TextWatcher() {
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        // Requests suggestions for any non-empty text after each edit. Empty text triggers
        // nothing.
        public void afterTextChanged(Editable inputContent) {
            if (inputContent.toString().length() == 0 || inputContent.toString().equals("")) {
            } else {
                selectAllGoodsName(inputContent.toString(), getIntent().getStringExtra("pid"));
            }
        }
    };

    /**
     * On API 21 and above it lays content out under a transparent status bar. On API 19–20 it uses
     * the translucent status and navigation flags instead. Below API 19 it does nothing.
     */
    private void setStatusBarFullTransparent() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//21表示5.0
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // LAYOUT_STABLE with LAYOUT_FULLSCREEN lets the content extend under the status bar
            // while the insets stay fixed when bars show or hide.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {//19表示4.4
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }


    /**
     * Fetches common-name suggestions for mname within type mtypeId and fills data_search. The
     * suggestion list is emptied before the request, so it stays empty if the request fails.
     */
    private void selectAllGoodsName(String mname, String mtypeId) {
        data_search.clear();
        // Notified at once so the list shows empty while the request is pending, instead of old
        // rows that no longer match data_search.
        adapter2.notifyDataSetChanged();
        String url = getString(R.string.address_base) + "seller/kick/product/selectAllGoodsName.htm";
        RequestParams params = new RequestParams();
        // The signature is computed over a sorted map that leaves out name when it is empty, while
        // the request body always carries name. The server is expected to sign the same subset.
        SortedMap<Object, Object> parameters = new TreeMap<Object, Object>();
        parameters.put("userId", MyApplication.getInstance().getId());
        if (!mname.equals("")) {
            parameters.put("name", mname);
        }
        parameters.put("typeId", mtypeId);
        // The signed map holds userId, typeId and, if non-empty, name. macId is in the body but
        // not in the signature.
        String sign_create = MyApplication.getInstance().createSign(parameters);

        params.put("userId", MyApplication.getInstance().getId());
        params.put("name", mname);
        params.put("typeId", mtypeId);
        // Sends the device id from PhoneInfoUtils alongside the request.
        params.put("macId", new PhoneInfoUtils(SelectFromAllHouseActivity.this).getDeviceid());
        params.put("sign", sign_create);
        // Every response path below calls hideCustomProgressDialog, including the forced-login
        // path.
        showCustomProgrssDialog();
        System.out.println("全品库模糊查询参数:" + params);
        RestClient.asyPost(SelectFromAllHouseActivity.this, url, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                System.out.println("全品库模糊查询:" + response.toString());
                // Code "202" means the session is no longer valid, and MyApplication handles the
                // forced re-login.
                if (response.optString("code").equals("202")) {//强制重新登录
                    MyApplication.getInstance().outforce_login(SelectFromAllHouseActivity.this);
                } else if (response.optString("code").equals("200")) {
                    try {
                        JSONArray ja = response.getJSONArray("data");
                        // An empty result shows the feedback row; any rows hide it again.
                        if (ja.length() == 0) {
                            rl_feedback.setVisibility(View.VISIBLE);
                        } else {
                            rl_feedback.setVisibility(View.INVISIBLE);
                        }
                        // Each element must be a JSON object. Only its name field is read, and a
                        // missing name becomes an empty string through optString.
                        for (int i = 0; i < ja.length(); i++) {
                            JSONObject jo = (JSONObject) ja.get(i);
                            CompanyType companyType = new CompanyType();
                            companyType.setType(jo.optString("name"));
                            data_search.add(companyType);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Runs even after a JSONException, so rows parsed before the error are still
                    // shown.
                    adapter2.notifyDataSetChanged();
                } else {

                    Toast.makeText(getApplicationContext(), response.optString("msg"), Toast.LENGTH_LONG).show();
                }
                hideCustomProgressDialog();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // The two onFailure overloads cover error bodies that parsed as JSON and those
                // that did not. Both show the same network-failure toast.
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
     * Fetches one page of products matching the name, type, trademark and specification. The
     * "load" mode starts over; other modes append to the current list.
     */
    private void selectAllGoods(String mname, String mtypeId, String mtrademark, String mspecifications, String mpage, String mtype) {
        // For example, a suggestion tap or the filter confirm passes "load": page becomes 1, old
        // rows are dropped and load-more is enabled again, before the response decides whether
        // more pages exist.
        if (mtype.equals("load")) {
            page = 1;
            data.clear();
            adapter.notifyDataSetChanged();
            refreshLayout.setEnableLoadMore(true);
        }

        String url = getString(R.string.address_base) + "seller/kick/product/selectAllGoods.htm";
        RequestParams params = new RequestParams();
        SortedMap<Object, Object> parameters = new TreeMap<Object, Object>();
        parameters.put("userId", MyApplication.getInstance().getId());
        // Empty trademark or specification values are left out of the signature map. The body
        // below still sends them as empty strings.
        if (!mname.equals("")) {
            parameters.put("name", mname);
        }
        if (!mtrademark.equals("")) {
            parameters.put("trademark", mtrademark);
        }
        if (!mspecifications.equals("")) {
            parameters.put("specifications", mspecifications);
        }

        parameters.put("typeId", mtypeId);
        // page and size are always signed, as strings.
        parameters.put("page", "" + mpage);
        parameters.put("size", "" + pageSize);
        String sign_create = MyApplication.getInstance().createSign(parameters);

        params.put("userId", MyApplication.getInstance().getId());
        params.put("name", mname);
        params.put("typeId", mtypeId);
        params.put("page", "" + mpage);
        params.put("trademark", mtrademark);
        params.put("specifications", mspecifications);
        params.put("size", "" + pageSize);
        params.put("macId", new PhoneInfoUtils(SelectFromAllHouseActivity.this).getDeviceid());
        params.put("sign", sign_create);
        showCustomProgrssDialog();
        System.out.println("通用名查询全品库信息参数:" + params);
        RestClient.asyPost(SelectFromAllHouseActivity.this, url, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                System.out.println("通用名查询全品库信息:" + response.toString());
                if (response.optString("code").equals("202")) {//强制重新登录
                    MyApplication.getInstance().outforce_login(SelectFromAllHouseActivity.this);
                } else if (response.optString("code").equals("200")) {
                    // total must be a decimal string. It is parsed outside the try block, so
                    // JSONException handling does not cover it.
                    int total = Integer.valueOf(response.optString("total"));
                    try {
                        JSONArray ja = response.getJSONArray("list");
                        // A non-empty page switches the search button to filter mode. An empty
                        // page leaves the label as it was.
                        if (ja.length() != 0) {
                            search.setText("筛选");
                        }
                        for (int i = 0; i < ja.length(); i++) {
                            JSONObject jo = (JSONObject) ja.get(i);
                            Ware ware = new Ware();
                            // Each JSON field is copied into a Ware. The item click handler in
                            // init reads these same fields back into the result intent.
                            ware.setWareId(jo.optString("id"));
                            ware.setWareName(jo.optString("name"));
                            ware.setIsPrescription(jo.optString("isPrescription"));
                            ware.setPackagingImages(jo.optString("packagingImages"));
                            ware.setDosageForm(jo.optString("dosageFormName"));
                            ware.setInstructions(jo.optString("instructions"));
                            ware.setPaSpecification(jo.optString("paSpecification"));
                            ware.setEnterprise(jo.optString("enterprise"));
                            ware.setWareClassify(jo.optString("typeName"));

                            ware.setWareClassifyId(jo.optString("type"));
                            ware.setDosageFormId(jo.optString("dosageForm"));
                            ware.setApprovalNumber(jo.optString("approvalNumber"));
                            ware.setPackagingImagesPath(jo.optString("packagingImagesPath"));
                            ware.setWareSize(jo.optString("specifications"));
                            ware.setInstructionsPath(jo.optString("instructionsPath"));
                            ware.setWarePath(jo.optString("path"));
                            ware.setApplication(jo.optString("application"));
                            ware.setTrademark(jo.optString("trademark"));
                            ware.setUsageAndDosage(jo.optString("usageAndDosage"));
                            data.add(ware);
                        }
                        //已加载条数等于total时关闭加载更多
                        if (total == (page - 1) * pageSize + ja.length()) {
                            // Worked example with pageSize 20 on page 1: total 15 with 15 rows
                            // gives 0×20 + 15 = 15, so load-more turns off. Total 45 with 20 rows
                            // gives 20 ≠ 45, so it stays on.
                            refreshLayout.setEnableLoadMore(false);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Notified after the loop so the appended rows appear at once, including after
                    // a partial parse.
                    adapter.notifyDataSetChanged();

                } else {

                    Toast.makeText(getApplicationContext(), response.optString("msg"), Toast.LENGTH_LONG).show();
                }
                // Ends any load-more animation on every success path. The failure handlers below
                // do the same.
                refreshLayout.finishLoadMore();
                hideCustomProgressDialog();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.network_fail), Toast.LENGTH_LONG).show();
                refreshLayout.finishLoadMore();
                hideCustomProgressDialog();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.network_fail), Toast.LENGTH_LONG).show();
                refreshLayout.finishLoadMore();
                hideCustomProgressDialog();
            }
        });
    }


    /**
     * Fetches the trademark and specification options for a common name and builds tappable chips
     * inside the popup's two containers. Each container allows one pick, which goes to
     * current_trademark or current_specifications.
     */
    private void selectAllGoodsCondition(String mname, String mtypeId, final RelativeLayout mrl_trademark, final RelativeLayout mrl_specification) {
        // Only the lists are cleared here. The containers come from a freshly inflated popup, so
        // they start with no chips.
        trademarklist.clear();
        specificationsliset.clear();
        String url = getString(R.string.address_base) + "seller/kick/product/selectAllGoodsCondition.htm";
        RequestParams params = new RequestParams();
        SortedMap<Object, Object> parameters = new TreeMap<Object, Object>();
        parameters.put("userId", MyApplication.getInstance().getId());
        if (!mname.equals("")) {
            parameters.put("name", mname);
        }
        parameters.put("typeId", mtypeId);
        String sign_create = MyApplication.getInstance().createSign(parameters);

        params.put("userId", MyApplication.getInstance().getId());
        params.put("name", mname);
        params.put("typeId", mtypeId);
        params.put("macId", new PhoneInfoUtils(SelectFromAllHouseActivity.this).getDeviceid());
        params.put("sign", sign_create);
        showCustomProgrssDialog();
        System.out.println("根据通用名查询全品库筛选条件参数:" + params);
        RestClient.asyPost(SelectFromAllHouseActivity.this, url, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                System.out.println("根据通用名查询全品库筛选条件:" + response.toString());
                if (response.optString("code").equals("202")) {//强制重新登录
                    MyApplication.getInstance().outforce_login(SelectFromAllHouseActivity.this);
                } else if (response.optString("code").equals("200")) {
                    try {

                        // The response nests the options under data as specificationList and
                        // tradeList. A missing key throws JSONException and skips the rest,
                        // including the trademark loop if the specification key is the one
                        // missing.
                        JSONObject jo = response.getJSONObject("data");


                        JSONArray jo_specification = jo.getJSONArray("specificationList");
                        for (int i = 0; i < jo_specification.length(); i++) {
                            JSONObject jo2 = jo_specification.getJSONObject(i);
                            System.out.println("jo_specification:" + jo2.optString("specifications"));

                            final TextView tv = new TextView(getApplicationContext());
                            tv.setBackgroundColor(Color.LTGRAY);
                            tv.setTextColor(Color.BLACK);
                            tv.setText(jo2.optString("specifications"));
                            tv.setTextSize(10f);
                            tv.setGravity(Gravity.CENTER);

                            // Chips are a fifth of the screen wide and half that tall, in a
                            // three-column grid with 20 px gaps. At a 1080 px width, chip i=4 sits
                            // in column 1 and row 1, at x = 20 + 236 = 256 and y = 128.
                            int tv_w = MyApplication.getInstance().getScreen_width() / 5;
                            int tv_h = tv_w / 2;
                            tv.setWidth(tv_w);
                            tv.setHeight(tv_h);
                            tv.setX(20 + (tv_w + 20) * (i % 3));
                            tv.setY((tv_h + 20) * (i / 3));
                            // tag1 holds an on/off flag that clickTextView toggles. tag2 holds the
                            // value that is sent to the server.
                            tv.setTag(R.string.tag1, "0");//记录打开还是关闭
                            tv.setTag(R.string.tag2, jo2.optString("specifications"));//记录value

                            tv.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Single choice: every chip in this group is drawn unselected
                                    // first, then only the tapped chip is highlighted. The other
                                    // group is left unchanged.
                                    for (int i = 0; i < specificationsliset.size(); i++) {
                                        specificationsliset.get(i).setTag("0");
                                        specificationsliset.get(i).setBackgroundColor(Color.LTGRAY);
                                        specificationsliset.get(i).setTextColor(Color.BLACK);
                                    }
                                    // The chip's stored value, not its displayed text, becomes the
                                    // filter. The two are the same string here.
                                    current_specifications = tv.getTag(R.string.tag2).toString();
                                    tv.setBackgroundColor(getResources().getColor(R.color.color_base));
                                    tv.setTextColor(Color.WHITE);
                                }
                            });
                            // The container height is set again after every chip to fit (tv_h+20)
                            // per row, the rows' spacing. For example, four chips make 2 rows, so
                            // 256 px at a 1080 px width.
                            specificationsliset.add(tv);
                            mrl_specification.addView(tv);
                            /*动态设定高度*/
                            mrl_specification.setLayoutParams(new LinearLayout.LayoutParams(mrl_specification.getWidth(), (tv_h + 20) * (i / 3 + 1)));

                        }

                        // Trademark chips use the same grid and the same single-choice rule as the
                        // specification chips, in their own container.
                        JSONArray jo_tradeList = jo.getJSONArray("tradeList");
                        for (int i = 0; i < jo_tradeList.length(); i++) {
                            JSONObject jo2 = jo_tradeList.getJSONObject(i);

                            System.out.println("jo_trademark:" + jo2.optString("trademark"));

                            final TextView tv = new TextView(getApplicationContext());
                            tv.setBackgroundColor(Color.LTGRAY);
                            tv.setTextColor(Color.BLACK);
                            tv.setText(jo2.optString("trademark"));
                            tv.setTextSize(10f);
                            tv.setGravity(Gravity.CENTER);

                            int tv_w = MyApplication.getInstance().getScreen_width() / 5;
                            int tv_h = tv_w / 2;
                            tv.setWidth(tv_w);
                            tv.setHeight(tv_h);
                            tv.setX(20 + (tv_w + 20) * (i % 3));
                            tv.setY((tv_h + 20) * (i / 3));
                            tv.setTag(R.string.tag1, "0");//记录打开还是关闭
                            tv.setTag(R.string.tag2, jo2.optString("trademark"));//记录value

                            tv.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    for (int i = 0; i < trademarklist.size(); i++) {
                                        trademarklist.get(i).setTag("0");
                                        trademarklist.get(i).setBackgroundColor(Color.LTGRAY);
                                        trademarklist.get(i).setTextColor(Color.BLACK);
                                    }
                                    current_trademark = tv.getTag(R.string.tag2).toString();
                                    tv.setBackgroundColor(getResources().getColor(R.color.color_base));
                                    tv.setTextColor(Color.WHITE);
                                }
                            });
                            trademarklist.add(tv);
                            // Each chip is recorded in trademarklist before it is added, so the
                            // reset button and other chip clicks can reach it.
                            mrl_trademark.addView(tv);
                            /*动态设定高度*/
                            mrl_trademark.setLayoutParams(new LinearLayout.LayoutParams(mrl_trademark.getWidth(), (tv_h + 20) * (i / 3 + 1)));

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {

                    Toast.makeText(getApplicationContext(), response.optString("msg"), Toast.LENGTH_LONG).show();
                }
                // Ends the load-more animation here too, even though this request does not page
                // the list.
                refreshLayout.finishLoadMore();
                hideCustomProgressDialog();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.network_fail), Toast.LENGTH_LONG).show();
                refreshLayout.finishLoadMore();
                hideCustomProgressDialog();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.network_fail), Toast.LENGTH_LONG).show();
                refreshLayout.finishLoadMore();
                hideCustomProgressDialog();
            }
        });
    }


    /**
     * Toggles a chip between selected and unselected using tag1: "0" becomes "1" with the base
     * colour and white text, and anything else goes back to "0" with grey and black.
     */
    private void clickTextView(TextView tv) {
        if (tv.getTag(R.string.tag1).equals("0")) {
            tv.setTag(R.string.tag1, "1");
            tv.setBackgroundColor(getResources().getColor(R.color.color_base));
            tv.setTextColor(Color.WHITE);
        } else {
            tv.setTag(R.string.tag1, "0");
            tv.setBackgroundColor(Color.LTGRAY);
            tv.setTextColor(Color.BLACK);
        }
    }

    /**
     * 筛选弹窗
     */
    private void initPopuWindow() {
        // A new layout is inflated on each call, so chips from an earlier popup never carry over.
        View contentView = LayoutInflater.from(this).inflate(R.layout.layout_choose_for_business, null);

        // Full-screen in both directions, with a transparent background so the area outside the
        // panel shows through.
        popuWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // INPUT_METHOD_NEEDED lets the popup work with the soft keyboard. The transparent
        // background drawable is what lets the outside-touch setting dismiss the popup.
        popuWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popuWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popuWindow.setOutsideTouchable(true);
        popuWindow.setFocusable(true);
        popuWindow.setTouchable(true);
        popuWindow.setAnimationStyle(R.style.mypopaddress_anim_style);

        TextView iv_exit = (TextView) contentView.findViewById(R.id.iv_exit);
        iv_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popuWindow.dismiss();
            }
        });

        RelativeLayout rl_trademark = (RelativeLayout) contentView.findViewById(R.id.rl_trademark);
        RelativeLayout rl_specifications = (RelativeLayout) contentView.findViewById(R.id.rl_specifications);

        // Chips arrive asynchronously. Until the response comes back, the popup shows empty
        // containers, and the progress dialog is displayed.
        selectAllGoodsCondition(current_filter, getIntent().getStringExtra("pid"), rl_trademark, rl_specifications);

        TextView iv_ok = (TextView) contentView.findViewById(R.id.iv_ok);
        iv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirm action searches again from page 1 with the chosen common name and the
                // currently chosen trademark and specification. Either of those may be empty.
                selectAllGoods(current_filter, getIntent().getStringExtra("pid"), current_trademark, current_specifications, "" + page, "load");
                popuWindow.dismiss();
            }
        });


        TextView reset = (TextView) contentView.findViewById(R.id.reset);
        reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears both picks and repaints every chip as unselected. The popup stays open,
                // and the list is not queried again until confirm.
                current_trademark = "";
                current_specifications = "";

                for (int i = 0; i < specificationsliset.size(); i++) {
                    specificationsliset.get(i).setTag("0");
                    specificationsliset.get(i).setBackgroundColor(Color.LTGRAY);
                    specificationsliset.get(i).setTextColor(Color.BLACK);
                }
                for (int i = 0; i < trademarklist.size(); i++) {
                    trademarklist.get(i).setTag("0");
                    trademarklist.get(i).setBackgroundColor(Color.LTGRAY);
                    trademarklist.get(i).setTextColor(Color.BLACK);
                }
            }
        });


        // A y offset of minus the anchor's height places the popup's top edge at the top of
        // search_bg instead of below it.
        popuWindow.showAsDropDown(search_bg, 0, -search_bg.getHeight());
        // update applies the settings made above to the popup that is already showing.
        popuWindow.update();

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

            }
        }, 100);

        popuWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
    }

}
