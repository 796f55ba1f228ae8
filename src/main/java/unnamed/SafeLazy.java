/*
 * Computes its value on the first a() call with double-checked locking. h3.j marks the
 * uninitialized state, and the volatile value field is read without locking first. The initializer
 * runs once under lock and is then dropped.
 */
package unnamed;

import java.io.Serializable;

public final class SafeLazy
    implements s60, Serializable {
  public ZeroArgFunction initializer;
  public volatile Object value;
  public Object lock;

  public final Object a() {
    Object value2;
    Object v = this.value;
    h3 obj = h3.j;
    if (v != obj) {
      return v;
    }
    // lock must be set before the first call that finds the value uninitialized.
    synchronized (this.lock) {
      value2 = this.value;
      if (value2 == obj) {
        ZeroArgFunction a2 = this.initializer;
        a2.getClass();
        value2 = a2.invoke();
        this.value = value2;
        // Nulling the initializer after its one run releases whatever it captured.
        this.initializer = null;
      }
    }
    return value2;
  }

  @Override
  public final String toString() {
    // Only formats a value that is already computed, so toString never runs the initializer.
    if (this.value != h3.j) {
      return String.valueOf(this.a());
    }
    return "Lazy value not initialized yet.";
  }
}
