/*
 * Tests the RNAppsFlyer module as the app registers it, and its ReadableConverter. trackEvent
 * resolves or rejects depending on the event name, getAppsFlyerUID calls back with the same value
 * each time, and converted numbers and empty maps follow fixed rules. The promise records each
 * outcome as a string, in order, so one list shows all three trackEvent calls.
 */
package info.applike.lab.appsflyers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.WritableMap;

import info.applike.lab.AppPackages;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RNAppsFlyerTest {

    private final List<String> settled = new ArrayList<>();

    /**
     * React Native's promise, but a rejection is recorded before it would become a native map, which
     * needs the bridge's native library.
     */
    private final PromiseImpl promise = new PromiseImpl(args -> settled.add("resolve " + args[0]), null) {
        @Override
        public void reject(String code, String message, Throwable throwable, WritableMap userInfo) {
            // Rejections are recorded by code only.
            settled.add("reject " + code);
        }
    };

    @Test
    public void trackEventSendsTheEventOrRejectsItsName() throws Exception {
        RNAppsFlyer module = (RNAppsFlyer) AppPackages.named("RNAppsFlyer");
        // The data covers each value kind the converter handles: number, boolean, string, null,
        // nested map and mixed array.
        JavaOnlyMap data = JavaOnlyMap.of("price", 9.5, "count", 2.0, "paid", true, "shop", "main", "coupon", null,
                "item", JavaOnlyMap.of("id", 4.0), "tags", JavaOnlyArray.of("a", 1.0));
        module.trackEvent("purchase", data, promise);
        // A blank name gets the missing-name code, while a null name ends in the module's
        // unknown-error code.
        module.trackEvent("  ", data, promise);
        module.trackEvent(null, data, promise);
        assertEquals(List.of("resolve Success", "reject No 'eventName' found or its empty", "reject AL AF Unknown Error"), settled);
    }

    @Test
    public void getAppsFlyerUIDCallsBackWithTheSameUid() throws Exception {
        RNAppsFlyer module = (RNAppsFlyer) AppPackages.named("RNAppsFlyer");
        List<Object[]> calls = new ArrayList<>();
        module.getAppsFlyerUID(args -> calls.add(args));
        module.getAppsFlyerUID(args -> calls.add(args));
        // The callback gets a null first argument and a non-null uid, identical in both calls.
        assertNull(calls.get(0)[0]);
        assertNotNull(calls.get(0)[1]);
        assertEquals(Arrays.asList(calls.get(0)), Arrays.asList(calls.get(1)));
    }

    @Test
    public void wholeNumbersThatFitAnIntBecomeIntegersAndEmptyMapsNull() {
        Map<String, Object> converted = ReadableConverter.convertMap(JavaOnlyMap.of("whole", 3.0, "half", 3.5, "big", 1e10,
                "list", JavaOnlyArray.of(2.0, 2.5, null), "empty", new JavaOnlyMap()));
        // 3.0 becomes Integer 3 and 3.5 stays Double. 1e10 stays Double because it exceeds
        // Integer.MAX_VALUE. The same rule applies inside arrays, where null items are kept.
        assertEquals(3, converted.get("whole"));
        assertEquals(3.5, converted.get("half"));
        assertEquals(1e10, converted.get("big"));
        assertEquals(Arrays.asList(2, 2.5, null), converted.get("list"));
        // An empty nested map becomes null, and so does an empty top-level map.
        assertNull(converted.get("empty"));
        assertNull(ReadableConverter.convertMap(new JavaOnlyMap()));
    }
}
