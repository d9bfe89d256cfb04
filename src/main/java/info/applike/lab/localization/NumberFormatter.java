/*
 * A React Native module that JS reaches under the name NumberFormatter; here it declares nothing
 * but that name and its constructor.
 */
package info.applike.lab.localization;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

public class NumberFormatter extends ReactContextBaseJavaModule {

    NumberFormatter(ReactApplicationContext context) {
        super(context);
    }

    @Override
    public String getName() {
        return "NumberFormatter";
    }

}
