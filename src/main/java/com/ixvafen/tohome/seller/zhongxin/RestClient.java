/*
 * Static wrappers around one shared AsyncHttpClient for GET, POST and PUT requests, each returning
 * at once and delivering the result to the caller's handler. Because the client is shared,
 * settings made by one call carry over to later ones: credentials set by the userName/passWord
 * overloads and the timeout set by asyGetForBusiness remain on the client for every subsequent
 * request through any method here.
 */
package com.ixvafen.tohome.seller.zhongxin;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

public class RestClient {
    /**
     * Created once when the class loads; every method below sends through this single instance.
     */
    private static AsyncHttpClient asyClient = new AsyncHttpClient();

    /**
     * 异步GET请求
     */
    public static void asyGet(Context context, String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        asyClient.get(url, params, responseHandler);
    }

    /**
     * 异步POST请求
     */
    public static void asyPost(Context context, String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        asyClient.post(url, params, responseHandler);
    }

    /**
     * 异步PUT请求
     */
    public static void asyPut(Context context, String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        asyClient.put(url, params, responseHandler);
    }

    /**
     * 异步GET请求
     */
    public static void asyGet(String url, RequestParams params, String userName, String passWord, AsyncHttpResponseHandler responseHandler) {
        // setBasicAuth is applied before the request so it is attached to this GET.
        asyClient.setBasicAuth(userName, passWord);
        asyClient.get(url, params, responseHandler);
    }

    /**
     * 异步POST请求
     */
    public static void asyPost(String url, RequestParams params, String userName, String passWord,
                               AsyncHttpResponseHandler responseHandler) {
        // Must precede post, since the request picks up the credentials held by the client when it
        // is sent.
        asyClient.setBasicAuth(userName, passWord);
        asyClient.post(url, params, responseHandler);
    }

    public static void asyGetForBusiness(Context context, String url, RequestParams params,
                                         AsyncHttpResponseHandler businessHandler){
        // 60000 is in milliseconds; asyPostForBusiness and asyPutForBusiness set no timeout and
        // use whatever value the client currently holds.
        asyClient.setTimeout(60000);
        asyClient.get(url,params,businessHandler);
    }

    public static void asyPostForBusiness(Context context, String url, RequestParams params,
                                         AsyncHttpResponseHandler businessHandler){
        asyClient.post(url,params,businessHandler);
    }
    public static void asyPutForBusiness(Context context, String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        asyClient.put(url, params, responseHandler);
    }
}
