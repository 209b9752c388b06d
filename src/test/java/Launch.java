/*
 * Runs the whole host start once and prints each result. The preloading launcher starts the next
 * activity, which is then built from that intent. The service starts with the support params
 * pointing at the test's back end, a user is set, and show opens the widget, whose page is then
 * fetched from the back end. Each await drives the main looper until that step's result appears.
 */
import static games.my.Await.await;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import backend.BackEnd;
import games.my.mrgs.MRGSUsers;
import games.my.mrgs.MRGService;
import games.my.mrgs.MRGServiceParams;
import games.my.mrgs.internal.MRGSModule;
import games.my.mrgs.internal.MRGServiceImpl;
import games.my.mrgs.support.MRGSMyGamesSupport;
import games.my.mrgs.support.MRGSMyGamesSupportParams;
import games.my.qualevo.vitals.VitalsPreloadingActivity;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The example start (mvn -B test -Dtest=Launch): does the host's part, in Robolectric, and prints
 * what each step gives.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    @Test
    public void launch() throws Exception {
        BackEnd backEnd = new BackEnd(0);
        System.out.println("back end: " + backEnd.getUrl());

        Activity launcher = Robolectric.buildActivity(VitalsPreloadingActivity.class).create().get();
        // The launcher hands over by starting another activity; the intent names the class to
        // build next.
        Intent next = await(() -> shadowOf(launcher).getNextStartedActivity());
        System.out.println("launcher: " + launcher.getClass().getName() + ", finishing: " + await(launcher::isFinishing));
        // Passing next as the intent lets the new activity read the extras the launcher set.
        Activity game = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                .setup().get();
        System.out.println("started: " + game.getClass().getName() + ", unity args: " + next.getStringExtra("unity"));

        MRGSMyGamesSupportParams supportParams = new MRGSMyGamesSupportParams();
        supportParams.setHost(backEnd.getUrl());
        // The same back-end URL goes to the service params and to supportParams.host, so the auth
        // request and the widget page reach one server.
        MRGServiceImpl service = (MRGServiceImpl) MRGService.service(game, new MRGServiceParams("zombie-shooter", backEnd.getUrl()),
                Map.of(MRGSMyGamesSupportParams.class, supportParams), Map.of());
        for (MRGSModule module : service.getModules()) {
            System.out.println("module: " + module.getName() + " " + module.getVersionString());
        }

        // show needs a user; without one, its callback gets an error instead of opening the
        // widget.
        MRGSUsers.getInstance().setUserId("player-1");
        System.out.println("user: player-1");
        MRGSMyGamesSupport.getInstance().show(game, error -> System.out.println("show: " + (error == null ? "opened" : error)));
        Dialog widget = await(ShadowDialog::getLatestDialog);
        // The widget dialog's content view holds the WebView as its first child.
        WebView webView = (WebView) ((ViewGroup) widget.findViewById(android.R.id.content)).getChildAt(0);
        String url = shadowOf(webView).getLastLoadedUrl();
        System.out.println("widget: " + url);
        try (InputStream page = new URL(url).openStream()) {
            System.out.println("back end's page: " + new String(page.readAllBytes(), StandardCharsets.UTF_8));
        }
        backEnd.stop();
    }
}
