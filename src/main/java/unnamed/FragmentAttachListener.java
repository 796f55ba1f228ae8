/*
 * Relays each attach event to the stored fragment's onAttachFragment, ignoring which
 * FragmentManager reported it.
 */
package unnamed;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentOnAttachListener;

public final class FragmentAttachListener implements FragmentOnAttachListener {
    public Fragment fragment;

    @Override
    public final void onAttachFragment(FragmentManager fragmentManager, Fragment fragment) {
        this.fragment.onAttachFragment(fragment);
    }
}
