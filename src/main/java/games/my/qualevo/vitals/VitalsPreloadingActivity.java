/*
 * Start-up activity that, off the main thread, reads its manifest meta-data, loads the Unity and
 * IL2CPP native libraries and can run a VKQuality check on a second thread at the same time. It
 * then waits for that check, adds a graphics API flag to the "unity" launch argument string and
 * starts the proxy activity, which defaults to VitalsActivity. The check thread writes apiOverride
 * and the preloading thread reads it only after joining, so the flag reflects the finished check.
 */
package games.my.qualevo.vitals;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.google.android.games.vkquality.VKQuality;
import com.unity.owycbtyla.mungnpdhgkyv;

public class VitalsPreloadingActivity extends Activity {

    static final String PRELOADING_TAG = "PreloadingActivity";
    static final String VKQUALITY_TAG = "VKQuality";

    /**
     * Graphics API choices written by CheckVkQuality and read by AppendVKQualityResolution.
     */
    private static final int OVERRIDE_NONE = 0;
    private static final int OVERRIDE_GLES = 1;
    private static final int OVERRIDE_VULKAN = 2;

    /**
     * Stays OVERRIDE_NONE when VKQuality is not enabled or fails to start, so no flag is appended.
     */
    private int apiOverride = OVERRIDE_NONE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mungnpdhgkyv.r(this);
        super.onCreate(savedInstanceState);

        // Runs on its own thread so library loading does not block onCreate on the main thread.
        Runnable preloadingTask = () -> {
            Class<?> vitalsProxyActivityType = VitalsActivity.class;
            Thread vkQualityThread = null;
            try{
                PackageManager packageManager = getPackageManager();
                ComponentName componentName = getComponentName();
                ActivityInfo activityInfo = packageManager.getActivityInfo(
                        componentName, PackageManager.GET_META_DATA);

                // Defaults preload both libraries and skip VKQuality; absent meta-data causes a
                // NullPointerException, caught below, and then the default proxy activity is used.
                boolean shouldPreloadUnity = activityInfo.metaData.getBoolean("preloadUnityLib", true);
                boolean shouldPreloadIl2Cpp = activityInfo.metaData.getBoolean("preloadIl2cppLib", true);
                boolean shouldCheckVkQuality = activityInfo.metaData.getBoolean("runVkQuality", false);

                if (shouldCheckVkQuality) {
                    String customVkQualityFile = activityInfo.metaData.getString("customVkQualityFilePath", "");
                    // Started before the libraries load so the check and the loading overlap; an
                    // empty path is passed when no custom file is set.
                    vkQualityThread = new Thread(() -> CheckVkQuality(customVkQualityFile), "VkQualityInit");
                    vkQualityThread.start();
                }

                // The measured duration covers only the library loads, not the VKQuality check.
                long preloadingStartTime = System.nanoTime();
                Log.d(PRELOADING_TAG, "LOADING NATIVE LIBRARIES IN A SEPARATE THREAD");

                if (shouldPreloadUnity) {
                    Log.d(PRELOADING_TAG, "Loading libunity.so");
                    System.loadLibrary("unity");
                }

                if (shouldPreloadIl2Cpp) {
                    Log.d(PRELOADING_TAG, "Loading libil2cpp.so");
                    System.loadLibrary("il2cpp");
                }

                long preloadingDuration = System.nanoTime() - preloadingStartTime;
                Log.d(PRELOADING_TAG, "NATIVE LIBRARIES LOADED IN " + preloadingDuration + "ns, STARTING UNITY");

                var proxyActivityName = activityInfo.metaData.getString("proxyActivity", null);
                Log.d(PRELOADING_TAG, "Proxy activity name = " + proxyActivityName);
                if (proxyActivityName != null) {
                    // Needs a fully qualified class name; a failed lookup is caught below and the
                    // launch falls back to VitalsActivity.
                    vitalsProxyActivityType = Class.forName(proxyActivityName);
                    Log.d(PRELOADING_TAG, "Proxy activity class found. Proceeding");
                }
            }
            catch (UnsatisfiedLinkError | NullPointerException | SecurityException | PackageManager.NameNotFoundException | ClassNotFoundException e) {
                Log.e(PRELOADING_TAG, "For some reason we've failed to load native libraries in the preloading thread.");
                Log.wtf(PRELOADING_TAG, e);
            }
            finally {
                // Joining here, also after a failed load, makes the apiOverride write visible to
                // AppendVKQualityResolution.
                try {
                    if (vkQualityThread != null && vkQualityThread.isAlive()) {
                        vkQualityThread.join();
                    }
                }
                catch (InterruptedException e) {
                    Log.e(VKQUALITY_TAG, "VKQuality initialization thread got interrupted.");
                    Log.wtf(VKQUALITY_TAG, e);
                }

                // Setting up transfer params
                var unityIntent = getIntent();
                // The extra may be null; appendCommandLineArgument then returns just the flag.
                var unityArgs = unityIntent.getStringExtra("unity");
                unityArgs = AppendVKQualityResolution(unityArgs);

                // A transfer is performed
                var vitalsActivityIntent = new Intent(this, vitalsProxyActivityType);
                vitalsActivityIntent.putExtra("unity", unityArgs);
                startActivity(vitalsActivityIntent);

                // This activity is finished on the main thread
                new Handler(getMainLooper()).post(() -> finish());
            }
        };

