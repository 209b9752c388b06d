/*
 * Wires a support feature into a modular service: init builds the support implementation and
 * installs it behind the MRGSMyGamesSupport wrapper singleton, then registers request handlers for
 * profile deletion and its cancellation. After init, user changes and clicked notifications are
 * forwarded to the same wrapper, so those callbacks depend on init having set its base first.
 * Notifications are only forwarded when they are tagged as support notifications and carry a url.
 */
package games.my.mrgs.support.internal;

import android.content.Context;

import games.my.mrgs.MRGSApplication;
import games.my.mrgs.MRGSLog;
import games.my.mrgs.MRGSMap;
import games.my.mrgs.MRGSModuleParams;
import games.my.mrgs.MRGService;
import games.my.mrgs.MRGServiceParams;
import games.my.mrgs.internal.MRGSHost;
import games.my.mrgs.internal.MRGSLifecycleModule;
import games.my.mrgs.internal.MRGSModule;
import games.my.mrgs.internal.MRGSModules;
import games.my.mrgs.internal.MRGServiceImpl;
import games.my.mrgs.internal.integration.MRGSIntegrationCheck;
import games.my.mrgs.internal.notification.NotificationListener;
import games.my.mrgs.internal.users.UserChangeListener;
import games.my.mrgs.support.MRGSMyGamesSupport;
import games.my.mrgs.support.MRGSMyGamesSupportParams;
import games.my.mrgs.support.internal.api.CancelProfileDeletionHandler;
import games.my.mrgs.support.internal.api.DeleteProfileHandler;
import games.my.mrgs.support.internal.utils.SupportUtilsKt;

import java.util.Map;

import org.json.JSONObject;

/**
 * Acts as the module entry point and as the listener for user changes and notification clicks;
 * every method that touches MRGSMyGamesSupport.getInstance() casts it to MyGamesSupportWrapper, so
 * a different instance type would throw ClassCastException.
 */
final class MRGSMyGamesSupportModule extends MRGSLifecycleModule implements MRGSModule, UserChangeListener, NotificationListener {

    /**
     * Matched against the "ref" entry of clicked notification data to pick out notifications meant
     * for this module.
     */
    private static final String NOTIFICATION_NAME = "support";

    @Override
    public String getVersion() {
        return "6.34.0";
    }

    @Override
    public String getBuild() {
        return "11432";
    }

    @Override
    public String getVersionString() {
        // Joins version and build with a colon, for example "6.34.0:11432".
        return getVersion() + ":" + getBuild();
    }

    @Override
    public String getName() {
        return MRGSModules.MY_GAMES_SUPPORT.moduleName;
    }

    @Override
    public boolean init(final MRGService service,
                        final MRGServiceParams params,
                        final Map<Class<? extends MRGSModuleParams>, MRGSModuleParams> moduleParams,
                        final Map<String, JSONObject> jsonParams) {
        // Diagnostic info is fetched before the params are resolved; the same lookup is repeated
        // below to attach the resolved params.
        MRGSIntegrationCheck.getDiagnosticInfo(SupportDiagnostic.class);

        // The cast requires the passed service to be an MRGServiceImpl, since its context, host
        // and delegate registration are needed here.
        MRGServiceImpl serviceImpl = (MRGServiceImpl) service;
        Context context = serviceImpl.getContext();
        // The app id comes from the application singleton, not from the params passed in.
        String appId = MRGSApplication.getInstance().getAppId();
        MRGSHost mrgsHost = serviceImpl.getHost();
        // Support params are resolved from the typed module params map together with the
        // per-module JSON params.
        MRGSMyGamesSupportParams supportParams = SupportUtilsKt.findMyGamesSupportParams(moduleParams, jsonParams);
        MRGSIntegrationCheck.getDiagnosticInfo(SupportDiagnostic.class).setParams(supportParams);
        MyGamesSupport instance = new MyGamesSupport(context, appId, mrgsHost, params, supportParams);
        ((MyGamesSupportWrapper) MRGSMyGamesSupport.getInstance()).setBase(instance);
        // One handler instance serves both request names below, so calls under the prefixed and
        // unprefixed names reach the same support object.
        DeleteProfileHandler deleteProfileHandler = new DeleteProfileHandler(instance);
        serviceImpl.registerTransferManagerDelegate("support_deleteProfile", deleteProfileHandler);
        serviceImpl.registerTransferManagerDelegate("deleteProfile", deleteProfileHandler);
        // Registered under two names in the same way as the delete handler, with the prefixed and
        // unprefixed names sharing one instance.
        final CancelProfileDeletionHandler cancelProfileDeletionHandler = new CancelProfileDeletionHandler(instance);
        serviceImpl.registerTransferManagerDelegate("support_cancelProfileDeletion", cancelProfileDeletionHandler);
        serviceImpl.registerTransferManagerDelegate("cancelProfileDeletion", cancelProfileDeletionHandler);

        // Init always reports success; failures inside would surface as exceptions instead.
        return true;
    }

    @Override
    public void onNotificationClicked(final MRGSMap data) {
        // Null data is logged and ignored instead of failing.
        if (data == null) {
            MRGSLog.vp("Notification data is null can't open Support notification.");
            return;
        }
        Object ref = data.get("ref");
        // Any notification whose ref is not "support" (including a missing ref) is left for other
        // listeners without logging.
        if (!NOTIFICATION_NAME.equals(ref)) {
            return;
        }
        // Rejects data with no "url" key as well as data whose url value is null.
        if (!data.containsKey("url") || data.get("url") == null) {
            MRGSLog.vp("Support notification does not contain ticket url information!");
            return;
        }
        MRGSLog.vp("SupportModule click on support notification: " + data);
        ((MyGamesSupportWrapper) MRGSMyGamesSupport.getInstance()).clickOnNotification(data);
    }

    @Override
    public void onUserChanged(final String userId) {
        ((MyGamesSupportWrapper) MRGSMyGamesSupport.getInstance()).setUserId(userId);
    }
}
