/*
 * Implements a key-sorted map in two tiers. The smallest keys, up to arraySize of them, live in an
 * ArrayList searched by binarySearch; the rest live in a TreeMap, and list keys all precede
 * overflow keys. put inserts into the list and evicts the list's last entry to the overflow when
 * the list is full. removeEntryAt pulls the first overflow entry back so the list stays full.
 * Iteration walks the list and then the overflow, giving ascending order. Both tiers start as
 * shared empty collections, and makeImmutable makes mutators throw.
 */
package app.collections;

import java.util.AbstractMap;
import java.util.AbstractSet;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * Map that keeps up to a fixed number of entries in a sorted list and puts the remaining
 * entries into a sorted overflow map.
 */
public class SmallSortedMap<K extends Comparable<K>, V> extends AbstractMap<K, V> {

    public boolean immutable;

    /**
     * Freezing is one-way here, since nothing in this class clears the flag. Only the overflow is
     * replaced; the list keeps its ArrayList, and ensureMutable blocks writes to it.
     */
    public void makeImmutable() {
        if (!immutable) {
            // An empty overflow becomes the shared empty map; otherwise it is wrapped read-only,
            // so direct overflow writes also fail.
            overflow = overflow.isEmpty() ? Collections.<K, V> emptyMap() : Collections
                    .unmodifiableMap(overflow);
            immutable = true;
        }
    }

    public class EntryIterator implements Iterator<Map.Entry<K, V>> {
        // After reaching the end of the list, we begin to
        // iterate over the overflow entries.
        public int position = -1;

        /**
         * Created on first use, after the list entries are exhausted.
         */
        public Iterator<Map.Entry<K, V>> overflowIterator;

        /**
         * Set by next and cleared by remove, so a second remove without an intervening next
         * throws.
         */
        public boolean lastCalled;

        public final Iterator<Map.Entry<K, V>> getOverflowIterator() {
            if (overflowIterator == null) {
                overflowIterator = SmallSortedMap.this.overflow.entrySet().iterator();
            }
            return overflowIterator;
        }

        public boolean hasNext() {
            // position + 1 is the index the next call to next would read.
            return position + 1 < SmallSortedMap.this.entryList.size()
                    || getOverflowIterator().hasNext();
        }

        public Map.Entry<K, V> next() {
            lastCalled = true;
            // Past the list's end, next delegates to the overflow iterator, which throws
            // NoSuchElementException when exhausted.
            if (++position < SmallSortedMap.this.entryList.size()) {
                return SmallSortedMap.this.entryList.get(position);
            }
            return getOverflowIterator().next();
        }

        public void remove() {
            if (!lastCalled) {
                throw new IllegalStateException("remove() was called before next()");
            }
            lastCalled = false;
            ensureMutable();
            if (position < SmallSortedMap.this.entryList.size()) {
                // Decrementing position makes the next call return the entry that shifted into
                // this slot, including one pulled up from the overflow.
                SmallSortedMap.this.removeEntryAt(position--);
            } else {
                getOverflowIterator().remove();
            }
        }
    }

    /**
     * compareTo orders entries by key alone, while equals and hashCode follow the Map.Entry
     * contract over both key and value.
     */
    public class Entry implements Map.Entry<K, V>, Comparable<Entry> {
        public final K key;
        public V value;

        public Entry(final Map.Entry<K, V> copy) {
            this(copy.getKey(), copy.getValue());
        }

        public Entry(final K key, final V value) {
            this.key = key;
            this.value = value;
        }

        public K getKey() {
            return key;
        }

        public V getValue() {
            return value;
        }

        public int compareTo(Entry other) {
            return key.compareTo(other.key);
        }

        /**
         * Checks mutability first, so writes through list entries fail once the map is frozen.
         */
        public V setValue(final V newValue) {
            ensureMutable();
            final V oldValue = value;
            value = newValue;
            return oldValue;
        }

