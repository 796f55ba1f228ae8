package unnamed;

/**
 * Thrown when a character sequence contains an unpaired UTF-16 surrogate code unit.
 */
public final class UnpairedSurrogateException extends IllegalArgumentException {
	
  /**
   * Example message: "Unpaired surrogate at index 3 of 10".
   */
  public UnpairedSurrogateException(int index, int size) {
    super(
		"Unpaired surrogate at index "
		+ index +
        " of " + size);
  }
}
