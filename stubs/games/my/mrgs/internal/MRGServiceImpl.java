// Stand-in for the games.my.mrgs framework's service: creates and inits each module, routes transfers and notification clicks.
package games.my.mrgs.internal;

import android.content.Context;

import games.my.mrgs.MRGSLog;
import games.my.mrgs.MRGSMap;
import games.my.mrgs.MRGSModuleParams;
import games.my.mrgs.MRGService;
import games.my.mrgs.MRGServiceParams;
import games.my.mrgs.internal.notification.NotificationListener;

import java.lang.reflect.Constructor;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

public final class MRGServiceImpl extends MRGService {
    private final Context context;
    private final MRGServiceParams params;
    private final MRGSHost host;
    private final List<MRGSModule> modules = new CopyOnWriteArrayList<>();
    private final Map<String, MRGSTransferManagerDelegate> delegates = new ConcurrentHashMap<>();

    public MRGServiceImpl(Context context, MRGServiceParams params) {
        this.context = context.getApplicationContext();
        this.params = params;
        this.host = new MRGSHost(params.getBackEndUrl(), this);
    }

    /** Modules are package-private, so each is made from its class name. */
    public void loadModules(Map<Class<? extends MRGSModuleParams>, MRGSModuleParams> moduleParams,
                            Map<String, JSONObject> jsonParams) {
        for (MRGSModules entry : MRGSModules.values()) {
            try {
                Constructor<?> constructor = Class.forName(entry.className).getDeclaredConstructor();
                constructor.setAccessible(true);
                MRGSModule module = (MRGSModule) constructor.newInstance();
                if (module.init(this, params, moduleParams, jsonParams)) {
                    modules.add(module);
                    MRGSLog.d("loaded " + module.getName() + " " + module.getVersionString());
                }
            } catch (ReflectiveOperationException e) {
                MRGSLog.error("couldn't load " + entry.moduleName, e);
            }
        }
    }

    public Context getContext() {
        return context;
    }

    public MRGServiceParams getParams() {
        return params;
    }

    public MRGSHost getHost() {
        return host;
    }

    public List<MRGSModule> getModules() {
        return modules;
    }

    public void registerTransferManagerDelegate(String action, MRGSTransferManagerDelegate delegate) {
        delegates.put(action, delegate);
    }

    public MRGSTransferManagerDelegate getTransferManagerDelegate(String action) {
        return delegates.get(action);
    }

    public void onNotificationClicked(MRGSMap data) {
        for (MRGSModule module : modules) {
            if (module instanceof NotificationListener) {
                ((NotificationListener) module).onNotificationClicked(data);
            }
        }
    }
}
