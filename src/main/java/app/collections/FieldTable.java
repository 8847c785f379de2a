package app.collections;

/**
 * Holder of the key type that {@link SmallSortedMapBuilder} sorts its entries by.
 */
public final class FieldTable {

    private FieldTable() {
    }

    /**
     * A sortable map key that tells whether its value is a list of repeated values.
     */
    public interface FieldKey<T extends FieldKey<T>> extends Comparable<T> {
        boolean isRepeated();
    }
}
