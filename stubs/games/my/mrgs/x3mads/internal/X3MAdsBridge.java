// Stand-in for the ad library's bridge, here only the diagnostic object that the integration check makes.
package games.my.mrgs.x3mads.internal;

public class X3MAdsBridge {
}
