/*
 * Starts the service with the support module once, and shares it and the back end through static
 * fields. Each test then checks one public support call end to end: the routing of transfer names,
 * opening the widget, error dialogs after a refused auth, ticket counts, merging of deletion
 * requests, cancellation rules, notification delivery and the widget's user. Every test resets the
 * user, custom user and listener first, because the service outlives each test instance.
 */
package games.my.mrgs.support;

import static games.my.Await.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import backend.BackEnd;
import games.my.mrgs.MRGSDevice;
import games.my.mrgs.MRGSError;
import games.my.mrgs.MRGSMap;
import games.my.mrgs.MRGSUsers;
import games.my.mrgs.MRGService;
import games.my.mrgs.MRGServiceParams;
import games.my.mrgs.internal.MRGSModule;
import games.my.mrgs.internal.MRGServiceImpl;
import games.my.mrgs.support.internal.api.CancelProfileDeletionHandler;
import games.my.mrgs.support.internal.api.DeleteProfileHandler;
import games.my.support.MGSupport;
import games.my.support.MGSupportErrors;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** The support module as the framework loads it, against the back-end stand-in; started once for all tests. */
@RunWith(RobolectricTestRunner.class)
public class MyGamesSupportTest {
    /**
     * Static, because JUnit builds a new instance for each test; start fills them on the first
     * test only.
     */
    private static BackEnd backEnd;
    private static MRGServiceImpl service;

    private final MRGSMyGamesSupport support = MRGSMyGamesSupport.getInstance();
    /**
     * Collects each callback's error, null included, so a success shows up as a null entry.
     */
    private final List<MRGSError> errors = new ArrayList<>();
    private Activity activity;

