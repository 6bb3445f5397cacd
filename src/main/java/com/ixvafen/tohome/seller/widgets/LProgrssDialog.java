/*
 * Builds a centered, translucent progress dialog from a custom style and layout, and keeps the
 * latest created instance in a static field. onStop clears that field only when the stopping
 * dialog is still the latest one, so an older dialog stopping after a newer one was created leaves
 * the newer reference in place.
 */
package com.ixvafen.tohome.seller.widgets;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.WindowManager;

import com.ixvafen.tohome.seller.R;

/**
 * Progress dialog built only through createProgrssDialog; each call replaces the static instance,
 * so it holds the most recent dialog until that one is dismissed.
 */
public class LProgrssDialog extends Dialog {
    private static LProgrssDialog m_progrssDialog = null;

    private LProgrssDialog(Context context) {
        super(context, R.style.SF_pressDialogCustom);
    }

    /**
     * Callers still hold the returned dialog and must show and dismiss it themselves.
     */
    public static LProgrssDialog createProgrssDialog(Context context) {
        m_progrssDialog = new LProgrssDialog(context);
        m_progrssDialog.setContentView(R.layout.custom_progress_dialog);
        WindowManager.LayoutParams lp = m_progrssDialog.getWindow().getAttributes();
        // alpha makes the dialog window itself 30% opaque, and dimAmount darkens what lies behind
        // it by 30%.
        lp.alpha = 0.3f;
        lp.dimAmount = 0.3f;
        m_progrssDialog.getWindow().setAttributes(lp);
        m_progrssDialog.getWindow().getAttributes().gravity = Gravity.CENTER;

        return m_progrssDialog;
    }


    @Override
    protected void onStop() {
        super.onStop();
        if (m_progrssDialog == this) m_progrssDialog = null;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {


        if (m_progrssDialog == null) {

        }
    }

}
