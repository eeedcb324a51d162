package cz.jalvanix.fileutil;

import java.util.AbstractQueue;
import java.util.ArrayDeque;
import java.util.Iterator;
import java.util.Queue;

/**
 * Queue with fixed capacity. When the queue is filled up, older items are discarded.
 *
 * @param <E> type of the queue item
 */
public final class BoundedQueue<E> extends AbstractQueue<E> {

  /**
   * Fixed at 20 by the constructor. With a capacity of 0, offer would silently drop every item.
   */
  private final int capacity;
  private final Queue<E> items = new ArrayDeque<>(20);

  private BoundedQueue() {
    capacity = 20;
  }

  public static <E> BoundedQueue<E> create() {
    return new BoundedQueue<>();
  }

  @Override public final Iterator<E> iterator() {
    return items.iterator();
  }

  /**
   * When full, the head (oldest item) is removed before the add, so size never exceeds capacity.
   * Always returns true, even when nothing is stored. ArrayDeque rejects null items with
   * NullPointerException.
   */
  @Override public final boolean offer(E e) {
    if (capacity != 0) {
      if (size() == capacity) {
        items.remove();
      }

      items.add(e);
    }

    return true;
  }

  @Override public final E peek() { return items.peek(); }

  @Override public final E poll() { return items.poll(); }

  @Override public final int size() { return items.size(); }
}