    @Before
    public void start() throws IOException {
        if (backEnd == null) {
            backEnd = new BackEnd(0);
            MRGServiceParams params = new MRGServiceParams("zombie-shooter", backEnd.getUrl());
            params.setDebuggable(true);
            MRGSMyGamesSupportParams supportParams = new MRGSMyGamesSupportParams();
            supportParams.setHost(backEnd.getUrl());
            service = (MRGServiceImpl) MRGService.service(RuntimeEnvironment.getApplication(), params,
                    Map.of(MRGSMyGamesSupportParams.class, supportParams), Map.of());
        }
        // Resets the state that the shared service keeps across tests, so that one test's user or
        // listener can't leak into the next.
        support.setCustomUserId(null);
        MRGSUsers.getInstance().setUserId(null);
        support.setSupportNotificationListener(null);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void startLoadsBothModulesAndRoutesTheFourTransferNames() {
        // Module order is the framework's load order. Both support transfer names and their
        // unprefixed forms must map to the same handler object.
        assertEquals(List.of("MRGSMyGamesSupport", "MRGSX3MAds"),
                service.getModules().stream().map(MRGSModule::getName).collect(Collectors.toList()));
        assertTrue(service.getTransferManagerDelegate("support_deleteProfile") instanceof DeleteProfileHandler);
        assertSame(service.getTransferManagerDelegate("support_deleteProfile"), service.getTransferManagerDelegate("deleteProfile"));
        assertTrue(service.getTransferManagerDelegate("support_cancelProfileDeletion") instanceof CancelProfileDeletionHandler);
        assertSame(service.getTransferManagerDelegate("support_cancelProfileDeletion"),
                service.getTransferManagerDelegate("cancelProfileDeletion"));
    }

    @Test
    public void showOpensTheWidgetWithACodeThatTheBackEndIssuedForTheUser() throws IOException {
        MRGSUsers.getInstance().setUserId("player-show");
        support.show(activity, errors::add);
        Dialog widget = await(ShadowDialog::getLatestDialog);
        String url = shadowOf((WebView) ((ViewGroup) widget.findViewById(android.R.id.content)).getChildAt(0)).getLastLoadedUrl();
        // The URL must use the host from supportParams and carry the code that the back end
        // issued; fetching it proves that the code maps back to this user.
        assertTrue(url, url.startsWith(backEnd.getUrl() + "/?code="));
        // The service's debuggable flag reached the widget library, which then logs what it opens.
        assertTrue(ShadowLog.getLogsForTag("MGSupport").stream().anyMatch(log -> log.msg.contains(url)));
        try (InputStream page = new URL(url).openStream()) {
            assertTrue(new String(page.readAllBytes(), StandardCharsets.UTF_8).contains("Support for player-show"));
        }
        // show calls back exactly once, with null on success.
        assertEquals(1, errors.size());
        assertNull(errors.get(0));
    }

    @Test
    public void showWithoutUserGives1010OnTheUiThread() throws InterruptedException {
        List<Boolean> onUiThread = new ArrayList<>();
        // Calling from a plain thread checks that the callback is moved to the main thread and not
        // run on the caller.
        Thread caller = new Thread(() -> support.show(activity, error -> {
            errors.add(error);
            onUiThread.add(Looper.myLooper() == Looper.getMainLooper());
        }));
        caller.start();
        caller.join();
        // The callback is posted, so await must run the main looper before errors gets its entry.
        await(() -> !errors.isEmpty());
        assertEquals(1010, errors.get(0).getErrorCode());
        assertEquals(List.of(true), onUiThread);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void refusedAuthGivesAnErrorAndTheErrorDialogWhenAsked() throws IOException {
        MRGSUsers.getInstance().setUserId("player-refused");
        // The port is saved so that the back end can be restarted on it in finally, because the
        // service and supportParams still hold that URL.
        int port = URI.create(backEnd.getUrl()).getPort();
        // With the back end stopped, the auth POST fails, and show reports AUTH_ERROR.
        backEnd.stop();
        try {
            MRGSMyGamesSupportLocalization texts = new MRGSMyGamesSupportLocalization();
            texts.setErrorDialogTitle("Title");
            texts.setErrorDialogMessage("Message");
            texts.setErrorDialogButton("Button");
            MRGSMyGamesSupportWidgetConfig config = MRGSMyGamesSupportWidgetConfig.newInstance();
            config.setLocalization(texts);
            support.show(activity, config, errors::add);
            await(() -> errors.size() == 1);
            assertEquals(MGSupportErrors.AUTH_ERROR.code, errors.get(0).getErrorCode());
            assertErrorDialog("Title", "Message", "Button");

            // Without a config, the dialog falls back to the default texts from LocalizationUtils.
            support.show(activity, errors::add);
            await(() -> errors.size() == 2);
            assertErrorDialog("Support is unavailable", "Couldn't open support. Please try again later.", "OK");

            config.setShowErrorDialog(false);
            // After the reset, any alert dialog seen must be a new one, so null proves that none
            // was shown even though the error still arrived.
            ShadowAlertDialog.reset();
            support.show(activity, config, errors::add);
            await(() -> errors.size() == 3);
            assertNull(ShadowAlertDialog.getLatestAlertDialog());
        } finally {
            backEnd = new BackEnd(port);
        }
    }

    private static void assertErrorDialog(String title, String message, String button) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(title, shadowOf(dialog).getTitle().toString());
        assertEquals(message, shadowOf(dialog).getMessage().toString());
        assertEquals(button, dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
    }

    @Test
    public void checkTicketsGivesTheUsersOpenTicketsFromTheBackEnd() {
        MRGSUsers.getInstance().setUserId("player-tickets");
        requestTicket();
        MRGSUsers.getInstance().setUserId("player-tickets");
        // Polls until the back end reports the ticket. Each checkTickets call returns a fresh
        // array, which stays 0,0 unless the callback ran before the call returned.
        await(() -> checkTickets()[0] == 1);
        MRGSUsers.getInstance().setUserId(null);
        // With no user, the answer comes synchronously: count -1 and error 1010. The two slots
        // come from two separate calls.
        assertEquals(List.of(-1, 1010), List.of(checkTickets()[0], checkTickets()[1]));
    }

    private int[] checkTickets() {
        int[] result = new int[2];
        support.checkTickets((count, error) -> {
            result[0] = count;
            result[1] = error == null ? 0 : error.getErrorCode();
        });
        return result;
    }

    @Test
    public void twoDeletionRequestsBeforeTheAnswerSendOneAndBothGetTheTicket() {
        MRGSUsers.getInstance().setUserId("player-deleting");
        List<Long> ticketIds = new ArrayList<>();
        CountDownLatch bothCalled = new CountDownLatch(1);
        // Holds the framework's background thread, so that both calls are made before the first is sent.
        MRGSDevice.getInstance().getOpenUDID(openUDID -> {
            try {
                bothCalled.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        // Both requests are made while the background thread is held. Getting the same ticket
        // twice shows that only one request reached the back end.
        support.requestAccountDeletion((ticket, error) -> ticketIds.add(ticket.getTicketId()));
        support.requestAccountDeletion((ticket, error) -> ticketIds.add(ticket.getTicketId()));
        bothCalled.countDown();
        await(() -> ticketIds.size() == 2);
        assertEquals(ticketIds.get(0), ticketIds.get(1));
        // The next request gets the following id, which shows that the back end issued just one
        // ticket for the pair.
        assertEquals(ticketIds.get(0) + 1, requestTicket().getTicketId());

        MRGSUsers.getInstance().setUserId(null);
        support.requestAccountDeletion((ticket, error) -> errors.add(error));
        // Read without await, so the 1010 error must arrive before requestAccountDeletion returns.
        assertEquals(1010, errors.get(0).getErrorCode());
    }

    private MRGSMyGamesSupportTicket requestTicket() {
        AtomicReference<MRGSMyGamesSupportTicket> ticket = new AtomicReference<>();
        support.requestAccountDeletion((received, error) -> ticket.set(received));
        // Returns once a ticket is set; an error answer leaves it null until await times out.
        return await(ticket::get);
    }

    @Test
    public void cancelSucceedsForTheUsersOpenTicketOnly() {
        MRGSUsers.getInstance().setUserId("player-cancelling");
        long ticketId = requestTicket().getTicketId();
        MRGSUsers.getInstance().setUserId("player-other");
        // A ticket can be cancelled only by its owner and only once: another user and a second
        // cancel both get 404, and id 0 gets 1021.
        assertEquals(404, cancel(ticketId).getErrorCode());
        MRGSUsers.getInstance().setUserId("player-cancelling");
        assertNull(cancel(ticketId));
        assertEquals(404, cancel(ticketId).getErrorCode());
        assertEquals(1021, cancel(0).getErrorCode());
    }

    private MRGSError cancel(long ticketId) {
        errors.clear();
        support.cancelAccountDeletionRequest(ticketId, errors::add);
        // A success adds null, which still makes the list non-empty, so await returns for both
        // outcomes.
        await(() -> !errors.isEmpty());
        return errors.get(0);
    }

    @Test
    public void supportNotificationReachesTheListenerEvenWhenClickedBeforeOneIsSet() {
        List<String> paths = new ArrayList<>();
        service.onNotificationClicked(notification("support", "https://support/#/tickets/7"));
        support.setSupportNotificationListener(page -> paths.add(page.getPath()));
        assertEquals(List.of("https://support/tickets/7"), paths);

        // Only ref "support" with a non-null url reaches the listener. "/#/faq" becomes "/faq",
        // and the earlier click is not delivered again.
        service.onNotificationClicked(notification("news", "https://support/#/tickets/8"));
        service.onNotificationClicked(notification("support", null));
        service.onNotificationClicked(notification("support", "/#/faq"));
        assertEquals(List.of("https://support/tickets/7", "/faq"), paths);
    }

    private static MRGSMap notification(String ref, String url) {
        MRGSMap data = new MRGSMap();
        data.put("ref", ref);
        data.put("url", url);
        return data;
    }

    @Test
    public void widgetUserFollowsTheCustomIdElseTheFrameworkUser() {
        MRGSUsers.getInstance().setUserId("player-framework");
        // The widget library's user follows setCustomUserId while one is set, and the framework
        // user otherwise, including later changes to it.
        assertEquals("player-framework", MGSupport.getInstance().getUserId());
        support.setCustomUserId("player-custom");
        assertEquals("player-custom", MGSupport.getInstance().getUserId());
        support.setCustomUserId(null);
        assertEquals("player-framework", MGSupport.getInstance().getUserId());
        MRGSUsers.getInstance().setUserId("player-next");
        assertEquals("player-next", MGSupport.getInstance().getUserId());
    }
}
