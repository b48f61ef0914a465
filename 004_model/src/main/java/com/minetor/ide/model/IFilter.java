/*
 * Predicate that Storage.get(IFilter) uses to choose which items to keep.
 */
package com.minetor.ide.model;

public interface IFilter<T> {

  boolean filter(T value);

}
