/*
 * Mutable box holding one value of type T, which may be null, read and replaced through its getter
 * and setter.
 */
package talnevia.nightowlsafe.utils;

public class ValueHolder<T> {

  private T value;

  public ValueHolder(T value) {
    this.value = value;
  }

  public T getValue() {
    return value;
  }

  public void setValue(T value) {
    this.value = value;
  }

}
