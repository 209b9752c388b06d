// Stand-in for the games.my.mrgs framework's list of modules: each module's name and class.
package games.my.mrgs.internal;

public enum MRGSModules {
    MY_GAMES_SUPPORT("MRGSMyGamesSupport", "games.my.mrgs.support.internal.MRGSMyGamesSupportModule"),
    X3MADS("MRGSX3MAds", "games.my.mrgs.x3mads.internal.MRGSX3MAdsModule");

    public final String moduleName;
    public final String className;

    MRGSModules(String moduleName, String className) {
        this.moduleName = moduleName;
        this.className = className;
    }
}
