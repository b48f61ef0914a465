/*
 * Holds a list of values behind synchronized methods, so several threads can add to, clear and
 * read one shared instance. Readers get new lists, so changing a returned list never alters the
 * stored list.
 */
package com.minetor.ide.model;

import com.minetor.ide.logging.Log;

import java.io.Serializable;
import java.lang.invoke.MethodHandles;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class Storage<T> implements Serializable {

  private List<T> storage_;



  private Storage() { }

  public static <T> Storage<T> factory() {
    Log.debug("create " + MethodHandles.lookup().lookupClass().getSimpleName());

    Storage<T> result = new Storage<T>();
    result.storage_ = new ArrayList<T>();
    return result;
  }

  public synchronized void add(T value) {
    // A single null is skipped, but add(Collection) stores any nulls inside the collection.
    if(value != null) {
      Log.debug("adding single value to storage");
      storage_.add(value);
    } else {
      Log.debug("attempt to add null value");
    }
  }

  public synchronized void add(Collection<T> values) {
    if(values != null) {
      Log.debug("adding " + values.size() + " values to storage");
      storage_.addAll(values);
    } else {
      Log.debug("attempt to add null values");
    }
  }

  public synchronized void clear() {
    Log.debug("clearing storage");
    storage_.clear();
  }

  public synchronized List<T> get() {
    List<T> result = new ArrayList<T>();
    result.addAll(storage_);
    return result;
  }

  /**
   * Runs the filter on each item while holding the lock, and keeps the items it accepts in their
   * stored order.
   */
  public synchronized List<T> get(IFilter<T> filter) {
    List<T> result = new ArrayList<T>();

    for(T item : storage_ ) {
      if(filter.filter(item)) {
        result.add(item);
      }
    }

    return result;
  }

  public synchronized boolean isEmpty() {
    boolean result = storage_.isEmpty();
    Log.debug("is storage empty: " + result);
    return result;
  }

}
