package unnamed;

/** Exception containing a message. */
public final class MessageException extends ErrorBase {
    /**
     * Creates a new {@code MessageException} with the given message.
     *
     * @param msg exception message.
     */
    public MessageException(String msg) {
        // The message goes to ErrorBase as is; no other state is kept.
        super(msg);
    }
}
