/*
 * Drives MainActivity's input device detector and the static FeralVibrationInterface, with
 * Robolectric's shadow InputManager and Vibrator playing the hardware. A device change is first
 * made in the shadow InputManager and then announced to listeners. This is done by invoking
 * InputManagerGlobal's dispatch method through reflection, then idling the main looper so the
 * listeners run. What the detector tells the engine is read from the EngineRecord log. Vibration
 * reaches the vibrator on a timer, so those checks poll with await. The static rumble settings are
 * reset in the @Before because they persist from one test to the next.
 */
package com.belrebex.saintsrow3_android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.input.InputManager;
import android.hardware.input.InputManagerGlobal;
import android.os.Vibrator;
import android.view.InputDevice;

import com.belrebex.nativeframework.FeralInputDeviceDetectorInterface;
import com.belrebex.nativeframework.FeralVibrationInterface;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowInputManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowVibrator;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

/**
 * Input devices as Android reports them reach the engine through the activity's detector, and the
 * engine's rumble reaches the vibrator through FeralVibrationInterface. Robolectric's InputManager
 * and Vibrator play the device side.
 */
@RunWith(RobolectricTestRunner.class)
public class InputVibrationTest
{
    /**
     * Device ids. They reappear as the first argument of the expected engine lines below and as
     * the device argument of the vibration calls.
     */
    private static final int PAD = 11, KEYBOARD = 12;
    /**
     * The expected lines are compared as exact text. Id, name, vendor and the product id 7 set in
     * plug() all appear in them, so a change to what plug() builds or to the call's format must be
     * mirrored here.
     */
    private static final String PAD_ADDED = "nativeInputDeviceAdded(11, \"g\", \"Pad\", 1118, 7, 1, [0])";
    private static final String KEYBOARD_ADDED = "nativeInputDeviceAdded(12, \"k\", \"Keys\", 1133, 7, 2, null)";

    private EngineRecord engine;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private ShadowInputManager input;
    private ShadowVibrator vibrator;

    @Before
    public void startActivity() throws Exception
    {
        engine = new EngineRecord().mark();
        controller = Robolectric.buildActivity( MainActivity.class ).setup();
        activity = controller.get();
        // Both shadows come from the activity's own system services, so devices added through
        // input and rumble read from vibrator are the ones the activity sees.
        input = shadowOf( (InputManager) activity.getSystemService( Context.INPUT_SERVICE ) );
        vibrator = shadowOf( (Vibrator) activity.getSystemService( Context.VIBRATOR_SERVICE ) );
        // The rumble settings are static. The pads here have no motor and fall back to the device's.
        FeralVibrationInterface.staticSetShouldFallbackToInternalDevice( true );
        // Constant-amplitude haptics start off. rumbleFollowsVibratorSettingsActivityAndPad
        // switches them on mid-test, and this reset keeps that from carrying into the next test.
        FeralVibrationInterface.staticSetSetConstantAmplitudeHaptics( false );
    }

    /** Plugs a device in or out, and Android tells the registered listeners (1 added, 2 removed). */
    private void plug( int id, String name, int vendor, int sources, int keyboardType )
    {
        // Every device gets product id 7, which is why the expected engine lines carry 7 after the
        // vendor id.
        input.addInputDevice( new InputDevice.Builder().setId( id ).setName( name ).setVendorId( vendor ).setProductId( 7 )
                .setSources( sources ).setKeyboardType( keyboardType ).build() );
        // The device is added to the shadow before code 1 announces it, and unplug removes it
        // before code 2 is sent.
        report( 1, id );
    }

    private void unplug( int id )
    {
        input.removeInputDevice( id );
        report( 2, id );
    }

    private static void report( int what, int id )
    {
        // Invokes the method by name through ReflectionHelpers with the message code and device
        // id. Idling the main looper afterwards runs the listener callbacks this posts.
        ReflectionHelpers.callInstanceMethod( InputManagerGlobal.getInstance(), "sendMessageToInputDeviceListenersLocked",
                ClassParameter.from( int.class, what ), ClassParameter.from( int.class, id ) );
        ShadowLooper.idleMainLooper();
    }

    private void plugPad()
    {
        // A gamepad-and-joystick source with a non-alphabetic keyboard type is what the detector
        // logs as "added as a gamepad: 11".
        plug( PAD, "Pad", 1118, InputDevice.SOURCE_GAMEPAD | InputDevice.SOURCE_JOYSTICK, InputDevice.KEYBOARD_TYPE_NON_ALPHABETIC );
    }

