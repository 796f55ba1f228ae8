/*
 * Exercises MainActivity's dialog calls for the engine: alerts built from labels, commands and
 * components, updates and closing of an open alert, the progress dialog, a named custom layout,
 * the storage error dialog and the loading splash. Tests look dialogs up by id through
 * CommonDialog.getDialogByID, which gives null once a dialog has closed, and find buttons by their
 * slot tag. Results are read as recorded native calls: nativeDialogComplete with id, command,
 * component values and a flag, and nativeSetDialogsOpen, which is sent only when the number of
 * open dialogs leaves or returns to zero. Most steps idle the main looper before checking, because
 * shows and updates take effect only after it runs.
 */
package com.belrebex.saintsrow3_android;

import static com.belrebex.nativeframework.fragments.FeralCommonDialogInterface.createComponent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;

import com.belrebex.framework.layoutComponents.StaticGridView;
import com.belrebex.nativeframework.fragments.FeralCommonDialogInterface.Component;
import com.belrebex.nativeframework.fragments.FeralCommonDialogInterface.ComponentDatePicker;
import com.belrebex.nativeframework.fragments.FeralCommonDialogInterface.ComponentSpinner;
import com.belrebex.nativeframework.fragments.FeralCommonDialogInterface.ComponentText;
import com.belrebex.nativeframework.fragments.FeralCommonDialogInterface.ComponentTextMessage;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import unnamed.CommonDialog;
import unnamed.LoadingDialogFragment;
import unnamed.ProgressDialogContent;
import unnamed.SwitchListComponent;
import unnamed.SwitchRow;

