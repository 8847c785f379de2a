package app.ui2;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.IntArray;

public class IdPool {

    public final IntArray usedIds = new IntArray(false, 8);
    public int nextId;

    public IdPool() {
        nextId = MathUtils.random.nextInt();
    }

    /** Removes an id from the pool. It can be used again after being removed. */
    public boolean releaseId(int id) {
        boolean removed = false;

        int[] usedIds;
        int i = 0;
        IntArray usedIdsL = this.usedIds;
        int n = usedIdsL.size;
        usedIds = usedIdsL.items;
        // Only the first matching entry is removed; returns false when the id was not in the pool.
        while (i < n) {
            if (usedIds[i] == id) {
                usedIdsL.removeIndex(i);
                removed = true;
                break;
            }
            i++;
        }

        return removed;
    }

    public boolean hasIds() {
        return usedIds.size > 0;
    }

    /** generates a non-zero id unique in this pool until that id is passed to releaseId */
    public int obtainId() {
        int id;
        boolean unused;
        boolean added;
        boolean contained;
        do {
            // nextId++ wraps past Integer.MAX_VALUE into negative values; zero is always skipped.
            id = nextId++;
            unused = id != 0;
            if (unused) {
                IntArray usedIdsL = this.usedIds;
                int idsIndex = usedIdsL.size - 1;
                int[] usedIds = usedIdsL.items;
                // Scans every used id on each try, so the cost grows with the number of ids in
                // use.
                while (true) {
                    if (idsIndex >= 0) {
                        int usedId = usedIds[idsIndex--];
                        if (usedId == id) {
                            contained = true;
                            break;
                        }
                    } else {
                        contained = false;
                        break;
                    }
                }
                unused = !contained;
            }

            added = false;
            if (unused) {
                this.usedIds.add(id);
                added = true;
            }
        } while (!added);
        return id;
    }

    /** The same as hasIds (the board's animator calls it by this name). */
    public boolean isBusy() {
        return hasIds();
    }

    /** The same as obtainId. */
    public int acquire() {
        return obtainId();
    }

    /** The same as releaseId. */
    public boolean release(int id) {
        return releaseId(id);
    }

    public void clearIds() {
        // Only the size is reset; old entries stay in the array but fall outside the range that is
        // scanned.
        usedIds.size = 0;
    }

    /** The same as hasIds. */
    public boolean isLoaded() {
        return hasIds();
    }

    /** The same as obtainId. */
    public int fetch() {
        return obtainId();
    }

    /** The same as clearIds. */
    public void update() {
        clearIds();
    }
}
