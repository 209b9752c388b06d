/*
 * When no typed instance is given, findMyGamesSupportParams builds one from the JSON params.
 */
package games.my.mrgs.support

import games.my.mrgs.MRGSModuleParams

/**
 * Settings of the support module; a null or empty host keeps the widget library's default.
 */
class MRGSMyGamesSupportParams : MRGSModuleParams {
    var host: String? = null
}
