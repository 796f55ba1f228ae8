/*
 * Opens the activity's live text-input dialog with chosen input types and text. It then drives the
 * dialog with key events, appended text, editor actions and engine-side calls, idling the main
 * looper after each one. The checks read engine calls recorded since the last mark, and find gives
 * the earliest matching call, so a test re-marks to see only what followed.
 */
package com.belrebex.saintsrow3_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import unnamed.LiveTextInputDialog;

/**
 * Live text input: the engine opens the keyboard entry, hears each edit as it happens, may replace the text, and
 * hears how the entry closed.
 */
@RunWith(RobolectricTestRunner.class)
public class TextInputTest
{
    private MainActivity activity;
    private EngineRecord engine;

    @Before
    public void setUp() throws Exception
    {
        activity = Robolectric.buildActivity( MainActivity.class ).setup().get();
        ShadowLooper.idleMainLooper();
        // Marked after setup and idling, so the engine calls made during startup stay out of every
        // test's record.
        engine = new EngineRecord().mark();
    }

    private LiveTextInputDialog open( int inputType, boolean password, String text )
    {
        activity.showTextInputDialog( false, inputType, 0, 0, password, text, "", 20 );
        ShadowLooper.idleMainLooper();
        return (LiveTextInputDialog) activity.textInputDialog.first;
    }

    private static void press( Dialog dialog, int keyCode )
    {
        // A key press is a down event and then an up event; the idle lets anything they posted run
        // before the caller checks.
        dialog.dispatchKeyEvent( new KeyEvent( KeyEvent.ACTION_DOWN, keyCode ) );
        dialog.dispatchKeyEvent( new KeyEvent( KeyEvent.ACTION_UP, keyCode ) );
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void typedKeysReachTheEngineAndEnterCompletesTheEntry() throws Exception
    {
        LiveTextInputDialog input = open( EditorInfo.TYPE_CLASS_TEXT, false, "ab" );
        assertEquals( "ab", input.editText.getText().toString() );
        assertEquals( "nativeTextInputStarted()", engine.find( "nativeTextInputStarted" ) );
        assertEquals( "nativeSetDialogsOpen(true)", engine.find( "nativeSetDialogsOpen" ) );

        press( input.getDialog(), KeyEvent.KEYCODE_C );
        press( input.getDialog(), KeyEvent.KEYCODE_D );
        assertEquals( "abcd", input.editText.getText().toString() );
        // KEYCODE_C is 31, and find gives the earliest matching call, so this is the event for C
        // rather than the one for D (32).
        assertEquals( "nativeDispatchTextInputKeyEvent(31, 0, 0)", engine.find( "nativeDispatchTextInputKeyEvent" ) );
        // This is the first edit, from ab to abc; its numbers fit one character inserted at index
        // 2, replacing none.
        assertEquals( "nativeTextInputUpdate(\"ab\", \"abc\", 2, 0, 1)", engine.find( "nativeTextInputUpdate" ) );

        // The engine replaces the text: the field shows it, and it is not reported back as an edit.
        int updates = engine.calls().size();
        activity.setTextInputDialogText( "xyz" );
        ShadowLooper.idleMainLooper();
        assertEquals( "xyz", input.editText.getText().toString() );
        assertEquals( updates, engine.calls().size() );

        input.editText.onEditorAction( EditorInfo.IME_ACTION_DONE );
        ShadowLooper.idleMainLooper();
        assertEquals( "nativeDispatchEnterEvent()", engine.find( "nativeDispatchEnterEvent" ) );
        // Done on the editor counts as Enter, so the entry completes as accepted with the engine's
        // replacement text rather than what was typed.
        assertEquals( "nativeTextInputComplete(true, \"xyz\", true)", engine.find( "nativeTextInputComplete" ) );
        assertTrue( engine.calls().contains( "nativeSetDialogsOpen(false)" ) );
        assertNull( activity.textInputDialog );
    }

    @Test
    public void filterUpperCasesAndBlanksForeignScriptsButNotForPasswords() throws Exception
    {
        activity.setTextInputLocales( new String[]{ "en-GB" } );
        LiveTextInputDialog input = open( EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_FLAG_CAP_CHARACTERS, false, "" );
        // Four chars go in: a, one Cyrillic letter, and an emoji as two surrogate halves; a is
        // upper-cased and each of the other three becomes an underscore.
        input.editText.append( "a\u0436\uD83D\uDE00" );
        assertEquals( "A___", input.editText.getText().toString() );
        // Closing the first entry leaves no dialog held, so the next open returns a new one.
        activity.hideTextInputDialog();
        ShadowLooper.idleMainLooper();

        input = open( EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_FLAG_CAP_CHARACTERS, true, "" );
        input.editText.append( "a\u0436" );
        // With password set, the same cap flag no longer filters, so the lower-case letter and the
        // Cyrillic one both stay.
        assertEquals( "a\u0436", input.editText.getText().toString() );
    }

    @Test
    public void backOrTheEngineCancelsTheEntry() throws Exception
    {
        LiveTextInputDialog input = open( EditorInfo.TYPE_CLASS_TEXT, false, "ab" );
        press( input.getDialog(), KeyEvent.KEYCODE_BACK );
        // Back cancels the entry: false for completion, the text left as it was, and no Enter
        // event.
        assertEquals( "nativeTextInputComplete(false, \"ab\", true)", engine.find( "nativeTextInputComplete" ) );
        assertNull( engine.find( "nativeDispatchEnterEvent" ) );
        assertNull( activity.textInputDialog );

        // Re-marked so that find skips the first entry's completion call and sees the one made by
        // the engine-side hide.
        engine.mark();
        open( EditorInfo.TYPE_CLASS_TEXT, false, "cd" );
        activity.hideTextInputDialog();
        ShadowLooper.idleMainLooper();
        assertEquals( "nativeTextInputComplete(false, \"cd\", true)", engine.find( "nativeTextInputComplete" ) );
        assertTrue( engine.calls().contains( "nativeSetDialogsOpen(false)" ) );
    }
}
