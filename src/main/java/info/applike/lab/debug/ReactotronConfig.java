/*
 * Native module exposed to JavaScript as ReactotronConfig. Its getDebugIp is a blocking
 * synchronous method, so JavaScript receives the returned string directly instead of through a
 * callback or promise.
 */
package info.applike.lab.debug;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class ReactotronConfig extends ReactContextBaseJavaModule {

    /**
     * Package-private constructor, so only ReactotronPackage in this package creates the module.
     */
    ReactotronConfig(ReactApplicationContext context) {
        super(context);
    }

    @Override
    public String getName() {
        return "ReactotronConfig";
    }

    @ReactMethod(isBlockingSynchronousMethod = true)
    public String getDebugIp() {
        return "";
    }

}
