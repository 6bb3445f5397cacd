package com.ixvafen.tohome.seller.utils;

import android.content.Context;
import android.provider.Settings;

/** The device id sent with requests as macId. */
public class PhoneInfoUtils {
    private final Context context;

    public PhoneInfoUtils(Context context) {
        this.context = context;
    }

    public String getDeviceid() {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
