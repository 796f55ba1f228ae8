package unnamed;

import java.io.Serializable;

public final class SafeLazy
    implements s60, Serializable {
  public ZeroArgFunction initializer;
  public volatile Object value;
  public Object lock;

  /**
   * Double-checked initialization, where h3.j means "not computed". Once value is set, the
   * volatile read skips the lock.
   */
  public final Object a() {
    Object result;
    Object v = this.value;
    h3 uninitialized = h3.j;
    if (v != uninitialized) {
      return v;
    }
    synchronized (this.lock) {
      result = this.value;
      if (result == uninitialized) {
        ZeroArgFunction initializer = this.initializer;
        initializer.getClass();
        result = initializer.invoke();
        this.value = result;
        // Clearing the initializer releases whatever it captured; it is never invoked twice.
        this.initializer = null;
      }
    }
    return result;
  }

  @Override
  public final String toString() {
    // toString never triggers initialization.
    if (this.value != h3.j) {
      return String.valueOf(this.a());
    }
    return "Lazy value not initialized yet.";
  }
}
