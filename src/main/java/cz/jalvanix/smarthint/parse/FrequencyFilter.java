package cz.jalvanix.smarthint.parse;

import cz.jalvanix.fileutil.BoundedQueue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Queue;
import java.util.Set;

/**
 * Frequency hint filter.
 * Only values found at least the given number of times are returned.
 */
public final class FrequencyFilter<T> {

    // Internal hint frequency queue
    public Queue<T> items;

    // Hint queue with min. frequency (def. 2)
    private int minCount;

    // Text filters to be applied
    private List<Filter<T>> filters;

    /**
     * minCount is the number of occurrences before a value is returned.
     */
    public FrequencyFilter(int minCount) {
        items = BoundedQueue.create();
        filters = new ArrayList<Filter<T>>();
        this.minCount = minCount;
    }

    public FrequencyFilter() {
        this(2);
    }

    /**
     * Returns each value queued at least minCount times and leaves the rest for later calls.
     * Example: minCount 2 with queue [a, b, a] returns [a] and leaves [b].
     */
    final List<T> drainFrequent() {
        List<T> returns = new ArrayList<T>();

        /* Naive implementation */
        Set<T> keys = new HashSet<T>(items);
        for (T value: keys) {
            // Each distinct value is counted over the whole queue, so the cost grows with distinct
            // values times queue length.
            int occurrences = Collections.frequency(items, value);
            if (occurrences >= minCount) {
                // Removing every copy means a returned value needs minCount new occurrences before
                // it is returned again.
                items.removeAll(Collections.singleton(value));
                returns.add(value);
            }
        }

        return returns;
    }

    /**
     * Keeps the values that every filter accepts. With no filters everything passes. The queue is
     * not touched here.
     */
    final List<T> filter(List<T> values) {
        List<T> result = new ArrayList<T>();
        for(T value : values) {
            boolean isValid = true;

            for (Filter<T> filter : filters) {
                // The first rejection decides, so later filters are skipped.
                if (!filter.test(value)) { // the value is rejected
                    isValid = false;
                    break;
                }
            }

            if (isValid) {
                result.add(value);
            }
        }
        return result;
    }

    public final void addFilter(Filter<T> filter) {
        filters.add(filter);
    }
}
