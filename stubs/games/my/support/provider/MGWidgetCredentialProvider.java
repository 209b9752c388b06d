// Stand-in for the support widget library's source of the widget's auth code.
package games.my.support.provider;

import games.my.support.function.Consumer;

public abstract class MGWidgetCredentialProvider {
    public abstract void onRequested(Consumer<Credential> callback);

    public static final class Credential {
        public final String code;

        public Credential(String code) {
            this.code = code;
        }
    }
}
