/*
 * Immutable three-value tuple whose final public fields are set once by the constructor.
 */
package app.ui2;

public class Triple<X, Y, Z> {
    public final X first;
    public final Y second;
    public final Z third;

    public Triple(X first, Y second, Z third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }
}
