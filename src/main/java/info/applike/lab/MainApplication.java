/*
 * Supplies React Native's host for the app: the packages whose modules and view managers the
 * bridge registers, developer support turned off, and the JS bundle file chosen from a downloaded,
 * copied or asset source. At process start it runs a pending bundle update check once, clearing
 * the flag first. On Android O and later it also creates the notification channel that posted
 * notifications use.
 */
package info.applike.lab;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.shell.MainReactPackage;

import info.applike.bundle.BundleManager;
import info.applike.bundle.BundlePackage;
import info.applike.bundle.UpdateFlag;
import info.applike.lab.appsflyers.RNAppsFlyerPackage;
import info.applike.lab.debug.ReactotronPackage;
import info.applike.lab.devicedata.DeviceDataPackage;
import info.applike.lab.fadingedgescrollview.FadingEdgeScrollViewPackage;
import info.applike.lab.localization.LocalizationPackage;
import info.applike.lab.notifications.RNLocalNotificationsPackage;

import java.util.Arrays;
import java.util.List;

public class MainApplication extends Application implements ReactApplication {

    private final ReactNativeHost reactNativeHost = new ReactNativeHost(this) {
        @Override
        public boolean getUseDeveloperSupport() {
            // With developer support off, the bundle always comes from getJSBundleFile.
            return false;
        }

        @Override
        protected List<ReactPackage> getPackages() {
            return Arrays.asList(
                    new MainReactPackage(),
                    new BundlePackage(),
                    new ReactotronPackage(),
                    new DeviceDataPackage(),
                    new RNAppsFlyerPackage(),
                    new LocalizationPackage(),
                    new RNLocalNotificationsPackage(),
                    new FadingEdgeScrollViewPackage());
        }

        /**
         * The downloaded bundle when one is installed, else the copy of the bundle in the assets,
         * else, when that copy failed, the bundle in the assets itself.
         */
        @Override
        protected String getJSBundleFile() {
            // A null directory from getInstalledBundleDir means there is no usable downloaded
            // bundle, and only then is the asset bundle copied into files storage.
            String bundleDir = BundleManager.getInstance().getInstalledBundleDir(getFilesDir());
            if (bundleDir == null) {
                bundleDir = BundleManager.getInstance().copyAssetBundle(getFilesDir(), getAssets());
            }
            // For example, a copy into files/apkBundle yields files/apkBundle/main.jsbundle, as
            // BundleManagerTest expects. A null from both steps falls back to reading the bundle
            // from assets directly.
            return bundleDir == null ? "assets://main.jsbundle" : bundleDir + "/main.jsbundle";
        }
    };

    @Override
    public ReactNativeHost getReactNativeHost() {
        return reactNativeHost;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (UpdateFlag.shouldCheckForUpdate(this)) {
            // The flag is cleared before the check starts, so a check that fails is not run again
            // on the next start unless the flag is set again.
            UpdateFlag.setCheckForUpdate(this, false);
            BundleManager.getInstance().checkForUpdates(this);
        }
        // NotificationReceiver posts to this channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // This runs on every start, and creating a channel whose id already exists does not
            // add a second one. The id must match the one RNLocalNotificationsTest finds on posted
            // notifications.
            NotificationChannel channel = new NotificationChannel("pineapple_main", "Pineapple", NotificationManager.IMPORTANCE_DEFAULT);
            getSystemService(NotificationManager.class).createNotificationChannel(channel);
        }
    }
}
