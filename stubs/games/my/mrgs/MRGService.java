// Stand-in for the games.my.mrgs framework's entry point: starts MRGServiceImpl, which loads the modules.
package games.my.mrgs;

import android.content.Context;

import games.my.mrgs.internal.MRGServiceImpl;

import java.util.Map;

import org.json.JSONObject;

public abstract class MRGService {
    private static MRGService instance;

    public static synchronized MRGService service(Context context,
                                                  MRGServiceParams params,
                                                  Map<Class<? extends MRGSModuleParams>, MRGSModuleParams> moduleParams,
                                                  Map<String, JSONObject> jsonParams) {
        MRGServiceImpl service = new MRGServiceImpl(context, params);
        instance = service;
        service.loadModules(moduleParams, jsonParams);
        return service;
    }

    public static MRGService getInstance() {
        return instance;
    }
}
