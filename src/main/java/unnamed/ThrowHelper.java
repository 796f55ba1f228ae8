package unnamed;

import androidx.work.impl.model.WorkSpec;

import com.google.android.gms.internal.fido.zzhf;
import com.google.android.gms.internal.play_billing.zzhb;
import com.google.common.base.VerifyException;

import java.io.IOException;
import java.util.List;

/**
 * Static helpers that each end by throwing, so callers can treat them as not returning. The
 * rethrow helper lets a checked IOException or zzhb pass out of methods without a throws clause.
 * apply passes its argument, cast to List, to WorkSpec.a.
 */
public final class ThrowHelper implements ActivityResultRegistryFactory {
   public static void throwInvalidArgument(int capacity, int suffix, Object prefix) {
      // capacity only sizes the StringBuilder. The message is prefix followed by suffix.
      throw new IllegalArgumentException((new StringBuilder(capacity)).append(prefix).append(suffix).toString());
   }

   public static void throwNullSubfield(int subfield, Object source) {
      String message = "Source subfield " + subfield + " is present but null: " + source.toString();
      throw new IllegalStateException(message);
   }

   public static void throwInvalidInteger(long value, Object suffix) throws zzhf {
      throw new zzhf("Integer value " + value + suffix);
   }

   public static void throwVerifyFailure(String message) {
      throw new VerifyException(message);
   }

   public static void throwUnchecked(Throwable cause) {
      throw new RuntimeException(cause);
   }

   public static void throwIoFailure(String message) {
      // rethrow itself throws, so the outer throw is never reached. It only marks the line as
      // ending the method.
      throw rethrow(new IOException(message));
   }

   public static void throwParseFailure(String message) {
      throw rethrow(new zzhb(message));
   }

   @Override
   public Object apply(Object list) {
      return WorkSpec.a((List)list);
   }

   // Throws a checked exception without declaring it
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      // T is erased, so this cast is not checked at run time and the original throwable propagates
      // unchanged.
      throw (T) thrown;
   }
}
