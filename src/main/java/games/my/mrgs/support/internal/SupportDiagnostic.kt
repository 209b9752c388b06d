/*
 * Holds the params the module started with; it stays null until they are set.
 */
package games.my.mrgs.support.internal

import games.my.mrgs.support.MRGSMyGamesSupportParams

/**
 * The support module's entry in the integration check: the params that it started with.
 */
class SupportDiagnostic {
    var params: MRGSMyGamesSupportParams? = null
}