    private void plugKeyboard()
    {
        plug( KEYBOARD, "Keys", 1133, InputDevice.SOURCE_KEYBOARD, InputDevice.KEYBOARD_TYPE_ALPHABETIC );
    }

    /** Polls the vibrator up to 10 s: rumble reaches it on a timer. */
    private static boolean await( BooleanSupplier condition ) throws Exception
    {
        // Up to 100 checks 100 ms apart. The final check is returned, so a condition that turns
        // true on the last wait still passes.
        for ( int i = 0; i < 100 && !condition.getAsBoolean(); i++ )
            Thread.sleep( 100 );
        return condition.getAsBoolean();
    }

    @Test
    public void gamepadAndKeyboardAddedThenKeyboardRemoved() throws Exception
    {
        FeralInputDeviceDetectorInterface detector = activity.getInputDeviceDetector();
        plugPad();
        plugKeyboard();
        // This waits on the keyboard's line because it is plugged second. The pad's line and the
        // keyboard-connected call are then checked without further waiting.
        assertNotNull( engine.await( KEYBOARD_ADDED ) );
        assertTrue( engine.calls().contains( PAD_ADDED ) && engine.calls().contains( "nativeOnKeyboardConnected()" ) );
        assertTrue( detector.isGamepadConnected() && detector.isKeyboardConnected() && !detector.isMouseConnected() );

        unplug( KEYBOARD );
        // unplug idled the main looper, so the disconnect call and the detector state are checked
        // at once without polling.
        assertTrue( engine.calls().contains( "nativeOnKeyboardDisconnected()" ) );
        assertTrue( detector.isGamepadConnected() && !detector.isKeyboardConnected() );
        // Besides the engine calls, the detector writes a text log under feral_app_support/logs.
        // Both the add of the pad and the removal of the keyboard must be in it.
        File log = new File( activity.getBaseContext().getExternalFilesDir( null ), "feral_app_support/logs/inputdevices.txt" );
        String text = new String( Files.readAllBytes( log.toPath() ) );
        assertTrue( text.contains( "added as a gamepad: 11" ) && text.contains( "removed as a keyboard: 12" ) );
    }

    @Test
    public void mouseConnectsOnFirstAddAndDisconnectsOnLastRemove() throws Exception
    {
        plug( 13, "Mouse", 1133, InputDevice.SOURCE_MOUSE, InputDevice.KEYBOARD_TYPE_NONE );
        plug( 14, "Mouse 2", 1133, InputDevice.SOURCE_MOUSE, InputDevice.KEYBOARD_TYPE_NONE );
        assertNotNull( engine.await( "nativeInputDeviceAdded(14, \"m\", \"Mouse 2\", 1133, 7, 0, null)" ) );
        assertTrue( engine.calls().contains( "nativeInputDeviceAdded(13, \"m\", \"Mouse\", 1133, 7, 0, null)" ) );
        // Two mice are added but only one connect call is expected: the engine hears of a mouse
        // only when the first one arrives.
        assertEquals( 1, engine.all( "nativeOnMouseConnected()" ).size() );

        unplug( 13 );
        // With one mouse still plugged in, removing the other must not disconnect.
        assertEquals( 0, engine.all( "nativeOnMouseDisconnected()" ).size() );
        unplug( 14 );
        assertEquals( 1, engine.all( "nativeOnMouseDisconnected()" ).size() );
        assertFalse( activity.getInputDeviceDetector().isMouseConnected() );
    }

    @Test
    public void forcedTouchControlsStopTracking() throws Exception
    {
        // While touch controls are forced nothing listens. A device with vendor id 0 is never reported.
        activity.forceTouchControls( true );
        plug( 10, "Virtual", 0, InputDevice.SOURCE_KEYBOARD, InputDevice.KEYBOARD_TYPE_ALPHABETIC );
        plugKeyboard();
        // A fixed sleep is used because this checks that nothing arrives; polling cannot prove an
        // absence.
        Thread.sleep( 500 );
        assertEquals( 0, engine.all( "nativeInputDeviceAdded" ).size() );

        // Tracking again picks up what came meanwhile.
        activity.forceTouchControls( false );
        assertNotNull( engine.await( KEYBOARD_ADDED ) );
        // Exactly one add: the alphabetic keyboard that came while tracking was off. The vendor-0
        // device stays unreported after tracking resumes.
        assertEquals( 1, engine.all( "nativeInputDeviceAdded" ).size() );
    }

