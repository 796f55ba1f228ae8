package unnamed;

import java.lang.invoke.VarHandle;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;

public abstract class ByteUtil {

  /** The charset used to encode strings as UTF-8 bytes. */
	public static final Charset UTF_8;

	public static final byte[] EMPTY_BYTES;

  static {
    Charset.forName("US-ASCII");
    UTF_8 = Charset.forName("UTF-8");
    Charset.forName("ISO-8859-1");
    EMPTY_BYTES = new byte[0];
    ByteBuffer.wrap(EMPTY_BYTES);

    // Reader over the empty array with no size limit, checked once at class load.
    ByteReader reader = new ByteReader();
    reader.sizeLimit = Integer.MAX_VALUE;
    reader.buffer = EMPTY_BYTES; reader.limit = 0; reader.position = 0; reader.startPosition = 0;
	VarHandle.storeStoreFence();
    try {
      // A ProtoException from this limit is rethrown through ErrorThrower.
      reader.pushLimit(0);
    } catch (ProtoException e) {
      ErrorThrower.rethrow(e);
    }

  }

  /**
   * Verifies that {@code reference} is not null.
   *
   * @param reference the nullable reference
   * @param message message describing why it was expected to be non-null
   */
  public static void checkNotNull(Object reference, String message) {
	  if (reference == null) {
      ErrorThrower.throwNullPointer(message);
    }
  }

	public static int hashLong(long l) {
		// Folds the high 32 bits into the low 32 by XOR. Example: 0x100000001 gives 1 ^ 1 = 0.
		return (int) (l ^ l >>> 32);
	}
}
