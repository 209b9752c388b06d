// Stand-in for the support widget library's callback.
package games.my.support.function;

public interface Consumer<T> {
    void accept(T value);
}
