/*
 * Array adapter for a dialog's multi-choice list. As each row view is built, it marks that row
 * checked in the list view when the owner's checkedItems flag for that position is true.
 */
package unnamed;

import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import androidx.appcompat.app.AlertController$RecycleListView;

public final class CheckedItemAdapter extends ArrayAdapter {
        public final w2 owner;
        public final AlertController$RecycleListView listView;

        public CheckedItemAdapter(w2 params, ContextThemeWrapper contextThemeWrapper, int i, CharSequence[] charSequence, AlertController$RecycleListView recycleListView) {
            super(contextThemeWrapper, i, 16908308, charSequence);
            this.owner = params;
            this.listView = recycleListView;
        }

        @Override
        public final View getView(int i, View view, ViewGroup viewGroup) {
            View itemView = super.getView(i, view, viewGroup);
            boolean[] checkedItems = this.owner.checkedItems;
            // This only sets checks and never clears them, and a null array leaves every row as
            // the list view already has it.
            if (checkedItems != null && checkedItems[i]) {
                this.listView.setItemChecked(i, true);
            }
            return itemView;
        }
}
