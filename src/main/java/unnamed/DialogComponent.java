/*
 * Interface extending CoroutineJob that declares no further methods.
 */
package unnamed;

public interface DialogComponent extends CoroutineJob
{
}
