/*
 * Wraps a widget path; makeCustomPath is the only way to build one, because the constructor is
 * private.
 */
package games.my.mrgs.support

class MRGSMyGamesSupportWidgetPage private constructor(val path: String) {
    companion object {
        @JvmStatic
        fun makeCustomPath(path: String): MRGSMyGamesSupportWidgetPage = MRGSMyGamesSupportWidgetPage(path)
    }
}
