/*
 * A bounded key/value cache that evicts least recently used entries once the summed entry sizes
 * exceed maxSize. A LinkedHashMap in access order keeps the eldest entry at the head. get and put
 * update the running size and counters, and trimToSize removes entries from the head. Subclasses
 * can override sizeOf to weight entries, create to build missing values on get, and entryEvicted
 * to react to removals. Every public method synchronizes on the instance, so these hooks run while
 * the lock is held.
 */
package com.galratix.asdk.core.util;

import java.util.LinkedHashMap;
import java.util.Map;

public class LruCache<K, V>
{
  private int createCount;
  private int evictionCount;
  private int hitCount;
  private int maxSize;
  private final LinkedHashMap<K, V> map;
  private int missCount;
  private int putCount;
  /**
   * Sum of sizeOf over stored entries; with the default sizeOf of 1 it equals the entry count.
   */
  private int size;

  public LruCache(int maxSize)
  {
    if (maxSize <= 0)
      throw new IllegalArgumentException("maxSize <= 0");
    this.maxSize = maxSize;
    // The true access-order flag makes get and put move an entry to the tail, so iteration starts
    // at the least recently used one.
    this.map = new LinkedHashMap<K, V>(0, 0.75F, true);
  }

  private int safeSizeOf(K key, V value)
  {
    int entrySize = sizeOf(key, value);
    if (entrySize < 0)
      throw new IllegalStateException("Negative size: " + key + "=" + value);
    return entrySize;
  }

  // Evicts the eldest entries until the total size is no more than the given limit.
  private void trimToSize(int limit)
  {
    // Example with maxSize 2: put a, put b, get a, then put c raises size to 3 with b at the head,
    // so b is evicted and size returns to 2.
    while (this.size > limit && !this.map.isEmpty())
    {
      Map.Entry<K, V> eldest = this.map.entrySet().iterator().next();
      if (eldest == null)
        break;
      K key = eldest.getKey();
      V value = eldest.getValue();
      this.map.remove(key);
      this.size -= safeSizeOf(key, value);
      this.evictionCount++;
      entryEvicted(key, value);
    }
    // size must equal the sum of sizeOf over stored entries. If sizeOf gives an entry a different
    // result at removal than at insertion, the total drifts and this check throws.
    if (this.size < 0 || (this.map.isEmpty() && this.size != 0))
      throw new IllegalStateException(getClass().getName() + ".sizeOf() is reporting inconsistent results!");
  }

  protected V create(K key)
  {
    return null;
  }

  public final synchronized int createCount()
  {
    return this.createCount;
  }

  protected void entryEvicted(K key, V value)
  {
  }

  public final synchronized void evictAll()
  {
    // A limit of -1 is below any size, including 0, so the loop empties the map even when entries
    // weigh 0.
    trimToSize(-1);
  }

  public final synchronized int evictionCount()
  {
    return this.evictionCount;
  }

  public final synchronized V get(K key)
  {
    if (key == null)
      throw new NullPointerException("key == null");
    V cached = this.map.get(key);
    if (cached != null)
    {
      this.hitCount++;
      return cached;
    }
    this.missCount++;
    // On a miss, create runs under the lock. The default returns null, so nothing is stored and
    // null comes back. A non-null created value is counted, stored and may at once evict others.
    V created = create(key);
    if (created != null)
    {
      this.createCount++;
      this.size += safeSizeOf(key, created);
      this.map.put(key, created);
      trimToSize(this.maxSize);
    }
    return created;
  }

  public final synchronized int hitCount()
  {
    return this.hitCount;
  }

  public final synchronized int maxSize()
  {
    return this.maxSize;
  }

  public final synchronized int missCount()
  {
    return this.missCount;
  }

  public final synchronized V put(K key, V value)
  {
    if ((key == null) || (value == null))
      throw new NullPointerException("key == null || value == null");
    this.putCount++;
    // The new weight is added before the replaced value's weight is subtracted. Replacing a key in
    // a full cache of maxSize 2 passes through 3 and back to 2, and trimToSize runs only
    // afterwards, so nothing is evicted.
    this.size += safeSizeOf(key, value);
    V previous = this.map.put(key, value);
    if (previous != null)
      this.size -= safeSizeOf(key, previous);
    trimToSize(this.maxSize);
    return previous;
  }

  public final synchronized int putCount()
  {
    return this.putCount;
  }

  public final synchronized V remove(K key)
  {
    if (key == null)
      throw new NullPointerException("key == null");
    V previous = this.map.remove(key);
    if (previous != null)
      this.size -= safeSizeOf(key, previous);
    return previous;
  }

  public final synchronized int size()
  {
    return this.size;
  }

  protected int sizeOf(K key, V value)
  {
    return 1;
  }

  public final synchronized Map<K, V> snapshot()
  {
    return new LinkedHashMap<K, V>(this.map);
  }

  @Override
  public final synchronized String toString()
  {
    int accesses = this.hitCount + this.missCount;
    // Integer division: 2 hits and 1 miss give 66, and no accesses give 0.
    int hitPercent = accesses != 0 ? this.hitCount * 100 / accesses : 0;
    return String.format("LruCache[maxSize=%d,hits=%d,misses=%d,hitRate=%d%%]", Integer.valueOf(this.maxSize),
        Integer.valueOf(this.hitCount), Integer.valueOf(this.missCount), Integer.valueOf(hitPercent));
  }
}
