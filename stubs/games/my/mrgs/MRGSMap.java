// Stand-in for the games.my.mrgs framework's map type: a HashMap.
package games.my.mrgs;

import java.util.HashMap;

public class MRGSMap extends HashMap<Object, Object> {
}
