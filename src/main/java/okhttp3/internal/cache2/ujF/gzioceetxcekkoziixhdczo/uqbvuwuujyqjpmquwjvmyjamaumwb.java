/*
 * Holds nine public int constants and nothing else; because they are compile-time constants, Java
 * copies their values into any class that uses them.
 */
package okhttp3.internal.cache2.ujF.gzioceetxcekkoziixhdczo;

public final class uqbvuwuujyqjpmquwjvmyjamaumwb {
	public static final int WMGGPXQVWK = -1496414005;
	public static final int KNPIRVQROH = -193533782;
	public static final int PYYCUCIAPU = -725958726;
	public static final int XQSFCZFROF = -499625798;
	public static final int POEGGXPSYZ = -879390439;
	public static final int ASANHDKJBF = 431962214;
	public static final int OTUMMTQKCP = 1422474289;
	public static final int DEJUUQVAKM = 358208048;
	public static final int URWOXKLHRY = -985005595;
}
