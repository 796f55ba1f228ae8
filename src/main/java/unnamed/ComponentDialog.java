/*
 * Builds and shows a fragment-based dialog with a title, message, up to three buttons and a list
 * of typed components, and passes button presses to an ActionHandler. create builds each
 * component's view, wraps several views in a vertical layout or uses a single view directly, then
 * stores the listener and components and shows the dialog. processButtonPressed uses the
 * dismissing flag to accept one press at a time. It either dismisses at once or hands the
 * components' return values to a DismissTask run by a DelayedExecutor.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrebex.nativeframework.fragments.FeralCommonDialogInterface;
import com.belrebex.saintsrow3_android.R;
import com.google.androidgamesdk.GameActivity;

import java.lang.invoke.VarHandle;
import java.util.ArrayList;

public class ComponentDialog extends FeralCommonDialogInterface
{
    public static final int NO_ID = 0;
    public ActionHandler listener;
    public GameActivity activity;
    public FeralCommonDialogInterface.Component[] components;
    /**
     * On the listener path this flag stays set after processButtonPressed returns, so later
     * presses are ignored until it is cleared.
     */
    public boolean dismissing;
    public int activeColor;

    public ComponentDialog()
    {
        dismissing = false;
        this.components = null;
    }

    /**
     * Type indexes 1 to 6 each map to a new component, and any other index throws. The text input
     * and date picker start with no view, and the date picker starts with value 0.
     */
    public static FeralCommonDialogInterface.Component createComponent(int typeIndex)
    {
        switch (typeIndex) {
            case 3 :
                TextInputComponent ret = new TextInputComponent();
                ret.view = null;
                return ret;
            case 6 :
                DatePickerComponent ret2 = new DatePickerComponent();
                ret2.view = null;
                ret2.mValue = 0;
                return ret2;
            case 2 :
                return new SwitchListComponent();
            case 4 :
                return new SpinnerComponent();
            case 5 :
                return new AlertLabelComponent();
            case 1 :
                return new ProgressDialogContent();
        }
        throw new RuntimeException("Invalid component type: " + typeIndex);
    }

    public static ComponentDialog create(
            int id,
            GameActivity activity,
            ActionHandler listener,
            String title,
            String message,
            String explanation,
            String[] buttonTexts,
            int[] buttonIDs,
            FeralCommonDialogInterface.Component[] components)
    {
        ComponentDialog ret = new ComponentDialog();

        ret.setID(id);
        ret.setTitle(title);
        ret.setMessage(message);
        ret.setExplanation(explanation);

        ret.activity = activity;
        // At most three buttons are taken, placed in slots 1 to 3 by array position. A null or
        // empty text skips its slot, and a missing or too short buttonIDs array gives that button
        // NO_ID. For example, texts {"Yes", "", "No"} fill slots 1 and 3.
        if (buttonTexts != null && buttonTexts.length > 0) {
            for (int i = 0; i < buttonTexts.length && i < 3; ++i) {
                String text = buttonTexts[i];
                if (text != null && !text.isEmpty()) {
                    ret.setButtonInternal(i + 1, 0, text, buttonIDs == null || buttonIDs.length <= i ? NO_ID : buttonIDs[i], true);
                }
            }
        }

        EditText textInputToFocus = null;

        ArrayList<View> views = new ArrayList<View>();
        LinearLayout layout = new LinearLayout(activity);
        View view = layout;
        if (components != null) {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            for (int componentIndex = 0; components != null && componentIndex < components.length; ++componentIndex) {
                FeralCommonDialogInterface.Component component = components[componentIndex];
                // The last argument is true only for the final component. The dialog is passed in
                // before its listener and components fields are set below.
                View componentView = component.createView(inflater, layout, ret, activity, componentIndex + 1 == components.length);
                if (componentView != null) {
                    views.add(componentView);

                    // If there are several type 3 inputs, the last one found gets the done action.
                    if (component.getType() == 3) {
                        textInputToFocus = (EditText) componentView.findViewById(R.id.editText);
                    }
                }
            }
        }
        if (views.isEmpty() == false) {
            // Make the return key act as "done" on the text input field
            if (textInputToFocus != null) {
                // This clears the IME_ACTION_NEXT bits and sets IME_ACTION_DONE. For options equal
                // to IME_ACTION_NEXT (5), the result is 5 & ~5 | 6 = 6.
                final int imeClearMask = EditorInfo.IME_ACTION_NEXT;
                textInputToFocus.setImeOptions(textInputToFocus.getImeOptions() & ~imeClearMask | EditorInfo.IME_ACTION_DONE);
            }

            // Several views go into the full-size vertical layout, and a single view is used
            // without that wrapper. With no views, no custom view is set.
            if (views.size() > 1) {
                layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                layout.setOrientation(LinearLayout.VERTICAL);

                for (View child : views) {
                    layout.addView(child);
                }
            } else {
                view = views.get(0);
            }

            ret.setCustomView(view);
        }

        ret.listener = listener;
        ret.components = components;

        ret.show(activity.getSupportFragmentManager(), null);

        return ret;
    }

    /**
     * A command of 0, or no listener, dismisses at once and clears the flag again. Otherwise the
     * return values are read now and passed with the button id and command to a DismissTask.
     */
    @Override
    public final void processButtonPressed(int id, int command)
    {
        if (this.dismissing == false) {
            this.dismissing = true;
            setResult(command);
            if (listener == null || command == 0) {
                this.dismiss();
                this.dismissing = false;
            } else {
                Object[] values = getReturnValues();

                final DelayedExecutor executor = new DelayedExecutor(null);
                final DismissTask dismissTask = new DismissTask();

                dismissTask.owner = this;
                dismissTask.buttonId = id;
                dismissTask.command = command;
                dismissTask.values = values;

                // This orders the task's field writes before the executor receives the task, so
                // the thread that runs it sees them set.
                VarHandle.storeStoreFence();
                executor.execute(dismissTask);
            }
        }
    }

    /**
     * The components' return values, in component order. With no components the result is null
     * rather than an empty array.
     */
    public final Object[] getReturnValues()
    {
        Object[] values = null;
        if (components != null && components.length > 0) {
            values = new Object[components.length];
            for (int componentIndex = 0; componentIndex < components.length; componentIndex += 1) {
                values[componentIndex] = components[componentIndex].getReturnValue();
            }
        }
        return values;
    }

    /**
     * A non-negative color is cast to its low 32 bits, so 0xFF00FF00L becomes the int 0xFF00FF00.
     * A value of -2 picks the themed active color, which is loaded once and cached. Any other
     * negative value leaves the text unchanged.
     */
    public final void applyTextColor(TextView view, long color)
    {
        if (color >= 0) {
            view.setTextColor((int) color);
        } else if (color == -2L) {
            // A resource color of 0 is never cached or applied, so it is looked up again on every
            // call.
            if (activeColor == 0) {
                activeColor = activity.getResources().getColor(R.color.feralComponentActive, activity.getTheme());
            }
            if (activeColor != 0) {
                view.setTextColor(activeColor);
            }
        }
    }

    /**
     * componentIndex counts only progress bar components. With [switch, progress, progress], index
     * 1 updates the third component. components must be non-null, and each ComponentProgressBar
     * must be a ProgressDialogContent.
     */
    public final void updateProgress(String title, String message, float percent, int componentIndex)
    {
        int visibleIndex = 0;
        for (Component component : components) {
            if (component instanceof FeralCommonDialogInterface.ComponentProgressBar) {
                ProgressDialogContent progressDialogContent = (ProgressDialogContent) component;
                if (visibleIndex == componentIndex) {
                    progressDialogContent.mPercent = percent;
                    progressDialogContent.mTitle = title;
                    progressDialogContent.mExplanation = message;
                    progressDialogContent.updateProgress();
                }

                ++visibleIndex;
            }
        }
    }

    /**
     * The accept label gets slot and ID 1 and the decline label gets slot and ID 2. The dialog has
     * no title and no components.
     */
    public static void showTwoButtonDialog(GameActivity activity, ActionHandler listener, String question, String explanation, String acceptLabel, String declineLabel)
    {
        String[] buttonLabels = { acceptLabel, declineLabel };
        int[] buttonIDs = { 1, 2 };

        create(NO_ID, activity, listener, null, question, explanation, buttonLabels, buttonIDs, null);
    }
}
