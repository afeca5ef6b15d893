/*
 * Parses each Class.method(args) in the calls property, finds the matching @ReactMethod on a
 * module from a printing TestHost, converts the argument text into Java values and invokes the
 * method by reflection. Callback and Promise parameters receive objects that print what the module
 * reports. After each call the main looper keeps running for a while, so background results are
 * printed before the next call starts.
 */
package com.torlenor.elife;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The start: does the React Native host's part and runs the JavaScript calls given in -Dcalls,
 * e.g. mvn test -Dtest=HostExample -Dcalls='UMPushModule.appInfo()'. Each call is followed by
 * -Dseconds (3) of the main looper running, so background work ends. Not one of the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {
    /**
     * The lazy argument group stops at the first ")" that is followed by ";" or the end of the
     * input. For example, 'A.b(1, "x"); C.d()' yields A, b and '1, "x"', then C, d and an empty
     * argument list.
     */
    private static final Pattern CALL = Pattern.compile("(\\w+)\\.(\\w+)\\((.*?)\\)\\s*(;|$)");

    @Test
    public void run() throws Exception {
        // true makes the host print every event that is emitted to JS.
        TestHost host = new TestHost(true);
        // Long.getLong falls back to 3 when the property is absent or not a number.
        long seconds = Long.getLong("seconds", 3);
        // An unset calls property gives an empty string, so the loop runs zero times.
        Matcher call = CALL.matcher(System.getProperty("calls", ""));
        while (call.find()) {
            String name = call.group(1) + "." + call.group(2);
            System.out.println("call " + call.group());
            // Null if no module has that name, and the getClass call below then throws
            // NullPointerException.
            Object module = host.module(call.group(1));
            // Wrapping the text in brackets lets JSONArray parse the comma-separated arguments.
            // Empty parentheses give an empty array.
            JSONArray args = new JSONArray("[" + call.group(3) + "]");
            // The first public @ReactMethod with that name is used, so overloads are not told
            // apart by their number of parameters.
            Method method = Arrays.stream(module.getClass().getMethods())
                    .filter(m -> m.getName().equals(call.group(2)) && m.isAnnotationPresent(ReactMethod.class))
                    .findFirst().orElseThrow(() -> new IllegalArgumentException("no method " + name));
            Class<?>[] types = method.getParameterTypes();
            Object[] values = new Object[types.length];
            // i walks the Java parameters and j walks the JSON arguments. j advances only for
            // ordinary parameters, so Callback and Promise slots use up no JSON argument. For
            // example, m(String, Callback) with ["a"] gets "a" at i=0 and a printing Callback at
            // i=1.
            for (int i = 0, j = 0; i < types.length; i++) {
                if (types[i] == Callback.class) {
                    values[i] = (Callback) result -> System.out.println("callback " + name + " " + Arrays.toString(result));
                } else if (types[i] == Promise.class) {
                    // Prints the outcome on the console rather than sending it to JS.
                    values[i] = new Promise() {
                        public void resolve(Object value) {
                            System.out.println("resolve " + name + " " + value);
                        }

                        public void reject(String code, String message) {
                            System.out.println("reject " + name + " " + code + " " + message);
                        }
                    };
                } else {
                    // isNull is true both for a JSON null and for an index past the end, so when
                    // too few arguments are given the remaining parameters receive null.
                    Object arg = args.isNull(j) ? null : args.get(j);
                    j++;
                    // A JSON object becomes a ReadableMap for map parameters, and numbers are
                    // narrowed for int and double. String parameters receive the argument's text,
                    // so 12 becomes "12". Any other type receives the parsed value unchanged, for
                    // example a Boolean.
                    values[i] = arg instanceof JSONObject && types[i] == ReadableMap.class ? JavaOnlyMap.from((JSONObject) arg)
                            : arg == null ? null
                            : types[i] == String.class ? arg.toString()
                            : types[i] == int.class ? ((Number) arg).intValue()
                            : types[i] == double.class ? ((Number) arg).doubleValue() : arg;
                }
            }
            method.invoke(module, values);
            // Runs the main looper in 50 ms steps until the configured number of seconds has
            // passed.
            for (long end = System.currentTimeMillis() + seconds * 1000; System.currentTimeMillis() < end; ) {
                TestHost.step();
            }
        }
    }
}