        @Override
        public boolean equals(final Object obj) {
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof Map.Entry)) {
                return false;
            }

            @SuppressWarnings("unchecked")
            Map.Entry<K, V> other = (Map.Entry<K, V>) obj;
            return SmallSortedMap.equals(key, other.getKey())
                    && SmallSortedMap.equals(value, other.getValue());
        }

        @Override
        public int hashCode() {
            return (key == null ? 0 : key.hashCode()) ^ (value == null ? 0 : value.hashCode());
        }

        @Override
        public String toString() {
            return key + "=" + value;
        }
    }

    public class EntrySet extends AbstractSet<Map.Entry<K, V>> {
        @Override
        public Iterator<Map.Entry<K, V>> iterator() {
            return new SmallSortedMap.EntryIterator();
        }

        @Override
        public int size() {
            return SmallSortedMap.this.size();
        }

        @Override
        public boolean contains(final Object obj) {
            // The cast is unchecked, so a non-entry argument throws ClassCastException. The lookup
            // then compares this map's value for the key with the entry's value.
            @SuppressWarnings("unchecked")
            final Map.Entry<K, V> entry = (Map.Entry<K, V>) obj;
            final V existing = SmallSortedMap.this.get(entry.getKey());
            final V value = entry.getValue();
            return existing == value || (existing != null && existing.equals(value));
        }

        @Override
        public boolean add(final Map.Entry<K, V> entry) {
            // Returns false without writing when an equal mapping exists. Otherwise it puts the
            // entry, replacing any different value under that key.
            if (!contains(entry)) {
                SmallSortedMap.this.put(entry.getKey(), entry.getValue());
                return true;
            }
            return false;
        }

        @Override
        public boolean remove(final Object obj) {
            @SuppressWarnings("unchecked")
            final Map.Entry<K, V> entry = (Map.Entry<K, V>) obj;
            if (contains(entry)) {
                SmallSortedMap.this.remove(entry.getKey());
                return true;
            }
            return false;
        }

        @Override
        public void clear() {
            SmallSortedMap.this.clear();
        }
    }

    // Instantiated on-first-use.
    public volatile EntrySet entrySetCache;

    /**
     * Capacity of the list tier; put never grows the list past this size.
     */
    public final int arraySize;

    public List<Entry> entryList;

    /** Will be {@code TreeMap<K, V>} when initialized. */
    public Map<K, V> overflow;

    /**
     * Both tiers start as shared empty collections, so an unused map allocates nothing until put
     * or getOverflowMap replaces them.
     */
    public SmallSortedMap(final int arraySize) {
        this.arraySize = arraySize;
        this.entryList = Collections.emptyList();
        this.overflow = Collections.emptyMap();
    }

    private static boolean equals(Object o1, Object o2) {
        return o1 == null ? o2 == null : o1.equals(o2);
    }

    /**
     * Returns the key's index in entryList, or -(insertionPoint + 1) when the key is absent.
     * Example with list keys [2, 5, 9]: key 5 gives 1, key 4 gives -2 (insert at 1), and key 12
     * gives -4 through the fast path.
     */
    public final int binarySearch(K key) {

        // Comparing with the last key first makes appending ascending keys cost a single
        // comparison. Here low holds the upper end of the range and high the lower end.
        int low = entryList.size() - 1;
        if (low >= 0) {
            int cmp = key.compareTo(entryList.get(low).getKey());

            if (cmp > 0) {
                return -(low + 2); // Insertion point is after the last entry.
            } else if (cmp == 0) {
                return low;
            }
        }

        int high = 0;
        while (high <= low) {
            int mid = (high + low) / 2;
            int cmp = key.compareTo(entryList.get(mid).getKey());

            if (cmp < 0) {
                low = mid - 1;
            } else if (cmp > 0) {
                high = mid + 1;
            } else {
                return mid; // Key found.
            }
        }
        return -(high + 1); // Key not found; the insertion point is high.
    }

    /**
     * Empties both tiers in place, keeping the ArrayList and TreeMap, and skips tiers that are
     * already empty.
     */
    public void clear() {
        ensureMutable();
        if (!entryList.isEmpty()) {
            entryList.clear();
        }
        if (!overflow.isEmpty()) {
            overflow.clear();
        }
    }

    /**
     * binarySearch calls compareTo on the key, so a key of another type throws ClassCastException.
     */
    @Override
    public boolean containsKey(final Object obj) {
        @SuppressWarnings("unchecked")
        final K key = (K) obj;
        return binarySearch(key) >= 0 || overflow.containsKey(key);
    }

    /**
     * Built once and cached, the EntrySet is a live view that reads through to both tiers.
     */
    public Set<Map.Entry<K, V>> entrySet() {
        if (entrySetCache == null) {
            entrySetCache = new EntrySet();
        }
        return entrySetCache;
    }

    /**
     * When list sizes match, compares the maps tier by tier; otherwise it falls back to entry-set
     * equality. Example: maps with arraySize 2 and 3 holding the same three keys have list sizes 2
     * and 3, so their entry sets are compared.
     */
    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        } else if (!(o instanceof SmallSortedMap)) {
            return super.equals(o);
        }

        SmallSortedMap<?, ?> other = (SmallSortedMap<?, ?>) o;
        final int size = size();
        if (size != other.size()) {
            return false;
        }

        final int arraySize = getEntryListSize();
        if (arraySize != other.getEntryListSize()) {
            return entrySet().equals(other.entrySet());
        }

        for (int i = 0; i < arraySize; i++) {
            if (!getEntryAt(i).equals(other.getEntryAt(i))) {
                return false;
            }
        }

        // The overflow is compared only when one exists, which is when the list size differs from
        // the total size.
        if (arraySize != size) {
            return overflow.equals(other.overflow);
        }

        return true;
    }

    @Override
    public V get(final Object obj) {
        @SuppressWarnings("unchecked")
        final K key = (K) obj;
        // Searches the list tier first; only a miss falls through to the overflow lookup.
        int index = binarySearch(key);
        if (index >= 0) {
            return entryList.get(index).getValue();
        }
        return overflow.get(key);
    }

    /**
     * Sums the key-XOR-value hashes of all entries in both tiers. This matches AbstractMap's sum,
     * so it stays consistent with equals against other Map types.
     */
    @Override
    public int hashCode() {
        int h = 0;
        final int listSize = getEntryListSize();
        for (int i = 0; i < listSize; i++) {
            h += entryList.get(i).hashCode();
        }
        if (overflow.size() > 0) {
            h += overflow.hashCode();
        }
        return h;
    }

    @SuppressWarnings("unchecked")
    public V remove(final Object obj) {
        ensureMutable();
        final K key = (K) obj;
        int index = binarySearch(key);
        if (index >= 0) {
            return removeEntryAt(index);
        }
        // An empty overflow may be the shared empty map, so it is skipped instead of being asked
        // to remove.
        if (overflow.isEmpty()) {
            return null;
        }
        return overflow.remove(key);
    }

    @Override
    public int size() {
        return entryList.size() + overflow.size();
    }

    /**
     * Helper method to remove the value at a given index.
     */
    public final V removeEntryAt(final int index) {
        final V removed;
        ensureMutable();
        // After a list removal, the smallest overflow entry fills the freed last slot. Example:
        // with arraySize 2, list [1, 3] and overflow {7, 8}, removing index 0 leaves list [3, 7]
        // and overflow {8}.
        removed = entryList.remove(index).getValue();
        if (!overflow.isEmpty()) {
            // Shift one entry from the head of the map to the end of the list.
            Iterator<Map.Entry<K, V>> iterator = getOverflowMap().entrySet().iterator();
            // The key and value are copied into a list Entry before the overflow entry is removed.
            entryList.add(new Entry(iterator.next()));
            iterator.remove();
        }
        return removed;
    }

    public Map.Entry<K, V> getEntryAt(final int index) {
        return entryList.get(index);
    }

    public int getEntryListSize() {
        return entryList.size();
    }

    @SuppressWarnings("unchecked")
    public Iterable<Map.Entry<K, V>> getOverflowEntries() {
        // Returns the shared empty iterable for an empty overflow, so looping over it creates no
        // TreeMap.
        return overflow.isEmpty() ? (Iterable<Map.Entry<K, V>>) (Iterable) EmptyHolder.emptyIterable : overflow
                .entrySet();
    }

    /**
     * An existing list key has its value replaced in place and the old value returned. A new key
     * whose slot is at or past the capacity goes to the overflow, which also updates a key already
     * stored there. Example: with arraySize 2 and list [2, 5], put 9 goes to the overflow. put 3
     * evicts 5 to the overflow, leaving the list [2, 3].
     */
    public V put(final K key, final V value) {
        ensureMutable();
        int index = binarySearch(key);
        if (index >= 0) {
            return entryList.get(index).setValue(value);
        }

        ensureMutable();
        // On first insert, the shared empty list is replaced with an ArrayList sized to the
        // capacity.
        if (entryList.isEmpty() && !(entryList instanceof ArrayList)) {
            entryList = new ArrayList<Entry>(arraySize);
        }

        int insertionPoint = -(index + 1);
        if (insertionPoint >= arraySize) {
            // put directly in overflow
            return getOverflowMap().put(key, value);
        }
        // if the entryList is full, we need to remove the largest entry (which is at the end of the
        // list) and put it in the overflow
        if (entryList.size() == arraySize) {
            // Evicting before inserting keeps the list at most arraySize long. The removed last
            // entry is the list's largest key, so it still precedes every existing overflow key.
            Entry lastEntryInArray = entryList.remove(arraySize - 1);
            getOverflowMap().put(lastEntryInArray.getKey(), lastEntryInArray.getValue());
        }

        // Returns null because the key was not present.
        entryList.add(insertionPoint, new Entry(key, value));
        return null;
    }

    /**
     * Mutators call this first, so a frozen map throws UnsupportedOperationException before any
     * state changes.
     */
    public final void ensureMutable() {
        if (immutable) {
            throw new UnsupportedOperationException();
        }
    }

    @SuppressWarnings("unchecked")
    public final SortedMap<K, V> getOverflowMap() {
        ensureMutable();
        // Lazily replaces the shared empty map with a TreeMap. Because ensureMutable runs first,
        // the cast never sees the read-only wrapper.
        if (overflow.isEmpty() && !(overflow instanceof TreeMap)) {
            overflow = new TreeMap<K, V>();
        }
        return (SortedMap<K, V>) overflow;
    }

    /**
     * Shared stateless empty iterator and iterable: next throws NoSuchElementException and remove
     * throws UnsupportedOperationException.
     */
    public static class EmptyHolder {
        public static final Iterator<Object> emptyIterator = new Iterator<Object>() {
            public boolean hasNext() {
                return false;
            }

            public Object next() {
                throw new NoSuchElementException();
            }

            public void remove() {
                throw new UnsupportedOperationException();
            }
        };
        public static final Iterable<Object> emptyIterable = new Iterable<Object>() {
            public Iterator<Object> iterator() {
                return emptyIterator;
            }
        };
    }

    @SuppressWarnings("unchecked")
    public static <FieldDescriptorType extends FieldTable.FieldKey<FieldDescriptorType>> SmallSortedMap<FieldDescriptorType, Object> newBuilder(
            final int arraySize) {
        // Returns the builder subclass, which also wraps repeated-key list values when frozen,
        // typed as a plain SmallSortedMap.
        return (SmallSortedMap) new SmallSortedMapBuilder<FieldDescriptorType>(arraySize);
    }

}
