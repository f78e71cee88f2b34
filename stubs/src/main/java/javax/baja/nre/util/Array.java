/*
 * Stand-in for Niagara's javax.baja.nre.util.Array: a growable list that
 * trims to a typed Java array.
 */
package javax.baja.nre.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class Array<T>
  implements Iterable<T>
{
  public Array() { this(Object.class); }

  public Array(Class<?> of) { this.of = of; }

  @SuppressWarnings("unchecked")
  public Array(T[] items)
  {
    this(items.getClass().getComponentType());
    list.addAll(Arrays.asList(items));
  }

  public void add(T item) { list.add(item); }

  public void add(int index, T item) { list.add(index, item); }

  public void addAll(T[] items) { list.addAll(Arrays.asList(items)); }

  public void addAll(Array<? extends T> items) { list.addAll(items.list); }

  public T get(int index) { return list.get(index); }

  public void set(int index, T item) { list.set(index, item); }

  public T remove(int index) { return list.remove(index); }

  public boolean remove(T item) { return list.remove(item); }

  public boolean contains(T item) { return list.contains(item); }

  public int indexOf(T item) { return list.indexOf(item); }

  public int lastIndexOf(T item) { return list.lastIndexOf(item); }

  /** Sorts the (comparable) items in place; returns this Array. */
  @SuppressWarnings("unchecked")
  public Array<T> sort()
  {
    list.sort(null);
    return this;
  }

  /** A new Array of the items in the comparator's order. */
  @SuppressWarnings("unchecked")
  public Array<T> sort(java.util.Comparator<? super T> c)
  {
    Array<T> sorted = new Array<>(of);
    sorted.list.addAll(list);
    sorted.list.sort(c);
    return sorted;
  }

  public int size() { return list.size(); }

  public boolean isEmpty() { return list.isEmpty(); }

  public void clear() { list.clear(); }

  public T first() { return list.isEmpty() ? null : list.get(0); }

  public T last() { return list.isEmpty() ? null : list.get(list.size() - 1); }

  public Iterator<T> iterator() { return list.iterator(); }

  /** The items as an array of the component class given at construction. */
  @SuppressWarnings("unchecked")
  public T[] trim()
  {
    return list.toArray((T[])java.lang.reflect.Array.newInstance(of, list.size()));
  }

  public Object[] toArray(Object[] a) { return list.toArray(a); }

  private final Class<?> of;
  private final List<T> list = new ArrayList<>();
}
