// Stand-in for the games.my.mrgs framework's one-value callback.
package games.my.mrgs.utils.optional;

public interface Consumer<T> {
    void accept(T value);
}
