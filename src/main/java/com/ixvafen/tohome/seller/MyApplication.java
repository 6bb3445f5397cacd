/*
 * Holds app-wide state for the seller app. onCreate stores the single instance in a static field,
 * so every static helper here (prefs, getId, getContext, getScreen_width) needs onCreate to have
 * run first. Login fields live in the private "seller" preferences and are written with apply(),
 * so a write is visible to reads at once and reaches disk in the background. createSign builds the
 * signature that uploadImg_okhttp sends beside userId, and outforce_login puts the four login keys
 * back to the defaults their getters report. Image loads go through a Volley queue the caller
 * passes in; uploads use a lazily built OkHttp client whose callbacks are posted back to the main
 * looper.
 */
package com.ixvafen.tohome.seller;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.ixvafen.tohome.seller.common.UploadImgInterface;
import com.ixvafen.tohome.seller.ui.LoginActivity;
import com.ixvafen.tohome.seller.utils.PhoneInfoUtils;
import com.ixvafen.tohome.seller.utils.TimeUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * The application singleton: the login kept in SharedPreferences (so a restart keeps it), the
 * request signature, forced logout, image loading and image upload.
 */
public class MyApplication extends Application {
    private static final String PREFS = "seller";
    private static MyApplication instance;
    /**
     * Kept only in memory, never in preferences, and reset to null in onCreate, so each new
     * process starts again from today's date.
     */
    private static String orderSearchDate;
    /**
     * Built on the first upload and reused by later uploads so they share one client.
     */
    private OkHttpClient okHttpClient;

    @Override
    public void onCreate() {
        super.onCreate();
        // Must be set before any static helper runs, since they all dereference instance.
        instance = this;
        orderSearchDate = null;
    }

