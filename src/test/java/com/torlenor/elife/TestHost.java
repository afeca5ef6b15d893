/*
 * Gives each test a resumed Robolectric activity, a ReactApplicationContext that wraps it, and
 * every native module that MessagePackage and AppPackage create, keyed by getName. Events emitted
 * through RCTDeviceEventEmitter are kept as "name data" strings, which tests read with events().
 * backend makes the app's configuration requests go to a MockWebServer, and await and step advance
 * background threads and the main looper together in 50 ms slices.
 */
package com.torlenor.elife;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.modules.core.DeviceEventManagerModule.RCTDeviceEventEmitter;
import com.torlenor.elife.message.MessagePackage;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The host's part, as React Native does it: an activity in front, a bridge context, the modules
 * that the app's packages create, and a JS side that records each event emitted to it.
 */
public class TestHost {
    /**
     * setup drives the activity through create, start and resume before the context wraps it.
     */
    public final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    public final ReactApplicationContext context = new ReactApplicationContext(activity);
    private final List<String> events = new ArrayList<>();
    private final Map<String, NativeModule> modules = new HashMap<>();

    public TestHost(boolean print) {
        // Makes the activity the current one, so modules that need the current activity can find
        // it.
        context.onHostResume(activity);
        // The lambda implements emit(name, data), and data is recorded in its toString form. For
        // the maps in these tests that form is the JSON text that the tests compare.
        context.registerJSModule(RCTDeviceEventEmitter.class, (name, data) -> {
            // Synchronized because modules may emit from background threads while the test thread
            // reads events().
            synchronized (events) {
                events.add(name + " " + data);
            }
            if (print) {
                System.out.println("event " + name + " " + data);
            }
        });
        for (ReactPackage reactPackage : Arrays.asList(new MessagePackage(), new AppPackage())) {
            // A later module with the same name replaces an earlier one, so on a clash the module
            // from AppPackage is kept.
            for (NativeModule module : reactPackage.createNativeModules(context)) {
                modules.put(module.getName(), module);
            }
        }
    }

    public TestHost() {
        this(false);
    }

    @SuppressWarnings("unchecked")
    public <T> T module(String name) {
        // An unknown name gives null, and a wrong T only fails with ClassCastException where the
        // caller assigns the result.
        return (T) modules.get(name);
    }

    public List<String> events() {
        synchronized (events) {
            // Returns a copy, so the caller's list does not change as new events arrive.
            return new ArrayList<>(events);
        }
    }

    /**
     * Default answers for backend. WECHAT is served on the WeChat path, and UMENG carries the push
     * key and secret.
     */
    public static final String WECHAT = "{\"context\":{\"appAppId\":\"wxapp1\"}}";
    public static final String UMENG = "{\"context\":{\"umengPushConfigVO\":{\"androidKeyId\":\"key1\",\"androidMsgSecret\":\"secret1\"}}}";

    /** Points INTERFACE_HOST at a local server that gives these two configuration answers. */
    public void backend(MockWebServer server, String weChat, String umeng) {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Every path other than the WeChat one gets the Umeng answer, so each request is
                // answered.
                return new MockResponse().setBody(request.getPath().equals("/third/share/weChat/APP") ? weChat : umeng);
            }
        });
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData.putString("INTERFACE_HOST", server.url("").toString().replaceAll("/$", ""));
    }

    /** Runs the main looper until the condition holds, for ten seconds at most. */
    public static boolean await(BooleanSupplier condition) throws InterruptedException {
        // 200 steps of 50 ms each give the ten-second limit. The condition is checked before every
        // step, so a condition that already holds costs no time.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            step();
        }
        // Checked once more, so a condition that became true during the last step still counts.
        return condition.getAsBoolean();
    }

    /** Lets background threads work for 50 ms, then runs what they posted to the main looper. */
    public static void step() throws InterruptedException {
        Thread.sleep(50);
        // idle runs only the tasks already due on the paused main looper and does not move its
        // clock forward.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
