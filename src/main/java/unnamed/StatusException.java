/*
 * Carries code both in the message, as in "Drive step failed: 5", and as a field that callers can
 * test.
 */
package unnamed;

/**
 * A Drive step that could not go on. code tells which: 0 a folder with no id, 1 a listing that
 * failed, 4 and 5 a folder that could not be resolved.
 */
public final class StatusException extends Exception
{
    public final int code;

    public StatusException(int code)
    {
        super("Drive step failed: " + code);
        this.code = code;
    }
}
