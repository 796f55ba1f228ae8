package unnamed;

import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import androidx.appcompat.app.AlertController$RecycleListView;

/**
 * Handles a tap on a multi-choice dialog list: the list view's new checked state for the position
 * is copied into dialogParams.checkedItems when that array exists, then the multi-choice listener
 * gets the dialog, position and state.
 */
public final class ListItemClickListener implements AdapterView.OnItemClickListener {

    public AlertController$RecycleListView listView;
    public AlertParams dialogParams;
    public AlertDialogController dialogRef;

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        AbsListView listView = this.listView;
        AlertParams dialogParams = this.dialogParams;
        boolean[] checkedItems = dialogParams.checkedItems;
        if (checkedItems != null) {
            checkedItems[position] = listView.isItemChecked(position);
        }

        dialogParams.onMultiChoiceListener.onClick(dialogRef.dialog, position, listView.isItemChecked(position));
    }
}
