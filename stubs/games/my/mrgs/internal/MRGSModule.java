// Stand-in for the games.my.mrgs framework's module contract.
package games.my.mrgs.internal;

import games.my.mrgs.MRGSModuleParams;
import games.my.mrgs.MRGService;
import games.my.mrgs.MRGServiceParams;

import java.util.Map;

import org.json.JSONObject;

public interface MRGSModule {
    String getVersion();

    String getBuild();

    String getVersionString();

    String getName();

    boolean init(MRGService service,
                 MRGServiceParams params,
                 Map<Class<? extends MRGSModuleParams>, MRGSModuleParams> moduleParams,
                 Map<String, JSONObject> jsonParams);
}
