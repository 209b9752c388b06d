/*
 * Each launch test builds VitalsPreloadingActivity with "-logfile" in its "unity" extra, runs only
 * create(), and checks which activity it starts next and what argument string it forwards. The
 * meta-data that steers the launcher is edited on the ActivityInfo read from the package manager,
 * then registered again before each launch. The last test checks that the static
 * DismissibleActivity.dismiss() acts on a live instance but not on one that has been destroyed.
 */
package games.my.qualevo.vitals;

import static games.my.Await.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import games.my.utils.Utils;
import games.my.zombie.shooter.fps.DismissibleActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The launcher as the manifest declares it, with meta-data changed through Robolectric's package manager. */
@RunWith(RobolectricTestRunner.class)
public class LaunchChainTest {

    @Test
    public void missingNativeLibrariesFallBackToVitalsActivity() {
        // With the manifest's meta-data untouched, the launcher is expected to end on
        // VitalsActivity and pass the argument string on unchanged.
        Intent started = launch();
        assertEquals(VitalsActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("-logfile", started.getStringExtra("unity"));
    }

    @Test
    public void loadedLauncherStartsTheProxyActivityWithVkQualitysChoice() throws PackageManager.NameNotFoundException {
        ActivityInfo info = metaData();
        // With both preloads off and runVkQuality on, the launcher is expected to start
        // DismissibleActivity and append -force-vulkan. That flag is the VKQuality stub's
        // recommendation on Android R and later, so this holds only when the test's SDK level is
        // at least R.
        info.metaData.putBoolean("preloadUnityLib", false);
        info.metaData.putBoolean("preloadIl2cppLib", false);
        info.metaData.putBoolean("runVkQuality", true);
        // The edited info is registered again so that the launcher's own lookup reads the new
        // meta-data; the second launch repeats this after its change.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addOrUpdateActivity(info);
        Intent started = launch();
        assertEquals(DismissibleActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("-logfile -force-vulkan", started.getStringExtra("unity"));

        // A data file that doesn't exist makes the stub's StartVkQualityWithFlags fail, so no
        // recommendation is added and the arguments are expected to stay "-logfile".
        info.metaData.putString("customVkQualityFilePath", "/missing/vkquality.data");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addOrUpdateActivity(info);
        assertEquals("-logfile", launch().getStringExtra("unity"));
    }

    /**
     * GET_META_DATA fills info.metaData from the manifest, and the tests edit that bundle in
     * place.
     */
    private static ActivityInfo metaData() throws PackageManager.NameNotFoundException {
        return RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(
                new ComponentName(RuntimeEnvironment.getApplication(), VitalsPreloadingActivity.class), PackageManager.GET_META_DATA);
    }

    /**
     * Only create() runs. The next started intent and isFinishing are both read through await, and
     * the launcher must have finished itself after starting the next activity.
     */
    private static Intent launch() {
        Activity launcher = Robolectric.buildActivity(VitalsPreloadingActivity.class,
                new Intent().putExtra("unity", "-logfile")).create().get();
        Intent started = await(() -> shadowOf(launcher).getNextStartedActivity());
        assertTrue(await(launcher::isFinishing));
        return started;
    }

    @Test
    public void dismissibleActivitySharesItsContextAndMovesItsTaskBackUntilDestroyed() {
        // setup() runs the whole start-up, after which Utils.applicationContext must be the very
        // object that the activity's getApplicationContext() returns.
        ActivityController<DismissibleActivity> game = Robolectric.buildActivity(DismissibleActivity.class).setup();
        assertSame(game.get().getApplicationContext(), Utils.applicationContext);
        DismissibleActivity.dismiss();
        assertTrue(shadowOf(game.get()).isTaskMovedToBack());

        // A second instance is destroyed before dismiss() is called, so its task must not be moved
        // back.
        ActivityController<DismissibleActivity> closed = Robolectric.buildActivity(DismissibleActivity.class).setup().destroy();
        DismissibleActivity.dismiss();
        assertFalse(shadowOf(closed.get()).isTaskMovedToBack());
    }
}
