/*
 * Shows a full-screen dialog built from the launch_screen layout, which the user cannot cancel,
 * and later removes it. The dialog is kept in one static field so that hide can find the dialog
 * that show created.
 */
package com.torlenor.elife;

import android.app.Activity;
import android.app.Dialog;

/**
 * The splash dialog that SplashScreenModule shows over the current activity until JS hides it.
 */
public class SplashScreen {
    /**
     * Null when no dialog is pending. It is read and written only inside runOnUiThread, so show
     * and hide take effect in the order they were posted.
     */
    private static Dialog mSplashDialog;

    public static void show(final Activity activity) {
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(() -> {
            // A finishing activity can no longer host a window, so show then does nothing.
            if (!activity.isFinishing()) {
                mSplashDialog = new Dialog(activity, android.R.style.Theme_DeviceDefault_NoActionBar_Fullscreen);
                mSplashDialog.setContentView(R.layout.launch_screen);
                mSplashDialog.setCancelable(false);
                mSplashDialog.show();
            }
        });
    }

    public static void hide(Activity activity) {
        if (activity == null) {
            return;
        }
        // The reference is cleared even when the dialog was already gone, so calling hide again
        // does nothing.
        activity.runOnUiThread(() -> {
            if (mSplashDialog != null && mSplashDialog.isShowing()) {
                mSplashDialog.dismiss();
            }
            mSplashDialog = null;
        });
    }
}
