/*
 * Opens the tab overlay the way the engine does, checks its dialog, slide position and title, and
 * then walks the settings pages of its options tab. Setting values live on the engine side and are
 * read and written through the static nativeGetPreferenceValues and nativeSetPreferenceValues
 * calls, which engineSetting and engineValue wrap. A page reads its tracked values when it is
 * shown and writes the changed ones when the overlay closes, so tests set engine values before
 * opening and read them back after closing. Those values outlive a single test, so setUp clears
 * every key in KEYS first.
 */
package com.belrebex.saintsrow3_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.preference.ListPreference;
import androidx.preference.TwoStatePreference;

import com.belrebex.framework.layoutComponents.NumberEditPreference;
import com.belrebex.framework.layoutComponents.SeekBarPreference;
import com.belrebex.nativeframework.fragments.FeralSettingsScreenInterface;
import com.belrebex.nativeframework.types.VariantData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import unnamed.GameSettingsFragment;
import unnamed.OptionsTabFragment;
import unnamed.TabOverlayFragment;

/**
 * The tab overlay that the engine drives through getFeralOverlay(), and the settings pages of its options tab.
 */
@RunWith(RobolectricTestRunner.class)
public class OverlaySettingsTest
{
    /**
     * Every setting key a test may touch; setUp writes an all-null value array for them so earlier
     * tests leave nothing behind.
     */
    private static final String[] KEYS = { "RenderUnderNotch", "PreferenceLanguage", "InternalTuningHidden", "InternalFrameLimit",
            "InternalRenderScale" };

    private MainActivity activity;
    private EngineRecord engine;

    @Before
    public void setUp() throws Exception
    {
        activity = Robolectric.buildActivity( MainActivity.class ).setup().get();
        // The engine stand-in keeps saved settings for the whole JVM: each test starts with none.
        FeralSettingsScreenInterface.nativeSetPreferenceValues( KEYS, new VariantData[KEYS.length], false );
        // mark() comes after the clearing write, so that write never shows up in a later find().
        engine = new EngineRecord().mark();
    }

    /** The engine's calls: the overlay is made at startup, asked for again once the activity runs, then opened. */
    private TabOverlayFragment openOverlay()
    {
        activity.getFeralOverlay();
        TabOverlayFragment overlay = (TabOverlayFragment) activity.getFeralOverlay();
        // Idling lets the overlay fragment settle before showTab is called.
        ShadowLooper.idleMainLooper();
        // Index 1 is the options tab, whose title the first test expects.
        overlay.showTab( 1 );
        // One second of looper time covers the open animation, after which the translation is 0.
        ShadowLooper.idleMainLooper( 1, TimeUnit.SECONDS );
        return overlay;
    }

    private static GameSettingsFragment page( TabOverlayFragment overlay, int index )
    {
        // The options tab is the second entry of tabs, and its pages list uses the same indexes as
        // showPage.
        OptionsTabFragment options = (OptionsTabFragment) overlay.tabs.get( 1 );
        options.showPage( index );
        ShadowLooper.idleMainLooper();
        return options.pages.get( index );
    }

    /**
     * Writes a single integer setting straight to the engine, through the same call a page uses
     * when it saves.
     */
    private static void engineSetting( String key, int value )
    {
        VariantData data = new VariantData( VariantData.TYPE_INTEGER );
        data.mInt = value;
        FeralSettingsScreenInterface.nativeSetPreferenceValues( new String[] { key }, new VariantData[] { data }, false );
    }

    private static VariantData engineValue( String key )
    {
        // Reads one key back; element [0] is that key's value.
        return FeralSettingsScreenInterface.nativeGetPreferenceValues( new String[] { key }, new int[] { -1 } )[0];
    }

    private void close( TabOverlayFragment overlay )
    {
        // Sends the back key through the dialog's key listener, the same path a user's press
        // takes.
        overlay.onKey( overlay.getDialog(), KeyEvent.KEYCODE_BACK, null );
        ShadowLooper.idleMainLooper( 1, TimeUnit.SECONDS );
    }

