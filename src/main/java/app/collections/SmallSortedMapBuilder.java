package app.collections;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Subclass of {@link SmallSortedMap} that also makes the list values of repeated keys
 * unmodifiable when the map is made immutable.
 */
public final class SmallSortedMapBuilder<FieldDescriptorType extends FieldTable.FieldKey<FieldDescriptorType>>
        extends SmallSortedMap<FieldDescriptorType, Object> {

    public SmallSortedMapBuilder(int arraySize) {
        super(arraySize);
    }

    @Override
    public Object put(FieldDescriptorType key, Object value) {
        return super.put(key, value);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void makeImmutable() {
        // The values are wrapped before super.makeImmutable sets the flag, because Entry.setValue
        // fails once the map is immutable. Each value of a repeated key must be a List, or the
        // cast throws ClassCastException.
        if (!immutable) {
            // Replace each list with an immutable version.
            for (int i = 0; i < getEntryListSize(); i++) {
                Map.Entry<FieldDescriptorType, Object> entry = getEntryAt(i);
                if (entry.getKey().isRepeated()) {
                    entry.setValue(Collections.unmodifiableList((List<?>) entry.getValue()));
                }
            }
            for (Map.Entry<FieldDescriptorType, Object> entry : getOverflowEntries()) {
                if (entry.getKey().isRepeated()) {
                    entry.setValue(Collections.unmodifiableList((List<?>) entry.getValue()));
                }
            }
        }
        super.makeImmutable();
    }
}
