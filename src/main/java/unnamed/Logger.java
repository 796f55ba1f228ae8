package unnamed;

import android.content.Context;

import androidx.work.impl.utils.PreferenceUtils;

import com.google.android.datatransport.Transformer;
import com.google.firebase.FirebaseCommonRegistrar;
import com.google.firebase.components.DependencyException;
import com.google.firebase.messaging.TopicSubscriptionClient;
import com.google.firebase.messaging.reporting.MessagingClientEventExtension;
import com.google.firebase.platforminfo.LibraryVersionComponent;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.NoSuchElementException;

/**
 * kind is fixed at construction and picks the branch in apply, createConnection and extract;
 * unlisted kinds fall to each method's default branch.
 */
public final class Logger implements LibraryVersionComponent.VersionExtractor, Transformer, ActivityResultRegistryFactory,
        TopicSubscriptionClient.HttpConnectionFactory {
    public final int kind;

    public Logger(int kind) {
        super();
        this.kind = kind;
    }

    /**
     * The static helpers below never return normally; each joins its arguments into a message in
     * the order appended, often with prefix first despite parameter order.
     */
    public static void throwAssertion() {
        throw new AssertionError();
    }

    public static void throwIllegalArgument(String message) {
        throw new IllegalArgumentException(message);
    }

    public static void throwIllegalArgumentCause(Throwable cause) {
        throw new IllegalArgumentException(cause);
    }

    public static void throwIllegalArgumentEmpty() {
        throw new IllegalArgumentException();
    }

    /**
     * Appends to the caller's builder, so the builder is changed before the throw.
     */
    public static void throwIllegalArgumentFromBuilder(StringBuilder sb, Object part1, Object part2) {
        sb.append(part1);
        sb.append(part2);
        throw new IllegalArgumentException(sb.toString());
    }

    /**
     * Message is prefix followed by value's string form; a null value prints as "null".
     */
    public static void throwIllegalArgumentWithMessage(Object value, String prefix) {
        throw new IllegalArgumentException(new StringBuilder(prefix).append(value).toString());
    }

    public static void throwIllegalArgumentWithValues(Object part1, Object part2, Object part3) {
        throw new IllegalArgumentException("" + part1 + part2 + part3);
    }

    public static void throwUnsupported() {
        throw new UnsupportedOperationException();
    }

    public static void throwIllegalStateWithValues(Object part1, Object part2, Object part3, Throwable cause) {
        String message = "" + part1 + part2 + part3;
        throw new IllegalStateException(message, cause);
    }

    /**
     * Message order is prefix, number, part1, part2, unlike the parameter order.
     */
    public static void throwJsonSyntax(Object part1, String prefix, int number, Object part2) {
        String message = new StringBuilder(prefix).append(number).append(part1).append(part2).toString();
        throw new JsonSyntaxException(message);
    }

    public static void throwIllegalStateWithThreeParts(Object part1, String prefix, Object part2, Object part3) {
        throw new IllegalStateException(new StringBuilder(prefix).append(part1).append(part2).append(part3).toString());
    }

    public static void throwIllegalArgumentWithFourParts(Object part1, String prefix, Object part2, Object part3, Object part4) {
        throw new IllegalArgumentException(new StringBuilder(prefix).append(part1).append(part2).append(part3).append(part4).toString());
    }

    public static void throwDependency(String prefix, Object part1, Object part2) {
        throw new DependencyException(new StringBuilder(prefix).append(part1).append(part2).toString());
    }

    /**
     * Only prefix and value form the message; cause becomes the cause.
     */
    public static void throwRuntime(String prefix, Object value, Throwable cause) {
        throw new RuntimeException(new StringBuilder(prefix).append(value).toString(), cause);
    }

    /**
     * Mutates the passed builder before throwing.
     */
    public static void throwIllegalStateFromBuilder(StringBuilder sb, Object value) {
        sb.append(value);
        String message = sb.toString();
        throw new IllegalStateException(message);
    }

    public static void throwIllegalStateWithMessage(Object value, String prefix) {
        throw new IllegalStateException(new StringBuilder(prefix).append(value).toString().toString());
    }

    public static void throwIllegalStateWithFourParts(Object part1, String prefix, Object part2, Object part3, Object part4) {
        throw new IllegalStateException(new StringBuilder(prefix).append(part1).append(part2).append(part3).append(part4).toString());
    }

    public static void throwNullPointer(String message) {
        throw new NullPointerException(message);
    }

    public static void throwIllegalArgumentWithPair(String prefix, Object part1, Object part2) {
        throw new IllegalArgumentException(new StringBuilder(prefix).append(part1).append(part2).toString());
    }

    public static void throwNoSuchElement() {
        throw new NoSuchElementException();
    }

    public static void throwIllegalStateWithSuffix(Object value, String prefix) {
        throw new IllegalStateException(new StringBuilder(prefix).append(value).toString());
    }

    public static void throwClassCast() {
        throw new ClassCastException();
    }

    public static void throwIllegalStateWithValue(Object value, String prefix) {
        String message = new StringBuilder(prefix).append(value).toString();
        throw new IllegalStateException(message);
    }

    @Override
    public final Object apply(final Object input) {
        switch (this.kind) {
            // Kind 13 serializes the extension to bytes; every other kind requires a Long input.
            case 13:
                return ((MessagingClientEventExtension) input).toByteArray();
            default:
                return PreferenceUtils.a((Long) input);
        }
    }

    @Override
    public final HttpURLConnection createConnection(final URL url) throws IOException {
        switch (this.kind) {
            // Kind 24 calls a; every other kind calls b.
            case 24:
                return TopicSubscriptionClient.a(url);
            default:
                return TopicSubscriptionClient.b(url);
        }
    }

    @Override
    public final String extract(final Object input) {
        // Input must be a Context; kinds 0 and 1 have their own extractors, all others share the
        // default.
        final int kind = this.kind;
        final Context context = (Context) input;
        switch (kind) {
            case 0: {
                return FirebaseCommonRegistrar.b(context);
            }
            case 1: {
                return FirebaseCommonRegistrar.d(context);
            }
            default: {
                return FirebaseCommonRegistrar.a(context);
            }
        }
    }
}
