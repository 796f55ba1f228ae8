package unnamed;

/**
 * The activity as the owner of the common dialogs.
 */
public interface DialogHost
{
}
