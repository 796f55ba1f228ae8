/*
 * Applies tint to a compound button's button drawable or to a checked text view's check mark, and
 * reads button drawable and tint settings from layout attributes. Callers set the tint list and
 * mode fields, each paired with a has-flag, and the apply methods use only the fields whose flag
 * is true. Each apply method mutates the drawable so the tint does not reach other users of the
 * same drawable, then sets it back on the view. loadFromAttributes applies the drawable and tint
 * straight to the button rather than through these fields.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.util.WeakHashMap;

public final class CompoundButtonHelper {

    public boolean hasTintApplied = false;

    /**
     * The field is typed as TextView so one helper can serve both apply methods; each casts it to
     * the type it needs and throws ClassCastException for any other view.
     */
    public TextView view;

    public ColorStateList buttonTintList = null;

    public PorterDuff.Mode buttonTintMode = null;

    /**
     * This flag is kept apart from any null check on buttonTintList, so a null list can still be
     * applied to clear the tint.
     */
    public boolean hasButtonTint = false;

    public boolean hasButtonTintMode = false;

    public CompoundButtonHelper(CompoundButton compoundButton) {
        this.view = compoundButton;
    }

    public void applyButtonTint() {
        CompoundButton compoundButton = (CompoundButton) this.view;
        Drawable buttonDrawable = compoundButton.getButtonDrawable();
        if (buttonDrawable != null && (this.hasButtonTint || this.hasButtonTintMode)) {
            Drawable mutate = buttonDrawable.mutate();
            if (this.hasButtonTint) {
                mutate.setTintList(this.buttonTintList);
            }
            if (this.hasButtonTintMode) {
                mutate.setTintMode(this.buttonTintMode);
            }
            // Stateful drawables get the view's current drawable state, so the newly mutated copy
            // shows the right checked or pressed look at once.
            if (mutate.isStateful()) {
                mutate.setState(compoundButton.getDrawableState());
            }
            compoundButton.setButtonDrawable(mutate);
        }
    }

    public void applyCheckMarkTint() {
        TintedCheckedTextView appCompatCheckedTextView = (TintedCheckedTextView) this.view;
        Drawable checkMarkDrawable = appCompatCheckedTextView.getCheckMarkDrawable();
        if (checkMarkDrawable != null && (this.hasButtonTint || this.hasButtonTintMode)) {
            Drawable mutate = checkMarkDrawable.mutate();
            if (this.hasButtonTint) {
                mutate.setTintList(this.buttonTintList);
            }
            if (this.hasButtonTintMode) {
                mutate.setTintMode(this.buttonTintMode);
            }
            if (mutate.isStateful()) {
                mutate.setState(appCompatCheckedTextView.getDrawableState());
            }
            appCompatCheckedTextView.setCheckMarkDrawable(mutate);
        }
    }

    public void loadFromAttributes(AttributeSet attributeSet, int i) {
        CompoundButton compoundButton = (CompoundButton) this.view;
        Context context = compoundButton.getContext();
        int[] attrs = Styleables.compoundButtonAttrs;
        StyledAttributes styledAttributesFactory = StyledAttributes.obtain(context, attributeSet, attrs, i);
        TypedArray typedArray = (TypedArray) styledAttributesFactory.array;
        Context context2 = compoundButton.getContext();
        TypedArray typedArray2 = (TypedArray) styledAttributesFactory.array;
        WeakHashMap weakHashMap = AccessibilityHelper.viewDelegates;
        ViewTagUtils.saveAttributeData(compoundButton, context2, attrs, attributeSet, typedArray2, i, 0);
        try {
            // The fallback drawable is used only when the primary one could not be set
            boolean buttonDrawableSet = false;
            if (typedArray.hasValue(1)) {
                int resourceId = typedArray.getResourceId(1, 0);
                if (resourceId != 0) {
                    try {
                        compoundButton.setButtonDrawable(uy0.getDrawable(compoundButton.getContext(), resourceId));
                        buttonDrawableSet = true;
                    } catch (Resources.NotFoundException unused) {
                    }
                }
            }
            if (!buttonDrawableSet && typedArray.hasValue(0)) {
                int resourceId2 = typedArray.getResourceId(0, 0);
                if (resourceId2 != 0) {
                    compoundButton.setButtonDrawable(uy0.getDrawable(compoundButton.getContext(), resourceId2));
                }
            }
            if (typedArray.hasValue(2)) {
                compoundButton.setButtonTintList(styledAttributesFactory.getColorStateList(2));
            }
            if (typedArray.hasValue(3)) {
                compoundButton.setButtonTintMode(TintModes.parse(typedArray.getInt(3, -1), null));
            }
        } finally {
            // Recycling in finally returns the typed array even when a drawable lookup throws.
            styledAttributesFactory.recycle();
        }
    }

    /**
     * This constructor leaves view null, so any apply or load call fails until view is assigned.
     */
    public CompoundButtonHelper() {}
}
