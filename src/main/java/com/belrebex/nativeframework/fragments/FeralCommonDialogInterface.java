/*
 * Describes the parts of a common dialog. ComponentType numbers the kinds of part, and Component
 * is the shared base, holding its type, its view and the dialog that owns it. Each concrete
 * subclass fixes mType in its constructor and exposes public fields that describe its content.
 * createComponent leaves it to ComponentDialog to pick an implementation for a type. Checkbox
 * changes reach native code through a static callback that carries an integer callback ID.
 */
package com.belrebex.nativeframework.fragments;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.androidgamesdk.GameActivity;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import unnamed.ComponentDialog;
import unnamed.CommonDialog;

public abstract class FeralCommonDialogInterface extends CommonDialog
{
    /**
     * Source retention means the annotation is dropped at compile time and only documents int
     * parameters. The values start at 1, so an mType left at its default of 0 matches none of
     * them.
     */
    @Retention( RetentionPolicy.SOURCE )
    public @interface ComponentType
    {
        int PROGRESS_BAR = 1;
        int CHECKBOXES = 2;
        int TEXT = 3;
        int SPINNER = 4;
        int MESSAGE = 5;
        int DATE_PICKER = 6;
    }

    ;

    public static native void nativeCheckboxesChangedCallback( int onChangeCallbackID, String changedCheckboxID, boolean isChecked );

    /**
     * Nothing checks the argument at runtime, so any int reaches ComponentDialog, and the choice
     * of the concrete subclass is made there.
     */
    public static Component createComponent( @ComponentType int componentType )
    {
        return ComponentDialog.createComponent( componentType );
    }

    public static abstract class Component
    {
        @ComponentType
        protected int mType;

        protected View mView;
        protected ComponentDialog mDialog;

        public Component()
        {

        }

        /**
         * Every subclass constructor calls this form with 0. The argument is ignored, and the
         * subclass sets mType right after.
         */
        public Component( int unused )
        {

        }

        public abstract Object getReturnValue();

        public abstract View createView( LayoutInflater inflater, ViewGroup container, ComponentDialog dialog, GameActivity gameActivity, boolean fromRestore );

        public final @ComponentType
        int getType()
        {
            return mType;
        }

        /**
         * Returns mView only. It stays null until an implementation assigns it, for example while
         * building the view.
         */
        public final View getView()
        {
            return mView;
        }
    }

    public static abstract class ComponentProgressBar extends Component
    {
        public String mTitle;
        public String mExplanation;
        public float mPercent;

        public ComponentProgressBar()
        {
            super( 0 );
            mType = ComponentType.PROGRESS_BAR;
        }
    }

    public static abstract class ComponentCheckboxes extends Component
    {
        public abstract void setLabel( int index, String label );

        public abstract void setChecked( int index, boolean checked );

        public abstract void setEnabled( int index, boolean enabled );

        /**
         * Each checkbox's data is kept in separate arrays, and the abstract setters address a
         * single checkbox by its int index.
         */
        public String[] mIDs;
        public String[] mLabels;
        public boolean[] mValues;
        public boolean[] mIsDisabled;
        public long[] mLabelColors;
        public boolean mTableItemsAllowSelection = false;
        public boolean mForceSingleColumn = false;
        public int mOnChangedCallbackID = 0;

        public ComponentCheckboxes()
        {
            super( 0 );
            mType = ComponentType.CHECKBOXES;
        }
    }

    public static abstract class ComponentText extends Component
    {
        public String mLabel;
        public String mHint;
        public String mValue;
        public int mKeyboardMode;
        public int mKeyboardFlags;
        public long mCharacterLimit;

        public ComponentText()
        {
            super( 0 );
            mType = ComponentType.TEXT;
            // The keyboard mode starts at 1 and the flags at 0. These are the values a text
            // component has unless a caller overwrites the public fields.
            mKeyboardMode = 1;
            mKeyboardFlags = 0;
            // By default the length is in effect unbounded. It is held as a long.
            mCharacterLimit = Integer.MAX_VALUE;
        }
    }

    public static abstract class ComponentSpinner extends Component
    {
        public String mID;
        public String mLabel;
        public String[] mOptions;
        public int mValue;

        public ComponentSpinner()
        {
            super( 0 );
            mType = ComponentType.SPINNER;
        }
    }

    public static abstract class ComponentTextMessage extends Component
    {
        public abstract void setTexts( String title, String text, long titleColour, long textColour );

        public String mTitle;
        public String mMessage;
        public long mTitleColor;
        public long mMessageColor;

        public ComponentTextMessage()
        {
            super( 0 );
            mType = ComponentType.MESSAGE;
        }
    }

    public static abstract class ComponentDatePicker extends Component
    {
        public int mValue;

        public ComponentDatePicker()
        {
            super( 0 );
            mType = ComponentType.DATE_PICKER;
        }
    }
}
