// Stand-in for the games.my.mrgs framework's marker type of a module's settings.
package games.my.mrgs;

public interface MRGSModuleParams {
}
