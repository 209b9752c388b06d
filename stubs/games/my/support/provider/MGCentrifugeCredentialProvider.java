// Stand-in for the support widget library's source of the request and centrifuge tokens.
package games.my.support.provider;

import games.my.support.function.Consumer;

public abstract class MGCentrifugeCredentialProvider {
    public abstract void onRequested(Consumer<Credential> callback);

    public static final class Credential {
        public final String requestToken;
        public final String centrifugeToken;

        public Credential(String requestToken, String centrifugeToken) {
            this.requestToken = requestToken;
            this.centrifugeToken = centrifugeToken;
        }
    }
}