    public static MyApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    /**
     * A fresh lookup on each call; Android hands back the same SharedPreferences object for the
     * same name within a process, so an apply() here is seen by the next read.
     */
    private static SharedPreferences prefs() {
        return instance.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** The logged-in seller's user id, "" when nobody is logged in. */
    public static String getId() {
        return prefs().getString("id", "");
    }

    public static void setId(String id) {
        prefs().edit().putString("id", id).apply();
    }

    public String getAccount() {
        return prefs().getString("account", "");
    }

    public void setAccount(String account) {
        prefs().edit().putString("account", account).apply();
    }

    /** "0": the account name may still be changed once; "1": it has been changed. */
    public String getIsModifed() {
        return prefs().getString("isModifed", "0");
    }

    public void setIsModifed(String isModifed) {
        prefs().edit().putString("isModifed", isModifed).apply();
    }

    /** "1" once the seller has entered the store, else "0". */
    public String getJumpStore() {
        return prefs().getString("jumpStore", "0");
    }

    public void setJumpStore(String jumpStore) {
        prefs().edit().putString("jumpStore", jumpStore).apply();
    }

    /** The date of the order history search, yyyy-MM-dd; today until one is chosen. */
    public static String getOrderSearchDate() {
        // Filled lazily: the first read after process start, or after setOrderSearchDate(null),
        // stores today's date, and that value then stays fixed even if the day changes while the
        // app runs.
        if (orderSearchDate == null) {
            orderSearchDate = TimeUtil.getTime_yymmdd(System.currentTimeMillis());
        }
        return orderSearchDate;
    }

    public static void setOrderSearchDate(String date) {
        orderSearchDate = date;
    }

    /**
     * Width of the display in pixels; loadImage falls back on it when a view has not been laid out
     * yet.
     */
    public static int getScreen_width() {
        return instance.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * MD5 (upper-case hex) of "k1=v1&k2=v2..." over the entries in key order, leaving out those
     * whose value is null or empty.
     */
    public String createSign(SortedMap<Object, Object> parameters) {
        StringBuilder sb = new StringBuilder();
        // A SortedMap iterates in key order, so the same parameters always give the same string;
        // for example {b=2, a=1, c=""} becomes "a=1&b=2", with c skipped as empty.
        for (Map.Entry<Object, Object> entry : parameters.entrySet()) {
            Object value = entry.getValue();
            if (value == null || value.toString().equals("")) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(entry.getKey()).append('=').append(value);
        }
        try {
            // The string is hashed as UTF-8 bytes, so non-ASCII values give the same digest on
            // every device.
            byte[] digest = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff keeps each byte in 0..255, so a byte of -1 prints as "FF" and
                // every byte gives exactly two characters, 32 in all.
                hex.append(String.format("%02X", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Rethrown as unchecked so callers need no try block.
            throw new IllegalStateException(e);
        }
    }

    /** Forced logout (code 202): the kept login is cleared and the screen closes. */
    public void outforce_login(Activity activity) {
        // Each setter writes with apply(); afterwards the getters report the same values as when
        // nobody has logged in.
        setId("");
        setAccount("");
        setIsModifed("0");
        setJumpStore("0");
        // The login screen is started here, as a new task.
        activity.startActivity(new Intent(activity, LoginActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        // Also ends the calling screen itself, so it is not left showing after the kept login has
        // been wiped.
        activity.finish();
    }

    /**
     * Same work as getgdjImage_press with the arguments in another order; both hand off to
     * loadImage.
     */
    public void loadBitmaps_compress(ImageView imageView, String url, RequestQueue queue) {
        loadImage(queue, url, imageView);
    }

    public void getgdjImage_press(RequestQueue queue, String path, ImageView imageView) {
        loadImage(queue, path, imageView);
    }

    /** A Volley image request, scaled down to the view's width (or the screen's), into the view. */
    private void loadImage(RequestQueue queue, String url, final ImageView imageView) {
        // Before layout getWidth() is 0 (a freshly inflated list row, say), so the screen width
        // caps the decode instead. A maxHeight of 0 leaves the height unbounded, and the bitmap
        // keeps its aspect ratio.
        int width = imageView.getWidth() > 0 ? imageView.getWidth() : getScreen_width();
        // RGB_565 takes two bytes a pixel instead of four and drops alpha. Volley delivers both
        // listeners on the main thread, so the view is touched directly.
        queue.add(new ImageRequest(url, new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap bitmap) {
                imageView.setImageBitmap(bitmap);
            }
        }, width, 0, ImageView.ScaleType.CENTER_INSIDE, Bitmap.Config.RGB_565, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On any load error the placeholder replaces whatever the view showed.
                imageView.setImageResource(R.drawable.good_default);
            }
        }));
    }

    /**
     * Uploads an image (multipart part "file", with userId, macId and sign). The reply's data.id
     * and data.path go to UploadSuccess; every callback runs on the main thread.
     */
    public void uploadImg_okhttp(File file, final UploadImgInterface callback) {
        // Created on first use and kept for the life of the application object.
        if (okHttpClient == null) {
            okHttpClient = new OkHttpClient();
        }
        // The signature covers userId alone; macId and the file are sent beside it.
        SortedMap<Object, Object> parameters = new TreeMap<Object, Object>();
        parameters.put("userId", getId());
        // The MIME type is guessed from the file name's extension; when nothing is found,
        // application/octet-stream is used below.
        String type = URLConnection.guessContentTypeFromName(file.getName());
        RequestBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("userId", getId())
                .addFormDataPart("macId", new PhoneInfoUtils(this).getDeviceid())
                .addFormDataPart("sign", createSign(parameters))
                .addFormDataPart("file", file.getName(),
                        RequestBody.create(MediaType.parse(type != null ? type : "application/octet-stream"), file))
                .build();
        // The endpoint is the base address from string resources followed by a fixed path.
        Request request = new Request.Builder()
                .url(getString(R.string.address_base) + "seller/kick/upload/uploadImg.htm")
                .post(body)
                .build();
        // OkHttp runs enqueue callbacks on its own worker threads, so each result is posted here
        // before it reaches the caller.
        final Handler main = new Handler(Looper.getMainLooper());
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.UploadNoNetWork();
                    }
                });
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) {
                String id = null;
                String path = null;
                try {
                    // string() reads the whole body; an IOException while reading is reported like
                    // a network failure, through onFailure.
                    JSONObject jo = new JSONObject(response.body().string());
                    // Any code other than "200" leaves id null, which ends in UploadFail. A reply
                    // with code "200" but no "data" object throws JSONException and also fails.
                    // One with data but no "id" gets "" from optString and still counts as
                    // success.
                    if (jo.optString("code").equals("200")) {
                        JSONObject data = jo.getJSONObject("data");
                        id = data.optString("id");
                        path = data.optString("path");
                    }
                } catch (IOException e) {
                    onFailure(call, e);
                    return;
                } catch (JSONException e) {
                    // not a usable reply: reported as a failed upload below
                }
                // Copied into final locals for the Runnable; a non-null id is the only test for
                // success.
                final String attachmentId = id;
                final String allPath = path;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (attachmentId != null) {
                            callback.UploadSuccess(attachmentId, allPath);
                        } else {
                            callback.UploadFail();
                        }
                    }
                });
            }
        });
    }
}
