package unnamed;

import androidx.fragment.app.Fragment;

public final class FragmentAttachListener implements kz {
    public Fragment fragment;

    /**
     * Forwards each attach event to the host fragment's onAttachFragment.
     */
    @Override
    public final void a(Fragment fragment) {
        this.fragment.onAttachFragment(fragment);
    }
}
