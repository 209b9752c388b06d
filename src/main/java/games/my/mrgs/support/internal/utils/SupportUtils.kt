package games.my.mrgs.support.internal.utils

import games.my.mrgs.MRGSModuleParams
import games.my.mrgs.internal.MRGSModules
import games.my.mrgs.support.MRGSMyGamesSupportParams
import org.json.JSONObject

/**
 * The typed params, else params read from the module's JSON entry ("host"), else null.
 */
fun findMyGamesSupportParams(moduleParams: Map<Class<out MRGSModuleParams>, MRGSModuleParams>?,
                             jsonParams: Map<String, JSONObject>?): MRGSMyGamesSupportParams? {
    (moduleParams?.get(MRGSMyGamesSupportParams::class.java) as? MRGSMyGamesSupportParams)?.let { return it }
    val json = jsonParams?.get(MRGSModules.MY_GAMES_SUPPORT.moduleName) ?: return null
    return MRGSMyGamesSupportParams().apply { host = json.optString("host", null) }
}
