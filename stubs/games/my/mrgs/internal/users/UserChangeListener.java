// Stand-in for the games.my.mrgs framework's user-change listener.
package games.my.mrgs.internal.users;

public interface UserChangeListener {
    void onUserChanged(String userId);
}
