package unnamed;

/**
 * Type of the cloud activity's cloudSaveHelper field, which nothing sets or reads.
 */
public final class CloudSaveHelper
{
}
