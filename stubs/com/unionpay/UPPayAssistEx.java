// Stand-in for UnionPay's payment plug-in (a payment service, not served). It starts the payment
// screen for a result with the order's tn and mode and never reports a payment by itself: the
// result comes back to onActivityResult with the extra "pay_result", set by the host or a test.
package com.unionpay;

import android.app.Activity;
import android.content.Intent;

public class UPPayAssistEx {
    public static final int REQUEST_CODE = 10;

    public static int startPay(Activity activity, String spId, String sysProvider, String tn, String mode) {
        Intent intent = new Intent()
                .setClassName("com.unionpay.uppay", "com.unionpay.uppay.PayActivity")
                .putExtra("tn", tn)
                .putExtra("mode", mode);
        activity.startActivityForResult(intent, REQUEST_CODE);
        return 0;
    }
}
