package unnamed;

import androidx.activity.result.ActivityResultRegistry;
import androidx.fragment.app.Fragment;

import java.util.concurrent.atomic.AtomicReference;

/** Registers a fragment's activity result callback and stores what the registry returns. */
public final class FragmentResultLauncher extends LauncherBase {
    /** Contract used for the activity result. */
    public ResultContract contract;
    /** Fragment owning the launcher. */
    public Fragment fragment;
    /** Supplier of the registry instance. */
    public ActivityResultRegistryFactory registryFactory;
    /** Callback invoked with the activity result. */
    public ActivityResultCallbackType callback;
    /** Holds the result of the registration. */
    public AtomicReference resultRef;

    /**
     * Each call generates a fresh key from the fragment's counter. It registers again and
     * overwrites resultRef with the latest registration.
     */
    @Override
    public void onPreAttached() {
        Fragment frag = this.fragment;
        String key = frag.generateActivityResultKey();
        ActivityResultRegistry registry = (ActivityResultRegistry) this.registryFactory.apply(null);
        this.resultRef.set(registry.d(key, frag, this.contract, this.callback));
    }
}
