/*
 * React Native module, reachable from JavaScript as RNAppsFlyer, that forwards events and the user
 * id lookup to the AppsFlyer SDK. trackEvent delegates to trackEventInternal, which returns an
 * error message on a problem or null on success. trackEvent turns that into a promise rejection or
 * a resolve with "Success", and turns any thrown exception into a rejection with the unknown-error
 * code.
 */
package info.applike.lab.appsflyers;

import com.appsflyer.AppsFlyerLib;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;

import java.util.HashMap;
import java.util.Map;

public class RNAppsFlyer extends ReactContextBaseJavaModule {

    public RNAppsFlyer(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    final private static String NO_EVENT_NAME_FOUND = "No 'eventName' found or its empty";
    final private static String UNKNOWN_ERROR = "AL AF Unknown Error";
    final private static String SUCCESS = "Success";

    /**
     * A null eventName throws on trim, and trackEvent rejects that with the unknown-error code. A
     * blank name such as "  " trims to "" and returns the not-found message without calling
     * AppsFlyer. An empty or absent map converts to null, so an empty HashMap is sent instead.
     */
    private String trackEventInternal(String eventName, ReadableMap eventData) {
        if (eventName.trim().equals("")) {
            return NO_EVENT_NAME_FOUND;
        }
        Map<String, Object> eventDataMap = ReadableConverter.convertMap(eventData);
        if (null == eventDataMap) {
            eventDataMap = new HashMap<>();
        }
        AppsFlyerLib.getInstance().trackEvent(getReactApplicationContext(), eventName, eventDataMap);
        return null;
    }

    @Override
    public String getName() {
        return "RNAppsFlyer";
    }

    @ReactMethod
    public void getAppsFlyerUID(Callback callback) {
        // Follows the error-first callback form, with null for no error and the AppsFlyer UID as
        // the second argument.
        callback.invoke(null, AppsFlyerLib.getInstance().getAppsFlyerUID(getReactApplicationContext()));
    }

    @ReactMethod
    public void trackEvent(String eventName, ReadableMap eventData, Promise promise) {
        try {
            String result = trackEventInternal(eventName, eventData);
            if (null == result) {
                promise.resolve(SUCCESS);
            } else {
                // The returned message serves as both the rejection code and its message.
                promise.reject(result, result);
            }
        } catch (Exception e) {
            promise.reject(UNKNOWN_ERROR, e);
        }
    }
}