    @Test
    public void vibrationAndPatternReachVibratorAndStopEndsThem() throws Exception
    {
        plugPad();
        // Support is per device id, and the pad counts once it is plugged in, through the fallback
        // to the device vibrator set in the @Before.
        assertTrue( FeralVibrationInterface.staticIsSupported( PAD ) );
        FeralVibrationInterface.staticVibrate( 255, PAD );
        assertTrue( await( () -> vibrator.isVibrating() ) );
        // Repeat index 0 makes the vibrator loop the waveform from its first entry rather than
        // play it once.
        assertEquals( 0, vibrator.getRepeat() );
        FeralVibrationInterface.staticStopVibrate( PAD );
        // The stop is checked without polling, so it must reach the vibrator synchronously.
        assertFalse( vibrator.isVibrating() );

        FeralVibrationInterface.staticVibratePattern( new int[] { 100, 200, 255 }, new long[] { 10, 20, 30 }, PAD );
        assertTrue( await( () -> vibrator.isVibrating() ) );
        // With constant-amplitude haptics off, the durations reach the vibrator unchanged as the
        // pattern's timings.
        assertArrayEquals( new long[] { 10, 20, 30 }, vibrator.getPattern() );
        FeralVibrationInterface.staticStopAllVibration();
        assertFalse( vibrator.isVibrating() );

        // A pattern asked for when the running rumble's period has already ended plays whole.
        FeralVibrationInterface.staticSetVibrationPeriod( 5000 );
        FeralVibrationInterface.staticVibrate( 255, PAD );
        assertTrue( await( () -> vibrator.isVibrating() ) );
        // Shortening the period to 16 ms and then sleeping 50 ms puts the running rumble past its
        // period before the pattern is asked for.
        FeralVibrationInterface.staticSetVibrationPeriod( 16 );
        Thread.sleep( 50 );
        FeralVibrationInterface.staticVibratePattern( new int[] { 100, 200, 255 }, new long[] { 10, 20, 30 }, PAD );
        // All three steps must arrive, not a pattern cut short by the rumble already running.
        assertTrue( await( () -> vibrator.getPattern().length == 3 ) );
        // Stopping here keeps a looping rumble from playing on into the next test.
        FeralVibrationInterface.staticStopAllVibration();
    }

    @Test
    public void rumbleFollowsVibratorSettingsActivityAndPad() throws Exception
    {
        plugPad();
        // This waits for the pad's added line so the detector knows the device before any rumble
        // is asked for.
        assertNotNull( engine.await( PAD_ADDED ) );

        // Without amplitude control a part strength becomes a repeating pulse: off, wait, on, off.
        assertFalse( FeralVibrationInterface.staticIsAmplitudeSupported( PAD ) );
        FeralVibrationInterface.staticVibrate( 128, PAD );
        assertTrue( await( () -> vibrator.isVibrating() ) );
        assertEquals( 4, vibrator.getPattern().length );
        FeralVibrationInterface.staticStopVibrate( PAD );

        // Constant-amplitude haptics play a pattern as one step as long as it has steps.
        FeralVibrationInterface.staticSetSetConstantAmplitudeHaptics( true );
        FeralVibrationInterface.staticVibratePattern( new int[] { 100, 200, 255 }, new long[] { 10, 20, 30 }, PAD );
        assertTrue( await( () -> vibrator.isVibrating() ) );
        // A three-step pattern reaches the vibrator as the single entry 3 while constant-amplitude
        // haptics are on.
        assertArrayEquals( new long[] { 3 }, vibrator.getPattern() );

        // Pausing stops the rumble, and none starts until the activity resumes.
        FeralVibrationInterface.staticVibrate( 255, PAD );
        // This waits for the full-strength rumble's two-entry pattern, which shows it has replaced
        // the one-entry pattern, before pausing.
        assertTrue( await( () -> vibrator.getPattern().length == 2 ) );
        // Pausing through the controller must stop the running rumble at once, since the check
        // after it does not poll.
        controller.pause();
        assertFalse( vibrator.isVibrating() );
        FeralVibrationInterface.staticVibrate( 255, PAD );
        // A fixed 300 ms sleep shows no rumble starts while paused. resume() afterwards re-enables
        // rumble for the rest of the test.
        Thread.sleep( 300 );
        assertFalse( vibrator.isVibrating() );
        controller.resume();

        // A pad that goes away stops rumbling and is no longer supported.
        FeralVibrationInterface.staticVibrate( 255, PAD );
        assertTrue( await( () -> vibrator.isVibrating() ) );
        unplug( PAD );
        // unplug has idled the looper, so the removal line and the stopped vibrator are both
        // checked immediately.
        assertTrue( engine.calls().contains( "nativeInputDeviceRemoved(11)" ) );
        assertFalse( vibrator.isVibrating() );
        assertFalse( FeralVibrationInterface.staticIsSupported( PAD ) );
    }
}
