// Stand-in for the games.my.mrgs framework's two-value callback.
package games.my.mrgs.utils.optional;

public interface BiConsumer<T, U> {
    void accept(T first, U second);
}
