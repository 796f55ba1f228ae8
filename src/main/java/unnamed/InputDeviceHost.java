package unnamed;

/**
 * The activity as the owner of the input device detector.
 */
public interface InputDeviceHost
{
}
