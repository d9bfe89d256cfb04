/*
 * A React Native module that JS reaches under the name DeviceData; here it declares nothing but
 * that name and its constructor.
 */
package info.applike.lab.devicedata;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

public class DeviceData extends ReactContextBaseJavaModule {

    DeviceData(ReactApplicationContext context) {
        super(context);
    }

    @Override
    public String getName() {
        return "DeviceData";
    }

}
