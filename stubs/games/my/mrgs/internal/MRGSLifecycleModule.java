// Stand-in for the games.my.mrgs framework's base of modules that follow the app's lifecycle; this host sends them no lifecycle events.
package games.my.mrgs.internal;

public abstract class MRGSLifecycleModule {
}
