// Stand-in for the games.my.mrgs framework's device ids: no advertising service here, the vendor id is the app's ANDROID_ID.
package games.my.mrgs.internal.utils;

import android.provider.Settings;

import games.my.mrgs.MRGService;
import games.my.mrgs.internal.MRGServiceImpl;

public final class DeviceUtils {
    private DeviceUtils() {}

    public static String getAdvertisingId() {
        return null;
    }

    public static String getVendorId() {
        return Settings.Secure.getString(((MRGServiceImpl) MRGService.getInstance()).getContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }
}
