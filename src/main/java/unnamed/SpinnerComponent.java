/*
 * Builds the spinner row of a common dialog from the inherited options, initial value and label,
 * and reports the chosen position as the dialog's return value. createView inflates the layout,
 * stores the dialog and view in mDialog and mView, and keeps the spinner for getReturnValue.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.belrebex.nativeframework.fragments.FeralCommonDialogInterface;
import com.belrebex.saintsrow3_android.R;
import com.google.androidgamesdk.GameActivity;

public final class SpinnerComponent
        extends FeralCommonDialogInterface.ComponentSpinner {
    public Spinner spinner;

    @Override
    public final View createView(LayoutInflater inflater, ViewGroup container, ComponentDialog dialog, GameActivity parent, boolean root) {
        View view = inflater.inflate(R.layout.alert_spinner, container, false);
        // The spinner and label are set up only when options exist. Otherwise the inflated layout
        // is used as is, and the empty spinner returns -1.
        this.spinner = view.findViewById(R.id.selectionSpinner);
        if (this.mOptions != null && this.mOptions.length > 0) {
            // The adapter uses the platform's simple spinner item and dropdown layouts, with the
            // parent activity as its context.
            ArrayAdapter adapter = new ArrayAdapter<>(parent, android.R.layout.simple_spinner_item, this.mOptions);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            this.spinner.setAdapter(adapter);
            int position = this.mValue;
            // A new adapter already selects position 0, so only a nonzero mValue is applied.
            if (position != 0) {
                this.spinner.setSelection(position);
            }
            TextView label = view.findViewById(R.id.spinnerLabel);
            // A null or empty label hides the label view with GONE, so it takes no space.
            if (this.mLabel != null && !this.mLabel.isEmpty()) {
                label.setVisibility(View.VISIBLE);
                label.setText(this.mLabel);
            } else {
                label.setVisibility(View.GONE);
            }
        }
        this.mDialog = dialog;
        this.mView = view;
        return this.mView;
    }

    @Override
    public final Object getReturnValue() {
        // spinner is assigned only in createView, so this must run after it.
        return this.spinner.getSelectedItemPosition();
    }
}
