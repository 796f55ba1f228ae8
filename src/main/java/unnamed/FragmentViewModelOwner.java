/*
 * Supplies a fragment's lifecycle, saved-state registry, view model store and default creation
 * extras, and builds the lifecycle and saved-state objects lazily. getLifecycle,
 * getSavedStateRegistry and getViewModelStore call ensureInitialized first. It builds those
 * objects once and then runs pendingRunnable. The extras map holds the application when unwrapping
 * the context finds one, plus the fragment, this owner and the fragment's arguments.
 */
package unnamed;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;

import androidx.fragment.app.Fragment;

import java.lang.invoke.VarHandle;
import java.util.Map;

public final class FragmentViewModelOwner implements a30, am0, hw0 {
    public androidx.lifecycle.a lifecycleRegistry;
    public androidx.fragment.app.i pendingRunnable;
    public gw0 viewModelStore;
    public Fragment fragment;
    public zl0 savedStateController;

    /**
     * lifecycleRegistry stays null until ensureInitialized has run, so one of the getters must be
     * called before this.
     */
    public final void addObserver(w60 observer) {
        this.lifecycleRegistry.e(observer);
    }

    public final void ensureInitialized() {
        // A non-null lifecycleRegistry is the only sign that setup is done, and it is assigned
        // first, so a nested call during the steps below returns at once instead of building a
        // second set.
        if (this.lifecycleRegistry == null) {
            this.lifecycleRegistry = new androidx.lifecycle.a(this);


            zl0 wrapper = new zl0();
            wrapper.a = this;

            yl0 controller = new yl0();
            controller.a = new ol0();

            controller.f = true;

            // Each fence orders an object's field writes before the object is stored in the next
            // field. A reader that sees savedStateController therefore also sees its b and the
            // controller's fields set.
            VarHandle.storeStoreFence();
            wrapper.b = controller;

            VarHandle.storeStoreFence();
            this.savedStateController = wrapper;

            // a() runs only once the wrapper is fully wired and stored in the field, and
            // pendingRunnable runs last, after everything exists.
            this.savedStateController.a();

            this.pendingRunnable.run();
        }
    }

    @Override
    public final lh getDefaultViewModelCreationExtras() {
        Fragment fragment = this.fragment;
        Context applicationContext = fragment.requireContext().getApplicationContext();
        Application applicationOrNull = null;
        // Unwraps ContextWrapper layers until an Application turns up. If a context that isn't a
        // wrapper comes first, no application is found and h3.n is left out of the map.
        while (true) {
            if (applicationContext instanceof ContextWrapper) {
                if (applicationContext instanceof Application) {
                    applicationOrNull = (Application) applicationContext;
                    break;
                }

                applicationContext = ((ContextWrapper) applicationContext).getBaseContext();
            } else break;
        }

        ec0 result = new ec0();
        Map map = result.a;
        if (applicationOrNull != null) {
            map.put(h3.n, applicationOrNull);
        }

        map.put(BaseMessage.h, fragment);
        map.put(BaseMessage.i, this);
        if (fragment.getArguments() != null) {
            map.put(BaseMessage.j, fragment.getArguments());
        }

        return result;
    }

    @Override
    public final y60 getLifecycle() {
        this.ensureInitialized();
        return this.lifecycleRegistry;
    }

    @Override
    public final yl0 getSavedStateRegistry() {
        this.ensureInitialized();
        return this.savedStateController.b;
    }

    @Override
    public final gw0 getViewModelStore() {
        this.ensureInitialized();
        return this.viewModelStore;
    }
}
