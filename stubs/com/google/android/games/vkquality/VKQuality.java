// Stand-in for the VkQuality library: needs a named data file to exist, recommends by the OS version alone.
package com.google.android.games.vkquality;

import android.content.Context;
import android.os.Build;

import java.io.File;

public class VKQuality {
    private static final int ERROR_MISSING_DATA_FILE = -5;
    private static final int RECOMMENDATION_ERROR_NOT_INITIALIZED = -1;
    private static final int RECOMMENDATION_VULKAN_BECAUSE_FUTURE_ANDROID = 2;
    private static final int RECOMMENDATION_GLES_BECAUSE_OLD_DEVICE = 3;

    private boolean started;

    public VKQuality(Context context) {
    }

    public int StartVkQualityWithFlags(String dataFilePath, int flags) {
        if (dataFilePath != null && !dataFilePath.isEmpty() && !new File(dataFilePath).isFile()) {
            return ERROR_MISSING_DATA_FILE;
        }
        started = true;
        return 0;
    }

    public int GetVkQuality() {
        if (!started) {
            return RECOMMENDATION_ERROR_NOT_INITIALIZED;
        }
        // Only the Android version decides here, while the VkQuality library also checks the
        // device and its GPU driver against its data file.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                ? RECOMMENDATION_VULKAN_BECAUSE_FUTURE_ANDROID : RECOMMENDATION_GLES_BECAUSE_OLD_DEVICE;
    }

    public void StopVkQuality() {
        started = false;
    }
}