    @Test
    public void overlayOpensOnTheOptionsTabAndClosesOnBack() throws Exception
    {
        TabOverlayFragment overlay = openOverlay();

        // The overlay fragment is added to the activity under the tag overlay.
        assertSame( overlay, activity.getSupportFragmentManager().findFragmentByTag( "overlay" ) );
        assertTrue( overlay.isOverlayOpened() );
        assertTrue( overlay.getDialog().isShowing() );
        // A translation of 0 means fully on screen; once closed it sits at minus the screen width.
        assertEquals( 0f, overlay.rootView.getTranslationX(), 0f );
        assertEquals( activity.getString( R.string.GenericUI_MenuTitleOptions ), overlay.titleView.getText().toString() );
        // Opening reports true to the engine and closing reports false.
        assertEquals( "nativeOverlayUpdated(true)", engine.find( "nativeOverlayUpdated" ) );

        close( overlay );
        assertFalse( overlay.isOverlayOpened() );
        assertFalse( overlay.getDialog().isShowing() );
        assertEquals( -overlay.screenWidth, overlay.rootView.getTranslationX(), 0f );
        // The closing report is looked up in the full call list.
        assertTrue( engine.calls().contains( "nativeOverlayUpdated(false)" ) );
    }

    @Test
    public void dragShowsTheOverlayAndReleasePastHalfOpensIt() throws Exception
    {
        TabOverlayFragment overlay = openOverlay();
        close( overlay );
        int width = overlay.screenWidth;

        // A drag to a quarter width shows the dialog at width/4 - width; on a 400 px screen that
        // is 100 - 400 = -300.
        overlay.animatePosition( width / 4f );
        ShadowLooper.idleMainLooper();
        assertTrue( overlay.getDialog().isShowing() );
        assertEquals( width / 4f - width, overlay.rootView.getTranslationX(), 0f );

        // Released short of half: it slides out; a drag past half while it slides reopens it.
        overlay.animatePositionEnd( width / 2f - 1 );
        // Only 100 ms are idled, so the slide out is still running when the next release arrives.
        ShadowLooper.idleMainLooper( 100, TimeUnit.MILLISECONDS );
        assertFalse( overlay.isOverlayOpened() );
        // Exactly half counts as past half: a release at width/2 opens the overlay, where width/2
        // - 1 closed it.
        overlay.animatePositionEnd( width / 2f );
        ShadowLooper.idleMainLooper( 1, TimeUnit.SECONDS );
        assertTrue( overlay.isOverlayOpened() );
        assertTrue( overlay.getDialog().isShowing() );
        assertEquals( 0f, overlay.rootView.getTranslationX(), 0f );
    }

    @Test
    public void settingsPageShowsTheEngineValuesAndSavesAChangeOnClose() throws Exception
    {
        // The engine holds 0 before the overlay opens, so the switch must show unchecked.
        engineSetting( "RenderUnderNotch", 0 );
        TabOverlayFragment overlay = openOverlay();
        GameSettingsFragment page = page( overlay, 0 );
        // The language and the notch switch are tracked; the build info row is not.
        assertEquals( "nativeGetPreferenceValues([2], [2])", engine.find( "nativeGetPreferenceValues" ) );
        TwoStatePreference notch = page.findPreference( "RenderUnderNotch" );
        assertFalse( notch.isChecked() );
        assertEquals( "engine stand-in", page.getPreferenceScreen().getPreference( 2 ).getSummary() );

        // One click flips the switch to checked; nothing reaches the engine until the overlay
        // closes.
        notch.performClick();
        close( overlay );
        // Only the one changed key is written on close, and the stored value becomes 1.
        assertEquals( "nativeSetPreferenceValues([1], [1], false)", engine.find( "nativeSetPreferenceValues" ) );
        assertEquals( 1, engineValue( "RenderUnderNotch" ).mInt );
    }

    @Test
    public void languageChangeWritesTheLocaleAndAsksForARestart() throws Exception
    {
        // The engine holds de_DE before the overlay opens, which the list shows as German.
        VariantData german = new VariantData( VariantData.TYPE_STRING );
        german.mString = "de_DE";
        FeralSettingsScreenInterface.nativeSetPreferenceValues( new String[] { "PreferenceLanguage" }, new VariantData[] { german }, false );
        // Marked after the direct write, so only the page's own saves are found.
        engine.mark();
        TabOverlayFragment overlay = openOverlay();
        ListPreference language = page( overlay, 0 ).findPreference( "PreferenceLanguage" );
        assertEquals( "German", language.getSummary() );

        // The listener accepts the change and applies it at once to the summary and to the
        // activity's _locale preference, while the engine write waits for close.
        assertTrue( language.callChangeListener( "fr_FR" ) );
        assertEquals( "French", language.getSummary() );
        assertEquals( "fr_FR", activity.getSharedPreferences().getString( "_locale", null ) );
        close( overlay );
        // A language change is saved with true as the last argument, where the notch change above
        // was saved with false.
        assertEquals( "nativeSetPreferenceValues([1], [1], true)", engine.find( "nativeSetPreferenceValues" ) );
        assertEquals( "fr_FR", engineValue( "PreferenceLanguage" ).getString() );

        // Indonesian: the activity gets "in", the engine "id".
        overlay.showTab( 1 );
        ShadowLooper.idleMainLooper( 1, TimeUnit.SECONDS );
        language.callChangeListener( "in" );
        close( overlay );
        assertEquals( "in", activity.getSharedPreferences().getString( "_locale", null ) );
        assertEquals( "id", engineValue( "PreferenceLanguage" ).getString() );
    }

