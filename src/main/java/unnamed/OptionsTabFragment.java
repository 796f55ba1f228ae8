/*
 * Pages are registered with addPreferencePage before the view is built. onCreateView then adds one
 * button per page, tagged with its index, and shows page 0 unless a page is already chosen.
 * showPage swaps the page fragment into pageContainer through the child fragment manager and
 * records the index in currentPage. onOverlayVisibilityChanged uses currentPage to find the page
 * whose values it saves or reloads.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.belrebex.saintsrow3_android.R;

import java.util.ArrayList;

/**
 * The options tab of the overlay: one GameSettingsFragment per preference page, with a button per
 * page title to switch between them. The first page shows when the tab is first created.
 */
public class OptionsTabFragment extends TabOverlayFragment.TabFragment implements View.OnClickListener
{
    /**
     * The three lists run in parallel: index i of each belongs to the same page, and
     * addPreferencePage is the only place that grows them.
     */
    public final ArrayList<GameSettingsFragment> pages = new ArrayList<GameSettingsFragment>();
    public final ArrayList<Integer> pageTitles = new ArrayList<Integer>();
    public final ArrayList<String> pageIds = new ArrayList<String>();
    // -1 when no page is shown
    public int currentPage = -1;

    /**
     * Pages are kept in the order they are added. The id, which may be null, becomes the page
     * fragment's tag.
     */
    public final void addPreferencePage(int xmlRes, int titleRes, String id)
    {
        // The fragment is only created here; showPage is what puts it on screen.
        GameSettingsFragment page = new GameSettingsFragment();
        page.preferencesResId = xmlRes;
        pages.add(page);
        pageTitles.add(titleRes);
        pageIds.add(id);
    }

    /**
     * No command is handled by the options tab.
     */
    @Override
    public void onCommand(int cmd, Object param)
    {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_feral_options, container, false);
        LinearLayout pageButtons = view.findViewById(R.id.pageButtons);
        for (int i = 0; i < pages.size(); i++)
        {
            Button button = new Button(inflater.getContext());
            button.setText(pageTitles.get(i));
            // onClick casts this tag back to Integer to learn which page to show.
            button.setTag(i);
            button.setOnClickListener(this);
            pageButtons.addView(button);
        }

        // When the view is built again, a page already chosen stays, because currentPage is no
        // longer -1. With no pages, nothing is shown.
        if (currentPage == -1 && !pages.isEmpty())
            showPage(0);
        return view;
    }

    @Override
    public void onClick(View view)
    {
        showPage((Integer) view.getTag());
    }

    /**
     * The page that is swapped out stops, which saves its changed values.
     */
    public final void showPage(int index)
    {
        // A click on the button of the page already shown does nothing, so a fragment is never
        // replaced by itself.
        if (index != currentPage)
        {
            // The id becomes the fragment's tag. The index must lie within the lists, or get
            // throws.
            getChildFragmentManager().beginTransaction().replace(R.id.pageContainer, pages.get(index), pageIds.get(index)).commit();
            currentPage = index;
        }
    }

    /**
     * The overlay dialog is only hidden, never stopped, so the shown page saves its changes when
     * the overlay hides and loads the values again when it shows, as its onStop and onStart would.
     */
    @Override
    public void onOverlayVisibilityChanged(boolean visible)
    {
        GameSettingsFragment page = (currentPage != -1) ? pages.get(currentPage) : null;
        // Nothing happens before a page is shown, before its preference list exists, or while the
        // page is not resumed.
        if (page == null || page.preferenceList == null || !page.isResumed())
            return;

        if (!visible)
        {
            page.saveChangedValues();
            // Clearing the flag makes the next show load the values again.
            page.valuesLoaded = false;
        }
        else if (!page.valuesLoaded)
        {
            // The flag keeps repeated show calls from loading the values twice.
            page.loadValues();
            page.valuesLoaded = true;
        }
    }
}