        // onCreate returns right after starting this thread; the activity stays up until the
        // posted finish runs.
        Thread preloadingThread = new Thread(preloadingTask, "NativePreloading");
        preloadingThread.start();
    }

    /**
     * For example, with apiOverride OVERRIDE_GLES and unityArgs "-a", this returns "-a
     * -force-gles"; with OVERRIDE_NONE the input is returned unchanged.
     */
    private String AppendVKQualityResolution(String unityArgs) {
        if (apiOverride == OVERRIDE_VULKAN) {
            Log.i(VKQUALITY_TAG, "Passing -force-vulkan");
            unityArgs = appendCommandLineArgument(unityArgs, "-force-vulkan");
        }
        else if (apiOverride == OVERRIDE_GLES) {
            Log.i(VKQUALITY_TAG, "Passing -force-gles");
            unityArgs = appendCommandLineArgument(unityArgs, "-force-gles");
        } else {
            Log.i(VKQUALITY_TAG, "No override passed");
        }
        return unityArgs;
    }

    /**
     * A nonzero start result is logged and returns early, leaving apiOverride unchanged.
     */
    private void CheckVkQuality(String customDataFilePath) {
        VKQuality vkQuality = new VKQuality(this);
        final int startResult = vkQuality.StartVkQualityWithFlags(customDataFilePath, 0);
        if (startResult != 0) {
            Log.e(VKQUALITY_TAG, FormatVkQualityError(startResult));
            return;
        }

        int recommendation = vkQuality.GetVkQuality();

        Log.i(VKQUALITY_TAG, FormatVkQualityResult(recommendation));

        // Vulkan is forced for the Vulkan recommendations (0, 1, 2), GLES for any other result
        int selectedApi = OVERRIDE_VULKAN;
        // For example, recommendation 4 selects GLES; a not-ready result of -2 also selects GLES.
        if (recommendation != 0
                && recommendation != 1
                && recommendation != 2) {
            selectedApi = OVERRIDE_GLES;
        }
        this.apiOverride = selectedApi;

        vkQuality.StopVkQuality();
    }

    /**
     * Turns a recommendation code into a log label; codes outside -2 to 6 get a generic text with
     * the number.
     */
    private String FormatVkQualityResult(int resultCode) {
        String result;
        switch (resultCode) {
            case -2:
                result = "RECOMMENDATION_NOT_READY";
                break;
            case -1:
                result = "RECOMMENDATION_ERROR_NOT_INITIALIZED";
                break;
            case 0:
                result = "RECOMMENDATION_VULKAN_BECAUSE_DEVICE_MATCH";
                break;
            case 1:
                result = "RECOMMENDATION_VULKAN_BECAUSE_PREDICTION_MATCH";
                break;
            case 2:
                result = "RECOMMENDATION_VULKAN_BECAUSE_FUTURE_ANDROID";
                break;
            case 3:
                result = "RECOMMENDATION_GLES_BECAUSE_OLD_DEVICE";
                break;
            case 4:
                result = "RECOMMENDATION_GLES_BECAUSE_OLD_DRIVER";
                break;
            case 5:
                result = "RECOMMENDATION_GLES_BECAUSE_NO_DEVICE_MATCH";
                break;
            case 6:
                result = "RECOMMENDATION_GLES_BECAUSE_PREDICTION_MATCH";
                break;
            default:
                result = "Unknown getVkQuality result: " + resultCode;
                break;
        }

        return result;
    }

    /**
     * Only reached when the start call returns nonzero; codes outside -5 to -1 fall to the generic
     * text.
     */
    private String FormatVkQualityError(int errorCode) { // Convert from startVkQuality result to a string
        String errorString;
        switch (errorCode) {
            case -1:
                errorString = "ERROR_INITIALIZATION_FAILURE";
                break;
            case -2:
                errorString = "ERROR_NO_VULKAN";
                break;
            case -3:
                errorString = "ERROR_INVALID_DATA_VERSION";
                break;
            case -4:
                errorString = "ERROR_INVALID_DATA_FILE";
                break;
            case -5:
                errorString = "ERROR_MISSING_DATA_FILE";
                break;
            default:
                errorString = "Unknown startVkQuality result: " + errorCode;
                break;
        }

        return errorString;
    }

    /**
     * A null or empty append returns command unchanged; otherwise null command "a" → "a", and "x"
     * plus "a" → "x a".
     */
    private String appendCommandLineArgument(String command, String append) {
        if (append == null || append.isEmpty()) return command;
        if (command == null || command.isEmpty()) return append;
        return command + " " + append;
    }
}
