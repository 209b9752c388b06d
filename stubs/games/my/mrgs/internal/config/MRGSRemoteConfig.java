// Stand-in for the games.my.mrgs framework's remote config: none until the host sets one.
package games.my.mrgs.internal.config;

public final class MRGSRemoteConfig {
    private static final MRGSRemoteConfig INSTANCE = new MRGSRemoteConfig();
    private volatile Config latestConfig;

    public static MRGSRemoteConfig getInstance() {
        return INSTANCE;
    }

    public Config getLatestConfig() {
        return latestConfig;
    }

    public void setLatestConfig(Config config) {
        latestConfig = config;
    }

    public static final class Config {
        private final boolean supportCentrifugeEnable;
        private final boolean restAttemptsOnSubscribe;

        public Config(boolean supportCentrifugeEnable, boolean restAttemptsOnSubscribe) {
            this.supportCentrifugeEnable = supportCentrifugeEnable;
            this.restAttemptsOnSubscribe = restAttemptsOnSubscribe;
        }

        public boolean isSupportCentrifugeEnable() {
            return supportCentrifugeEnable;
        }

        public boolean canRestAttemptsOnSubscribe() {
            return restAttemptsOnSubscribe;
        }
    }
}
