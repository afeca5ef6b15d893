/*
 * Checks AmapModule.getLocation through the events it emits. Without the fine-location permission
 * it asks for the permission and emits empty fields. With the permission granted, simulated GPS
 * fixes arrive as getLocation events that carry the route name. The file also covers the
 * IsEmptyOrNullString helper.
 */
package com.torlenor.elife.amap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import com.torlenor.elife.TestHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLocationManager;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AmapModuleTest {
    private final TestHost host = new TestHost();
    private final AmapModule amap = host.module("AmapModule");

    @Test
    public void withoutPermissionAsksForItAndSendsAnEmptyLocation() {
        // No permission was granted in this test, so the module asks for it and answers at once.
        amap.getLocation("route");
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(host.activity).getLastRequestedPermission().requestedPermissions[0]);
        // Every location field is an empty string, but routeName is passed back as it was given.
        assertEquals(List.of("android:getLocation {\"longitude\":\"\",\"latitude\":\"\",\"province\":\"\",\"city\":\"\",\"address\":\"\",\"routeName\":\"route\"}"),
                host.events());
    }

    @Test
    public void gpsFixesReachJsWithTheRouteName() throws Exception {
        // The permission, together with location and the GPS provider both enabled, lets the
        // location client receive the simulated fixes.
        shadowOf(host.activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ShadowLocationManager gps = shadowOf(host.context.getSystemService(LocationManager.class));
        gps.setLocationEnabled(true);
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        amap.getLocation("route");
        // sendFix always returns true. Putting it in the condition delivers a new fix on every
        // round of await until one is reported.
        assertTrue(TestHost.await(() -> sendFix(gps) && fixes() > 0));
        // fixes() still requires routeName "route", so a null route name is expected to keep the
        // earlier name.
        amap.getLocation(null);
        int before = fixes();
        assertTrue(TestHost.await(() -> sendFix(gps) && fixes() > before));
        // Only the new client listens; the one that it replaced is stopped.
        assertEquals(1, gps.getLocationUpdateListeners(LocationManager.GPS_PROVIDER).size());
    }

    /** Events with the fix (shifted by the SDK to China's GCJ-02 coordinates) and the route name. */
    private int fixes() {
        // Counts the events whose coordinates start with 116.40 and 39.90, which leaves room for
        // the SDK's small shift, and whose routeName is "route".
        return (int) host.events().stream().filter(e -> e.matches(
                "android:getLocation \\{\"longitude\":\"116\\.40\\d*\",\"latitude\":\"39\\.90\\d*\",.*\"routeName\":\"route\"}")).count();
    }

    private static boolean sendFix(ShadowLocationManager gps) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLongitude(116.4);
        fix.setLatitude(39.9);
        fix.setAccuracy(5);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        gps.simulateLocation(fix);
        // Moves the paused main looper's clock forward two seconds, so timed work queued by the
        // location client runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return true;
    }

    @Test
    public void emptyOrNullString() {
        assertTrue(AmapModule.IsEmptyOrNullString(null));
        assertTrue(AmapModule.IsEmptyOrNullString(""));
        // Text made only of whitespace counts as empty, while text with anything between the
        // spaces does not.
        assertTrue(AmapModule.IsEmptyOrNullString(" \t"));
        assertFalse(AmapModule.IsEmptyOrNullString(" a "));
    }
}
