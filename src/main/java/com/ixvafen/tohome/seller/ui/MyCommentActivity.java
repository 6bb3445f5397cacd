/*
 * Shows a seller's customer comments in a paged list with two filter tabs, and lets the seller
 * post replies. Lists and replies go out as POST requests signed from a sorted parameter map, and
 * responses come back through asynchronous callbacks. init wires the tabs, back button, refresh
 * layout and adapter, then starts the first fetch. getEvaluation either resets the shared data
 * list and page counter ("load") or appends the next page ("loadmore"). showReplay opens a dialog
 * whose confirm button calls updateReplay, which reloads the current tab on success.
 */
package com.ixvafen.tohome.seller.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.ixvafen.tohome.seller.MyApplication;
import com.ixvafen.tohome.seller.R;
import com.ixvafen.tohome.seller.adapters.MyCommentAdapter;
import com.ixvafen.tohome.seller.base.BaseFragmentActivity;
import com.ixvafen.tohome.seller.model.Comment;
import com.ixvafen.tohome.seller.utils.PhoneInfoUtils;
import com.ixvafen.tohome.seller.widgets.CommentReplayDialog;
import com.ixvafen.tohome.seller.zhongxin.RestClient;

import java.util.ArrayList;
import java.util.SortedMap;
import java.util.TreeMap;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyCommentActivity extends BaseFragmentActivity {
    RefreshLayout refreshLayout;
    private ImageView backBtn;


    /**
     * The adapter is built over this same list, so each add or clear here must be followed by
     * notifyDataSetChanged for the ListView to show it.
     */
    private ArrayList<Comment> data = new ArrayList<Comment>();
    private MyCommentAdapter adapter;
    private TextView all;
    private TextView noreturn;

    private ListView list;
    private ImageView noOrder;


    /**
     * Page numbers start at 1; a "load" resets this to 1 and each parsed response advances it.
     */
    private int page = 1;
    /**
     * Number of comments requested per page.
     */
    private int size = 20;

    /**
     * Filter sent to the server: "2" when the all tab is chosen, "1" when the noreturn tab is
     * chosen; it starts at "2" to match the first fetch.
     */
    private String status = "2";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mycomment);
        init();
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void init() {
        // The noreturn listener reads the field all, which is only assigned below; this works
        // because the click handler runs after init has finished.
        noreturn = (TextView) findViewById(R.id.noreturn);
        noreturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Highlights this tab and restores the other to its unselected style, then reloads
                // from page 1 with status "1".
                noreturn.setBackgroundColor(getResources().getColor(R.color.color_base));
                noreturn.setTextColor(Color.WHITE);
                all.setBackgroundResource(R.drawable.text_blue_tag_bg_n);
                all.setTextColor(getResources().getColor(R.color.color_base));
                status = "1";
                getEvaluation(status,"load");
            }
        });
        all = (TextView) findViewById(R.id.all);
        all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirror of the noreturn handler: highlights this tab and reloads from page 1 with
                // status "2".
                all.setBackgroundColor(getResources().getColor(R.color.color_base));
                all.setTextColor(Color.WHITE);
                noreturn.setBackgroundResource(R.drawable.text_blue_tag_bg_n);
                noreturn.setTextColor(getResources().getColor(R.color.color_base));
                status = "2";
                getEvaluation(status,"load");
            }
        });
        backBtn = (ImageView) findViewById(R.id.back);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });

        list = (ListView) this.findViewById(R.id.list);
        adapter = new MyCommentAdapter(this, R.layout.activity_neworder_item, data);
        list.setAdapter(adapter);

        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        // Pull-to-refresh is turned off, so in practice paging is driven by load-more; the refresh
        // listener still performs a full reload if refresh is ever enabled.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                getEvaluation(status,"load");
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                getEvaluation(status,"loadmore");
            }
        });
        // This adapter replaces the one set above, and it is the one that all later
        // notifyDataSetChanged calls reach.
        adapter = new MyCommentAdapter(this, R.layout.layout_mycomment_item, data);
        list.setAdapter(adapter);

        // The first fetch uses the default status "2", so the all tab's data and counts arrive
        // first.
        getEvaluation(status,"load");


    }
    private void getEvaluation(String mstatus,String mloadtype)
    {
        // A "load" empties the list at once and restores paging state; load-more is re-enabled
        // because an earlier empty page may have disabled it.
        if(mloadtype.equals("load"))
        {
            data.clear();
            adapter.notifyDataSetChanged();
            refreshLayout.setEnableLoadMore(true);
            page=1;
        }
        String url = getString(R.string.address_base)+"seller/kick/evaluation/getEvaluation.htm";
        RequestParams params = new RequestParams();
        // The sign covers every sent parameter except macId
        SortedMap<Object, Object> parameters = new TreeMap<Object, Object>();
        parameters.put("userId", MyApplication.getInstance().getId());
        parameters.put("status", mstatus);
        parameters.put("page", "" + page);
        parameters.put("size", "" + size);
        String sign_create = MyApplication.getInstance().createSign(parameters);

        params.put("userId", MyApplication.getInstance().getId());
        params.put("status", mstatus);
        params.put("page", "" + page);
        params.put("size", "" + size);
        params.put("macId", new PhoneInfoUtils(this).getDeviceid());
        params.put("sign", sign_create);
        // Logs the full request parameters, including the sign, to standard output.
        System.out.println("评价参数:"+params);
        RestClient.asyPost(getApplicationContext(), url, params, new JsonHttpResponseHandler() {
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                System.out.println("评价:"+response.toString());
                // Code "202" forces the user back to login and "200" carries data; any other code
                // adds nothing, but the indicators are still stopped below.
                if (response.optString("code").equals("202")) {
                    MyApplication.getInstance().outforce_login(MyCommentActivity.this);
                } else if (response.optString("code").equals("200")) {
                    try {

                        JSONObject jo_data = response.getJSONObject("data");
                        // The tab counts come only from status "2" responses, so while the
                        // noreturn tab is active the labels keep the numbers from the last all-tab
                        // fetch.
                        if(mstatus.equals("2"))
                        {
                            all.setText("全部（"+jo_data.optString("total")+"）");
                            noreturn.setText("未回复（"+jo_data.optString("unanswered")+"）");
                        }
                        JSONArray ja = jo_data.getJSONArray("list");
                        // An empty page turns load-more off until the next "load". Example: the
                        // first load returns 20 comments and page becomes 2; if load-more then
                        // gets an empty list, the layout stops offering more.
                        if(ja.length()==0)
                        {
                            if(mloadtype.equals("load"))
                            {

                            }
                            refreshLayout.setEnableLoadMore(false);
                        }
                        for (int i = 0; i < ja.length(); i++) {
                            // Each element is cast to JSONObject; a non-object element throws
                            // ClassCastException, which the JSONException catch does not handle.
                            JSONObject jo = (JSONObject) ja.get(i);
                            Comment comment=new Comment();
                            comment.setId(jo.optString("id"));
                            comment.setPath(jo.optString("path"));
                            comment.setOrderId(jo.optString("orderId"));
                            comment.setReplay(jo.optString("replay"));
                            comment.setCreatTime(jo.optString("createTime"));
                            comment.setUserName(jo.optString("userName"));
                            comment.setContent(jo.optString("content"));
                            comment.setReplayName(jo.optString("replayName"));
                            comment.setFraction(jo.optString("fraction"));



                            // getJSONArray throws if productList is missing; the catch then keeps
                            // the comments already added, but page is not advanced, so the next
                            // load-more asks for the same page again.
                            JSONArray ja_ware = jo.getJSONArray("productList");
                            ArrayList<Comment> commentslist = new ArrayList<Comment>();
                            for (int j = 0; j < ja_ware.length(); j++) {
                                JSONObject jo_ware = ja_ware.getJSONObject(j);
                                Comment comment2=new Comment();
                                comment2.setPath(jo_ware.optString("path"));
                                comment2.setImages(jo_ware.optString("images"));
                                comment2.setImagesPath(jo_ware.optString("imagesPath"));
                                // Child entries reuse the Comment type; the product title is
                                // stored in the userName field.
                                comment2.setUserName(jo_ware.optString("title"));
                                comment2.setId(jo_ware.optString("id"));
                                comment2.setReplayName(jo_ware.optString("replayName"));
                                comment2.setReplay(jo_ware.optString("replay"));
                                comment2.setContent(jo_ware.optString("content"));
                                comment2.setFraction(jo_ware.optString("fraction"));
                                commentslist.add(comment2);

                            }
                            comment.setCommentlist(commentslist);

                            data.add(comment);
                        }
                        // page goes up once per page received, so load-more asks for the next one.
                        page++;
                        adapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    adapter.notifyDataSetChanged();
                }
                // Both indicators are stopped whatever the response code, so the spinner never
                // stays up after a reply arrives.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // There are two failure overloads, one for a JSON error body and one for a text
                // body; both leave data and page unchanged, so a retry repeats the same request.
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.network_fail), Toast.LENGTH_LONG).show();
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.network_fail), Toast.LENGTH_LONG).show();
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }
        });

    }
    /**
     * Posts a reply for one comment. Every callback dismisses commentReplayDialog, so this expects
     * showReplay to have opened the dialog first.
     */
    public void updateReplay(String mstatus,String commentid,String mreplay)
    {
        String url = getString(R.string.address_base)+"seller/kick/evaluation/updateReplay.htm";
        RequestParams params = new RequestParams();
        // Same signing scheme as the list request; here the sorted keys are id, replay, status,
        // userId.
        SortedMap<Object, Object> parameters = new TreeMap<Object, Object>();
        parameters.put("userId", MyApplication.getInstance().getId());
        parameters.put("status", mstatus);
        parameters.put("id", commentid);
        parameters.put("replay", mreplay);
        String sign_create = MyApplication.getInstance().createSign(parameters);

        params.put("userId", MyApplication.getInstance().getId());
        params.put("status", mstatus);
        params.put("id", commentid);
        params.put("replay", mreplay);
        params.put("macId", new PhoneInfoUtils(this).getDeviceid());
        params.put("sign", sign_create);

        RestClient.asyPost(getApplicationContext(), url, params, new JsonHttpResponseHandler() {
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                System.out.println("评价回复:"+response.toString());
                if (response.optString("code").equals("202")) {
                    MyApplication.getInstance().outforce_login(MyCommentActivity.this);
                } else if (response.optString("code").equals("200")) {
                    // The reload uses the status field, meaning the tab currently shown, not
                    // mstatus. It starts again from page 1, so the list returns to its first page
                    // with the new reply.
                    getEvaluation(status,"load");
                }
                // The dialog closes after any response, including a 202 or an unknown code, not
                // only after success.
                commentReplayDialog.dismiss();
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.network_fail), Toast.LENGTH_LONG).show();
                commentReplayDialog.dismiss();
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.network_fail), Toast.LENGTH_LONG).show();
                commentReplayDialog.dismiss();
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }
        });
    }
    /**
     * Holds the dialog opened most recently by showReplay; the updateReplay callbacks dismiss
     * whatever dialog this field refers to when the response arrives.
     */
    CommentReplayDialog commentReplayDialog;
    public void showReplay(final String mstatus,final String commentid)
    {
        // A new dialog is built on each call; its listener handles both buttons by switching on
        // the clicked view's id.
        commentReplayDialog = new CommentReplayDialog(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btn_sure:
                        // Text is trimmed, so input made only of spaces counts as empty; empty
                        // input shows a toast and leaves the dialog open for another try.
                        String reply=commentReplayDialog.uuid.getText().toString().trim();
                        if(reply.equals("")||reply==null) {
                            Toast.makeText(MyCommentActivity.this, "请输入评论", Toast.LENGTH_LONG).show();
                        } else {
                            updateReplay(mstatus,commentid,reply);
                        }

                        break;
                    case R.id.btn_cancel:
                        commentReplayDialog.dismiss();
                        break;
                    default:
                        break;
                }
            }
        });
        // noreturn is passed only as the anchor view; the dialog is placed at the center with no
        // offset.
        commentReplayDialog.showAtLocation(noreturn, Gravity.CENTER, 0, 0);
        commentReplayDialog.uuid.setHint("请输入评论");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void findViewById() {

    }
}
