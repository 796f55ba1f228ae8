/*
 * Serves two roles. Static helpers concatenate their arguments into a message and throw one chosen
 * exception type, never returning normally. An instance carries a `kind`, fixed at construction,
 * that picks what each implemented interface method does. apply, createConnection and extract each
 * switch on kind and send any unlisted value to a default branch. So one instance answers every
 * interface, whatever kind it was built for.
 */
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

public final class Logger implements LibraryVersionComponent.VersionExtractor, Transformer, ActivityResultRegistryFactory,
        TopicSubscriptionClient.HttpConnectionFactory {
    /**
     * Chooses the branch: 13 selects serialisation in apply, 24 the first factory in
     * createConnection, and 0 or 1 specific extractors. Every other value takes the defaults.
     */
    public final int kind;

    public Logger(int i) {
        super();
        this.kind = i;
    }

    /**
     * Each helper below always throws, so code after a call never runs, though the compiler cannot
     * tell.
     */
    public static void throwAssertion() {
        throw new AssertionError();
    }

    public static void throwIllegalArgument(String str) {
        throw new IllegalArgumentException(str);
    }

    public static void throwIllegalArgumentCause(Throwable th) {
        throw new IllegalArgumentException(th);
    }

    public static void throwIllegalArgumentEmpty() {
        throw new IllegalArgumentException();
    }

    /**
     * Appends to the caller's builder, which stays modified. For example, a builder holding "bad:
     * " with 3 and "x" gives the message "bad: 3x".
     */
    public static void throwIllegalArgumentFromBuilder(StringBuilder sb, Object obj, Object obj2) {
        sb.append(obj);
        sb.append(obj2);
        throw new IllegalArgumentException(sb.toString());
    }

    public static void throwIllegalArgumentWithMessage(Object obj, String str) {
        // The message is str followed by obj; for example, (5, "size=") gives "size=5".
        throw new IllegalArgumentException(new StringBuilder(str).append(obj).toString());
    }

    public static void throwIllegalArgumentWithValues(Object obj, Object obj2, Object obj3) {
        // The empty-string prefix forces string concatenation, and null arguments appear as
        // "null".
        throw new IllegalArgumentException("" + obj + obj2 + obj3);
    }

    public static void throwUnsupported() {
        throw new UnsupportedOperationException();
    }

    public static void throwIllegalStateWithValues(Object obj, Object obj2, Object obj3, Throwable th) {
        String str = "" + obj + obj2 + obj3;
        throw new IllegalStateException(str, th);
    }

    public static void throwJsonSyntax(Object obj, String str, int i, Object obj2) {
        // Joins the parts in the order str, i, obj, obj2, so the int precedes the first object.
        // For example, ("x", "at ", 4, "!") gives "at 4x!".
        String message = new StringBuilder(str).append(i).append(obj).append(obj2).toString();
        throw new JsonSyntaxException(message);
    }

    public static void throwIllegalStateWithThreeParts(Object obj, String str, Object obj2, Object obj3) {
        // Joins the parts in the order str, obj, obj2, obj3, with str first even though it is the
        // second parameter.
        throw new IllegalStateException(new StringBuilder(str).append(obj).append(obj2).append(obj3).toString());
    }

    public static void throwIllegalArgumentWithFourParts(Object obj, String str, Object obj2, Object obj3, Object obj4) {
        throw new IllegalArgumentException(new StringBuilder(str).append(obj).append(obj2).append(obj3).append(obj4).toString());
    }

    /**
     * Throws the Firebase components DependencyException with str, obj and obj2 joined.
     */
    public static void throwDependency(String str, Object obj, Object obj2) {
        throw new DependencyException(new StringBuilder(str).append(obj).append(obj2).toString());
    }

    public static void throwRuntime(String str, Object obj, Throwable th) {
        // Only str and obj form the message; th is kept as the cause.
        throw new RuntimeException(new StringBuilder(str).append(obj).toString(), th);
    }

    /**
     * Like throwIllegalArgumentFromBuilder, but it appends one object and throws
     * IllegalStateException.
     */
    public static void throwIllegalStateFromBuilder(StringBuilder sb, Object obj) {
        sb.append(obj);
        String message = sb.toString();
        throw new IllegalStateException(message);
    }

    public static void throwIllegalStateWithMessage(Object obj, String str) {
        throw new IllegalStateException(new StringBuilder(str).append(obj).toString().toString());
    }

    public static void throwIllegalStateWithFourParts(Object obj, String str, Object obj2, Object obj3, Object obj4) {
        throw new IllegalStateException(new StringBuilder(str).append(obj).append(obj2).append(obj3).append(obj4).toString());
    }

    public static void throwNullPointer(String str) {
        throw new NullPointerException(str);
    }

    /**
     * Joins str, obj, obj2 in that order.
     */
    public static void throwIllegalArgumentWithPair(String str, Object obj, Object obj2) {
        throw new IllegalArgumentException(new StringBuilder(str).append(obj).append(obj2).toString());
    }

    public static void throwNoSuchElement() {
        throw new NoSuchElementException();
    }

    public static void throwIllegalStateWithSuffix(Object obj, String str) {
        // Builds the same message as throwIllegalStateWithMessage, str followed by obj.
        throw new IllegalStateException(new StringBuilder(str).append(obj).toString());
    }

    public static void throwClassCast() {
        throw new ClassCastException();
    }

    public static void throwIllegalStateWithValue(Object obj, String str) {
        String message = new StringBuilder(str).append(obj).toString();
        throw new IllegalStateException(message);
    }

    @Override
    public final Object apply(final Object o) {
        // Kind 13 serialises a messaging event extension to bytes. Every other kind casts the
        // argument to Long, so other input throws ClassCastException, and passes it to
        // PreferenceUtils.a.
        switch (this.kind) {
            case 13:
                return ((MessagingClientEventExtension) o).toByteArray();
            default:
                return PreferenceUtils.a((Long) o);
        }
    }

    @Override
    public final HttpURLConnection createConnection(final URL url) throws IOException {
        // Kind 24 opens the connection through TopicSubscriptionClient.a; every other kind uses
        // TopicSubscriptionClient.b.
        switch (this.kind) {
            case 24:
                return TopicSubscriptionClient.a(url);
            default:
                return TopicSubscriptionClient.b(url);
        }
    }

    @Override
    public final String extract(final Object o) {
        final int kind = this.kind;
        final Context context = (Context) o;
        // The argument must be a Context. Kind 0 goes to FirebaseCommonRegistrar.b, kind 1 to d,
        // and any other kind to a.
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
