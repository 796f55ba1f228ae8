/*
 * Lifecycle holder that also exposes a saved-state store.
 */
package unnamed;

public interface SavedStateOwner extends LifecycleHolder {
	SavedStateStore getSavedStateRegistry();
}
