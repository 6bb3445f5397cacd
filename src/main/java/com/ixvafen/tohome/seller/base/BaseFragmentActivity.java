/*
 * Gives each screen one lazily created progress dialog that it can show and hide any number of
 * times, and dismisses that dialog in onDestroy.
 */
package com.ixvafen.tohome.seller.base;

import android.support.v4.app.FragmentActivity;

import com.ixvafen.tohome.seller.widgets.LProgrssDialog;

/**
 * Base of the app's screens: the findViewById() hook each screen calls itself, and the shared
 * progress dialog.
 */
public abstract class BaseFragmentActivity extends FragmentActivity {
    private LProgrssDialog progressDialog;

    protected abstract void findViewById();

    public void showCustomProgrssDialog() {
        if (progressDialog == null) {
            progressDialog = LProgrssDialog.createProgrssDialog(this);
        }
        // Skips show() while the dialog is already up or once the screen is finishing.
        if (!progressDialog.isShowing() && !isFinishing()) {
            progressDialog.show();
        }
    }

    public void hideCustomProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissed before super.onDestroy so the dialog window does not outlive its activity.
        hideCustomProgressDialog();
        super.onDestroy();
    }
}
