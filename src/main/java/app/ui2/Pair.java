/*
 * Immutable two-value tuple with independently typed final public fields.
 */
package app.ui2;

public class Pair<X, Y> {
    public final X first;
    public final Y second;

    public Pair(X first, Y second) {
        this.first = first;
        this.second = second;
    }
}
