// Stand-in for the games.my.mrgs framework's integration check: one diagnostic object per class.
package games.my.mrgs.internal.integration;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class MRGSIntegrationCheck {
    private static final Map<Class<?>, Object> INFOS = new ConcurrentHashMap<>();

    private MRGSIntegrationCheck() {}

    public static <T> T getDiagnosticInfo(Class<T> type) {
        return type.cast(INFOS.computeIfAbsent(type, key -> {
            try {
                return key.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }));
    }
}
