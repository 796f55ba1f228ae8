/*
 * Carries a value through a chain of predicate checks, where classId 0 marks an instance that has
 * already failed. checkThat runs a predicate on the held value. When the predicate returns false,
 * checkThat returns a new failed instance holding the same value and outcome plus a
 * ValidationException with a trimmed stack trace. getOrThrow later returns the value or acts on
 * the stored outcome's ordinal.
 */
package unnamed;

import java.lang.invoke.VarHandle;
import java.util.ArrayList;
import java.util.Collection;

public final class CheckedValue extends BaseMessage {
    public Object actual;
    public ReportMode outcome;
    public Object failure;
    /**
     * 0 marks a failed instance. Any other value means every check so far has passed.
     */
    public final int classId;

    public CheckedValue(int classId) {
        this.classId = classId;
    }

    /**
     * A failed instance returns itself unchanged, so later checks never run their predicates.
     * Otherwise a true predicate result returns this. The result is unboxed as Boolean, so a null
     * result throws NullPointerException.
     */
    @Override
    public final BaseMessage checkThat(String predicateDescription, ValueFunction predicate) {
        CheckedValue message = this;
        switch (this.classId) {
            case 0:
                break;
            default: {
                Object actual = this.actual;
                if ((Boolean) predicate.invoke(actual)) {
                    break;
                }
                ReportMode kind = this.outcome;
                actual.getClass();
                message = new CheckedValue(0);
                message.actual = actual;
                message.outcome = kind;

                Throwable t = new ValidationException(predicateDescription + " value: " + actual);

                // The trimmed trace keeps the last trace.length - 2 frames. For example, a 5-frame
                // trace keeps frames 2 to 4. Traces of two frames or fewer become empty.
                StackTraceElement[] trace = t.getStackTrace();

                trace.getClass();
                // Keep only the last elements of the stack trace
                int elementsToKeep = trace.length - 2;
                if (elementsToKeep < 0) {
                    elementsToKeep = 0;
                }
                if (elementsToKeep >= 0) {
                    Collection result;
                    if (elementsToKeep == 0) {
                        result = EmptyCollections.EMPTY_LIST;
                    } else {
                        int size = trace.length;
                        if (elementsToKeep >= size) {
                            result = ArrayHelpers.toList(trace);
                        } else if (elementsToKeep == 1) {
                            result = CollectionHelpers.listOf(trace[size - 1]);
                        } else {
                            ArrayList list = new ArrayList(elementsToKeep);
                            for (int i = size - elementsToKeep; i < size; i++) {
                                list.add(trace[i]);
                            }
                            result = list;
                        }
                    }
                    t.setStackTrace((StackTraceElement[]) result.toArray(new StackTraceElement[0]));

                    message.failure = t;

                    // Orders the writes to the new instance's fields before the instance is
                    // returned.
                    VarHandle.storeStoreFence();
                    break;
                }
                ThrowHelper.throwIllegalArgument(
                        PathUtils.concat(elementsToKeep, "Requested element count ", " is less than zero."));
                message = null;
                break;
            }
        }
        return message;
    }

    /**
     * For a failed instance the outcome's ordinal decides the result. Ordinal 0 throws the stored
     * ValidationException. Ordinal 1 calls toString on the value and returns null. Ordinal 2
     * returns null. Any other ordinal throws UnmatchedBranchException. Instances that have not
     * failed return the value.
     */
    @Override
    public final Object getOrThrow() {
        try {
            switch (this.classId) {
                case 0: {
                    int ordinal = this.outcome.ordinal();
                    if (ordinal == 0) {
                        throw (ValidationException) this.failure;
                    }
                    if (ordinal != 1) {
                        if (ordinal != 2) {
                            throw new UnmatchedBranchException();
                        }
                    } else {
                        Object actual = this.actual;
                        actual.getClass();
                        actual.toString();
                    }
                    return null;
                }
                default:
                    return this.actual;
            }
        } catch (Throwable thrown) {
            // Every throwable, checked ones included, leaves through sneakyThrow as the same
            // object, so callers need no throws clause.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so this rethrows the original object unchanged. The
        // RuntimeException return type lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }
}