    @Test
    public void internalPageWidgetsCheckTheirValues() throws Exception
    {
        // Set before opening, so page 1 is built with its internal tuning widgets.
        activity.getSharedPreferences().edit().putBoolean( "feralinternal harmfulinternalfeatures", true ).commit();
        GameSettingsFragment page = page( openOverlay(), 1 );

        // Typed numbers: negatives and non-numbers become 0.
        NumberEditPreference frames = page.findPreference( "InternalFrameLimit" );
        frames.callChangeListener( "-5" );
        assertEquals( "0", frames.getText() );
        frames.callChangeListener( "abc" );
        assertEquals( "0", frames.getText() );
        frames.callChangeListener( "12" );
        assertEquals( "12", frames.getText() );

        // The seek bar counts hundredths above the minimum (0.25 to 1) and shows the value in its format.
        SeekBarPreference scale = page.findPreference( "InternalRenderScale" );
        // The click opens the seek bar dialog; the bar is the second child of the parent that
        // holds the value text.
        scale.performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        SeekBar bar = (SeekBar) ( (ViewGroup) scale.dialogValueView.getParent() ).getChildAt( 1 );
        // Max 75 follows from the range 0.25 to 1 counted in hundredths: (1 - 0.25) × 100.
        assertEquals( 75, bar.getMax() );
        // Progress 50 gives 0.25 + 0.50 = 0.75, shown as 0.75x.
        bar.setProgress( 50 );
        assertEquals( "0.75x", scale.dialogValueView.getText().toString() );
        // The positive button stores 0.75 in the preference's value.
        dialog.getButton( DialogInterface.BUTTON_POSITIVE ).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals( 0.75f, scale.value, 0f );

        // Closing through animateOpen(false) also saves the changed widgets: frame limit 12 and
        // scale 0.75.
        activity.getFeralOverlay().animateOpen( false );
        ShadowLooper.idleMainLooper( 1, TimeUnit.SECONDS );
        assertEquals( 12, engineValue( "InternalFrameLimit" ).mInt );
        assertEquals( 0.75, engineValue( "InternalRenderScale" ).mFloat, 1e-6 );
    }

    @Test
    public void integerSeekBarStartsAtItsDefault() throws Exception
    {
        // A seek bar without attributes counts whole numbers; its default comes as a Float.
        GameSettingsFragment page = page( openOverlay(), 0 );
        SeekBarPreference steps = new SeekBarPreference( activity );
        steps.setKey( "Steps" );
        // A Float default of 3f becomes the value as soon as the preference joins the screen.
        steps.setDefaultValue( 3f );
        page.getPreferenceScreen().addPreference( steps );
        assertEquals( 3f, steps.value, 0f );
    }

    @Test
    public void stringValueDiffersFromANumberWithoutThrowing()
    {
        VariantData text = new VariantData( VariantData.TYPE_STRING );
        text.mString = "2";
        VariantData number = new VariantData( VariantData.TYPE_INTEGER );
        number.mInt = 2;
        // The types differ, so equals is false even though both values read as 2.
        assertFalse( text.equals( number ) );
    }

    @Test
    public void categoryHiddenByTheEngineIsLeftOut() throws Exception
    {
        activity.getSharedPreferences().edit().putBoolean( "feralinternal harmfulinternalfeatures", true ).commit();
        // An engine value of 1 for the hidden flag leaves the tuning category out of the page.
        engineSetting( "InternalTuningHidden", 1 );
        GameSettingsFragment page = page( openOverlay(), 1 );

        assertNull( page.findPreference( "InternalFrameLimit" ) );
        // Only one preference is left in the page's list.
        assertEquals( 1, page.preferenceList.size() );
    }
}
