package unnamed;

/**
 * Marks an object that ImmersiveDialogFragment tells about every other dialog starting and
 * stopping; LoadingDialogFragment is the one that registers.
 */
public interface GlobalDialogCallback
{
}
