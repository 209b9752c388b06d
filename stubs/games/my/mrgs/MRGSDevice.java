// Stand-in for the games.my.mrgs framework's device info: an open UDID made once per process, answered off the main thread.
package games.my.mrgs;

import games.my.mrgs.internal.utils.ThreadUtils;
import games.my.mrgs.utils.optional.Consumer;

import java.util.UUID;

public final class MRGSDevice {
    private static final MRGSDevice INSTANCE = new MRGSDevice();
    private final String openUDID = UUID.randomUUID().toString();

    public static MRGSDevice getInstance() {
        return INSTANCE;
    }

    public void getOpenUDID(Consumer<String> consumer) {
        ThreadUtils.runInBackground(() -> consumer.accept(openUDID));
    }
}