/**
 * The dialogs the engine asks for: alerts with buttons and components, their updates, the progress dialog, the
 * fixed-text dialog, the splash, and the open-dialog count the engine hears of.
 */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest
{
    private MainActivity activity;
    private EngineRecord engine;

    @Before
    public void setUp() throws Exception
    {
        activity = Robolectric.buildActivity( MainActivity.class ).setup().get();
        // Lets startup finish, splash included, before mark() starts the record.
        ShadowLooper.idleMainLooper();
        engine = new EngineRecord().mark();
    }

    /**
     * Shows an alert with fixed title, message and explanation, then idles so its view exists
     * before the caller looks it up.
     */
    private int show( String[] labels, int[] commands, Component[] components, float timeout )
    {
        int id = activity.showAlertDialog( "T", "Body", "Note", labels, commands, components, timeout );
        ShadowLooper.idleMainLooper();
        return id;
    }

    /**
     * Buttons are tagged with their slot number, so the boxed Integer slot finds slot 1, 2 or 3.
     */
    private static Button button( CommonDialog dialog, int slot )
    {
        return dialog.getView().findViewWithTag( slot );
    }

    private static String text( CommonDialog dialog, int id )
    {
        // The cast assumes the id is a TextView in the dialog's layout; an absent id would throw
        // NullPointerException.
        return ( (TextView) dialog.getView().findViewById( id ) ).getText().toString();
    }

    @Test
    public void alertWithTwoButtonsAndSwitchListReportsToggleAndPress() throws Exception
    {
        // createComponent(2) yields a SwitchListComponent; labels, ids and values are parallel
        // arrays with one entry per row, and 7 is the callback id echoed on every toggle.
        SwitchListComponent switches = (SwitchListComponent) createComponent( 2 );
        switches.mLabels = new String[]{ "Music", "Sound" };
        switches.mIDs = new String[]{ "m", "s" };
        switches.mValues = new boolean[]{ true, false };
        switches.mOnChangedCallbackID = 7;
        // Two labels fill slots 1 and 2, so slot 3 stays hidden; a timeout of -1 leaves the dialog
        // open until it is answered.
        int id = show( new String[]{ "OK", "Cancel" }, new int[]{ 1, 2 }, new Component[]{ switches }, -1f );

        CommonDialog dialog = CommonDialog.getDialogByID( id );
        assertEquals( "T", text( dialog, R.id.textTitle ) );
        assertEquals( "Body", text( dialog, R.id.textMessage ) );
        assertEquals( "Note", text( dialog, R.id.textExplanation ) );
        assertEquals( "OK", button( dialog, 1 ).getText().toString() );
        assertEquals( "Cancel", button( dialog, 2 ).getText().toString() );
        assertEquals( View.GONE, button( dialog, 3 ).getVisibility() );
        // Opening the first dialog tells the engine that dialogs are open.
        assertEquals( "nativeSetDialogsOpen(true)", engine.find( "nativeSetDialogsOpen" ) );
        // The text reads on the window: at least the 4.5:1 contrast of legible body text
        int window = ( (ColorDrawable) dialog.getDialog().getWindow().getDecorView().getBackground() ).getColor();
        int title = ( (TextView) dialog.getView().findViewById( R.id.textTitle ) ).getCurrentTextColor();
        // calculateContrast takes the foreground first, and it throws if the background is
        // translucent, so this also needs an opaque window colour.
        assertTrue( ColorUtils.calculateContrast( title, window ) >= 4.5 );

        // Each grid child holds its SwitchRow as its tag, and child 1 is the second row, Sound.
        SwitchRow sound = (SwitchRow) switches.gridView.getChildAt( 1 ).getTag();
        assertEquals( "Sound", sound.switchView.getText().toString() );
        // The click turns Sound from false to true, and the callback names the row by its id s,
        // not its label.
        sound.switchView.performClick();
        assertEquals( "nativeCheckboxesChangedCallback(7, \"s\", true)", engine.await( "nativeCheckboxesChangedCallback" ) );

        button( dialog, 2 ).performClick();
        // Cancel's command 2 comes back with [1], the values of the one component, and false
        // because a button closed the dialog.
        assertEquals( "nativeDialogComplete(" + id + ", 2, [1], false)", engine.await( "nativeDialogComplete" ) );
        // The toggle is kept in the returned values at index 1.
        assertTrue( ( (boolean[]) switches.getReturnValue() )[1] );
        // Awaiting the prefix with false skips the earlier true call and matches the one sent when
        // the last dialog closed.
        assertEquals( "nativeSetDialogsOpen(false)", engine.await( "nativeSetDialogsOpen(false" ) );
        assertNull( CommonDialog.getDialogByID( id ) );
    }

    @Test
    public void engineUpdatesAndClosesAnOpenAlert() throws Exception
    {
        // createComponent(1) yields the progress content whose bar and text are checked below.
        ProgressDialogContent progress = (ProgressDialogContent) createComponent( 1 );
        int id = show( new String[]{ "OK", "Cancel" }, new int[]{ 1, 2 }, new Component[]{ progress }, -1f );
        CommonDialog dialog = CommonDialog.getDialogByID( id );

        activity.setAlertDialogButton( id, 1, false );
        activity.setAlertMessage( id, "T2", "Body2", "Note2" );
        // 0.25 reads back as 25, so fractions are scaled to a bar of 100.
        activity.setAlertProgress( id, "Up", "Copying", 0.25f, 0 );
        // Hides component 0, the progress view.
        activity.setAlertComponentVisibility( id, 0, View.GONE, true );
        // All four updates are checked only after idling.
        ShadowLooper.idleMainLooper();

        assertFalse( button( dialog, 1 ).isEnabled() );
        assertEquals( "T2", text( dialog, R.id.textTitle ) );
        assertEquals( "Note2", text( dialog, R.id.textExplanation ) );
        assertEquals( 25, progress.progressBar.getProgress() );
        assertEquals( "Copying", progress.explanationView.getText().toString() );
        assertEquals( View.GONE, progress.getView().getVisibility() );

        // The engine closing with true gets that flag back in the completion, unlike a button
        // press.
        activity.hideAlertDialog( id, 2, true );
        assertEquals( "nativeDialogComplete(" + id + ", 2, [1], true)", engine.await( "nativeDialogComplete" ) );
        assertNull( CommonDialog.getDialogByID( id ) );
    }

    @Test
    public void buttonSetOnAnOpenAlertShowsItsLabelAndAnswers() throws Exception
    {
        // One label fills only slot 1, and there are no components.
        int id = show( new String[]{ "OK" }, new int[]{ 1 }, null, -1f );
        CommonDialog dialog = CommonDialog.getDialogByID( id );
        // setButton puts a string resource in slot 2 with command 5, and it is visible without
        // idling.
        dialog.setButton( 2, R.string.GenericUI_Cancel, 5, true );
        assertEquals( View.VISIBLE, button( dialog, 2 ).getVisibility() );
        assertEquals( activity.getString( R.string.GenericUI_Cancel ), button( dialog, 2 ).getText().toString() );
        button( dialog, 2 ).performClick();
        // The press reports the command 5, not the slot 2, and null because the alert has no
        // components.
        assertEquals( "nativeDialogComplete(" + id + ", 5, null, false)", engine.await( "nativeDialogComplete" ) );
    }

    @Test
    public void switchGridMeasuresWithoutAnAdapterAndTakesANullOne() throws Exception
    {
        StaticGridView grid = new StaticGridView( activity );
        // Measured before any adapter is set, then given one and cleared with null, which
        // getAdapter reflects.
        grid.measure( View.MeasureSpec.makeMeasureSpec( 400, View.MeasureSpec.EXACTLY ), View.MeasureSpec.UNSPECIFIED );
        grid.setAdapter( new ArrayAdapter<>( activity, android.R.layout.simple_list_item_1, new String[]{ "a" } ) );
        grid.setAdapter( null );
        assertNull( grid.getAdapter() );
    }

    @Test
    public void componentsOfEachTypeReturnTheirValues() throws Exception
    {
        // Codes 3 to 6 give a text field, a spinner, a text message and a date picker, as the
        // casts show.
        ComponentText name = (ComponentText) createComponent( 3 );
        ComponentSpinner pick = (ComponentSpinner) createComponent( 4 );
        pick.mOptions = new String[]{ "a", "b", "c" };
        // The spinner starts at index 2, and with no change it returns that index.
        pick.mValue = 2;
        ComponentTextMessage label = (ComponentTextMessage) createComponent( 5 );
        ComponentDatePicker date = (ComponentDatePicker) createComponent( 6 );
        date.mValue = 20240131;
        // [4] below counts one value per component, the text message included.
        int id = show( new String[]{ "OK" }, new int[]{ 1 }, new Component[]{ name, pick, label, date }, -1f );
        ( (TextView) name.getView().findViewById( R.id.editText ) ).setText( "Ann" );
        button( CommonDialog.getDialogByID( id ), 1 ).performClick();
        assertEquals( "nativeDialogComplete(" + id + ", 1, [4], false)", engine.await( "nativeDialogComplete" ) );
        // The text field returns what was typed into its editText.
        assertEquals( "Ann", name.getReturnValue() );
        assertEquals( 2, pick.getReturnValue() );
        assertEquals( 20240131, date.getReturnValue() );
    }

    @Test
    public void customDialogShowsTheNamedLayout() throws Exception
    {
        // An unknown layout name yields 0 and no dialog.
        assertEquals( 0, activity.showCustomDialog( "no_such_layout", true, true ) );
        // alert_message names a layout, and its messageTitle view shows that it was inflated.
        int id = activity.showCustomDialog( "alert_message", true, true );
        ShadowLooper.idleMainLooper();
        CommonDialog dialog = CommonDialog.getDialogByID( id );
        assertNotNull( dialog.getView().findViewById( R.id.messageTitle ) );
        button( dialog, 1 ).performClick();
        assertEquals( "nativeDialogComplete(" + id + ", 1, null, false)", engine.await( "nativeDialogComplete" ) );
    }

    @Test
    public void progressDialogShowsUpdatesAndHides() throws Exception
    {
        // Progress -1 gives an indeterminate bar; with Cancel the only label, slot 1 stays hidden
        // and Cancel goes to slot 2.
        int id = activity.showProgressDialog( -1f, null, "Syncing", null, "Cancel", 1 );
        ShadowLooper.idleMainLooper();
        // The activity keeps the open progress dialog in progressDialog, and hideProgressDialog
        // clears it.
        CommonDialog dialog = activity.progressDialog;
        assertEquals( id, dialog.getID() );
        ProgressBar bar = dialog.getView().findViewById( R.id.progressBar );
        assertTrue( bar.isIndeterminate() );
        assertEquals( "Syncing", text( dialog, R.id.progressExplanation ) );
        assertEquals( View.GONE, button( dialog, 1 ).getVisibility() );
        assertEquals( "Cancel", button( dialog, 2 ).getText().toString() );

        // A second call while it is open updates the same dialog.
        assertEquals( id, activity.showProgressDialog( 0.5f, null, "Half", null, "Cancel", 1 ) );
        ShadowLooper.idleMainLooper();
        assertFalse( bar.isIndeterminate() );
        // 0.5 reads as 50, and a fractional progress turns the indeterminate mode off.
        assertEquals( 50, bar.getProgress() );

        activity.hideProgressDialog();
        ShadowLooper.idleMainLooper();
        assertNull( activity.progressDialog );
        assertNull( CommonDialog.getDialogByID( id ) );
        assertEquals( "nativeSetDialogsOpen(false)", engine.await( "nativeSetDialogsOpen(false" ) );
    }

    @Test
    public void storageErrorDialogShowsFixedTextAndReportsOk() throws Exception
    {
        // Takes no arguments: the title and explanation come from string resources.
        int id = activity.showExternalStorageErrorDialog();
        ShadowLooper.idleMainLooper();
        CommonDialog dialog = CommonDialog.getDialogByID( id );
        assertEquals( activity.getString( R.string.GenericUI_ExternalStorageErrorTitle ), text( dialog, R.id.textTitle ) );
        assertEquals( activity.getString( R.string.GenericUI_ExternalStorageErrorExplanation ), text( dialog, R.id.textExplanation ) );
        // Its only button answers command 1.
        button( dialog, 1 ).performClick();
        assertEquals( "nativeDialogComplete(" + id + ", 1, null, false)", engine.await( "nativeDialogComplete" ) );
    }

    @Test
    public void splashIsShownAndHidesItsSpinnerWhileADialogIsOpen() throws Exception
    {
        // The splash is the fragment tagged Loading, present once setup is done.
        LoadingDialogFragment splash = (LoadingDialogFragment) activity.getSupportFragmentManager().findFragmentByTag( "Loading" );
        assertNotNull( splash );
        assertEquals( View.VISIBLE, splash.progressBar.getVisibility() );

        int id = show( new String[]{ "OK" }, new int[]{ 1 }, null, -1f );
        // While an alert is open the spinner is INVISIBLE, which keeps its space, and it returns
        // to VISIBLE once the alert has closed.
        assertEquals( View.INVISIBLE, splash.progressBar.getVisibility() );
        activity.hideAlertDialog( id, 1, false );
        engine.await( "nativeDialogComplete" );
        assertEquals( View.VISIBLE, splash.progressBar.getVisibility() );

        // hideLoadingScreen removes the Loading fragment once idled.
        activity.hideLoadingScreen();
        ShadowLooper.idleMainLooper();
        assertNull( activity.getSupportFragmentManager().findFragmentByTag( "Loading" ) );
    }

    @Test
    public void timeoutZeroAnswersAtOncePositiveClosesNegativeWaits() throws Exception
    {
        int zero = show( new String[]{ "OK" }, new int[]{ 1 }, null, 0f );
        // Timeout 0 completes at once with command 0 and true, and the dialog never counts as
        // open, so nativeSetDialogsOpen is never sent.
        assertEquals( "nativeDialogComplete(" + zero + ", 0, null, true)", engine.await( "nativeDialogComplete" ) );
        assertNull( CommonDialog.getDialogByID( zero ) );
        assertNull( engine.find( "nativeSetDialogsOpen" ) );

        // Stays open through the rest of the test, so the timed dialog below is the second one
        // open.
        int waits = show( new String[]{ "OK" }, new int[]{ 1 }, null, -1f );
        engine.mark();
        // A timeout of 2.5 s means still open at 2 s and closed by 3 s.
        int timed = show( new String[]{ "OK" }, new int[]{ 1 }, null, 2.5f );
        ShadowLooper.idleMainLooper( 2, TimeUnit.SECONDS );
        assertNotNull( CommonDialog.getDialogByID( timed ) );
        ShadowLooper.idleMainLooper( 1, TimeUnit.SECONDS );
        // A timeout reports command 0 and true, as an engine close does.
        assertEquals( "nativeDialogComplete(" + timed + ", 0, null, true)", engine.await( "nativeDialogComplete" ) );
        assertNull( CommonDialog.getDialogByID( timed ) );

        ShadowLooper.idleMainLooper( 60, TimeUnit.SECONDS );
        // A minute later the -1 dialog is still open, so a negative timeout never closes it.
        assertNotNull( CommonDialog.getDialogByID( waits ) );
    }

    @Test
    public void buttonWithCommandZeroClosesWithoutTellingTheEngine() throws Exception
    {
        // Command 0 in slot 2: pressing it closes the dialog but sends no nativeDialogComplete.
        int id = show( new String[]{ "OK", "Later" }, new int[]{ 1, 0 }, null, -1f );
        button( CommonDialog.getDialogByID( id ), 2 ).performClick();
        // Even with no completion, the last close still tells the engine that no dialogs are open.
        assertEquals( "nativeSetDialogsOpen(false)", engine.await( "nativeSetDialogsOpen(false" ) );
        assertNull( CommonDialog.getDialogByID( id ) );
        assertNull( engine.find( "nativeDialogComplete" ) );
    }

    @Test
    public void engineHearsOnlyOfTheFirstOpenAndLastCloseOfDialogs() throws Exception
    {
        int first = show( new String[]{ "OK" }, new int[]{ 1 }, null, -1f );
        // The second open sends no new nativeSetDialogsOpen, because one dialog is already open.
        int second = show( new String[]{ "OK" }, new int[]{ 1 }, null, -1f );
        activity.hideAlertDialog( first, 1, false );
        engine.await( "nativeDialogComplete" );
        ShadowLooper.idleMainLooper();
        // One dialog is still open, so closing the first sent no false.
        assertFalse( engine.calls().contains( "nativeSetDialogsOpen(false)" ) );

        activity.hideAlertDialog( second, 1, false );
        assertEquals( "nativeSetDialogsOpen(false)", engine.await( "nativeSetDialogsOpen(false" ) );
        // One true for the first open and one false for the last close, nothing in between.
        assertEquals( 2, engine.all( "nativeSetDialogsOpen" ).size() );
    }
}
