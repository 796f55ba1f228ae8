/*
 * Finds the dialog through CommonDialog's id registry when the task runs, not when it is made, and
 * casts it to ComponentDialog. The null and range checks keep a stale or wrong index from
 * throwing.
 */
package unnamed;

import android.view.View;

/**
 * Shows or hides one component of an open alert dialog. componentId is the component's index,
 * visibility carries the View visibility to apply and relayout asks for the dialog's content to
 * be laid out again. An unknown dialog or index is ignored.
 */
public final class ComponentVisibilityTask implements Runnable {
    public int dialogId;
    public int componentId;
    public int visibility;
    public boolean relayout;

    @Override
    public final void run() {
        final ComponentDialog componentDialog = (ComponentDialog) CommonDialog.getDialogByID(this.dialogId);
        if (componentDialog != null && componentDialog.components != null
                && this.componentId >= 0 && this.componentId < componentDialog.components.length) {
            // A component whose view has not been created yet returns null, so no visibility is
            // set.
            final View view = componentDialog.components[this.componentId].getView();
            if (view != null) {
                view.setVisibility(this.visibility);
            }
            // The relayout still happens when the component has no view.
            if (this.relayout) {
                componentDialog.updateContentVisibility();
            }
        }
    }
}
