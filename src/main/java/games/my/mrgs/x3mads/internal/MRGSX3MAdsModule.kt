/*
 * Registers the ads module with the service and reports fixed name, version and build strings.
 * init ignores its arguments, runs the integration diagnostic for X3MAdsBridge, creates an
 * X3MAdsBase and always returns true.
 */
package games.my.mrgs.x3mads.internal

import games.my.mrgs.MRGSModuleParams
import games.my.mrgs.MRGService
import games.my.mrgs.MRGServiceParams
import games.my.mrgs.internal.MRGSModule
import games.my.mrgs.internal.MRGSModules
import games.my.mrgs.internal.integration.MRGSIntegrationCheck
import org.json.JSONObject

internal class MRGSX3MAdsModule : MRGSModule {
    override fun getBuild(): String {
        return "11432"
    }

    override fun getName(): String {
        return MRGSModules.X3MADS.moduleName
    }

    override fun getVersion(): String {
        return "6.34.0"
    }

    override fun getVersionString(): String {
        // Gives "6.34.0:11432" from the two fixed values.
        return getVersion() + ":" + getBuild()
    }

    override fun init(
        service: MRGService?,
        params: MRGServiceParams,
        moduleParams: Map<Class<out MRGSModuleParams>, MRGSModuleParams>,
        jsonParams: Map<String, JSONObject>
    ): Boolean {
        MRGSIntegrationCheck.getDiagnosticInfo(X3MAdsBridge::class.java)
        X3MAdsBase()
        return true
    }
}
