/*
 * Checks UnionPayModule, registered as UnionPayManager. addEvent starts the payment screen for a
 * result with the order's tn and mode. Results that arrive with request code 10 reach JS as
 * unionPayResp events only for the words success, fail and cancel, in any case.
 */
package com.torlenor.elife.unioncloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.facebook.react.bridge.JavaOnlyMap;
import com.torlenor.elife.TestHost;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UnionPayModuleTest {
    private final TestHost host = new TestHost();
    private final UnionPayModule unionPay = host.module("UnionPayManager");

    @Test
    public void addEventStartsThePaymentScreenForAResult() throws Exception {
        List<Object[]> callbacks = new ArrayList<>();
        // The callback is not called when the screen starts. The result arrives later through
        // onActivityResult.
        unionPay.addEvent(JavaOnlyMap.from(new JSONObject().put("tn", "order-1").put("mode", "01")), callbacks::add);
        ShadowActivity.IntentForResult pay = shadowOf(host.activity).getNextStartedActivityForResult();
        assertEquals("order-1", pay.intent.getStringExtra("tn"));
        assertEquals("01", pay.intent.getStringExtra("mode"));
        assertTrue(callbacks.isEmpty());
    }

    @Test
    public void thePaymentResultReachesJsOnlyForTheThreeKnownWords() {
        // "SUCCESS" and "Cancel" are reported in lower case, while a blank, an unknown word or
        // null emits nothing.
        for (String result : new String[]{"SUCCESS", "fail", "Cancel", " ", "paid", null}) {
            host.context.onActivityResult(host.activity, 10, Activity.RESULT_OK, new Intent().putExtra("pay_result", result));
        }
        // A missing extra and a null intent must also pass without an event and without a crash.
        host.context.onActivityResult(host.activity, 10, Activity.RESULT_OK, new Intent());
        host.context.onActivityResult(host.activity, 10, Activity.RESULT_OK, null);
        assertEquals(List.of("unionPayResp success", "unionPayResp fail", "unionPayResp cancel"), host.events());
    }
}
