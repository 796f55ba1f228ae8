/*
 * Covers two things the engine asks of the activity. One is the notch calibration dialog, where a
 * tapped x position becomes a nativeSetNotchSizeOverride value. The other is the
 * MouseCaptureOverlay, which draws an engine-supplied cursor while the detector reports a mouse.
 * Calibration is driven by opening the fragment, sending a touch to its dialog and clicking its
 * buttons. The cursor tests create and set an icon first and then hand a mouse straight to the
 * detector, because the overlay appears only with both in place. The fields width and icon carry
 * values from the helpers to the assertions.
 */
package com.belrebex.saintsrow3_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.hardware.input.InputManager;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.PointerIcon;
import android.view.Surface;
import android.view.Window;
import android.view.WindowManager;

import com.belrebex.framework.fragments.FeralMouseCaptureView;
import com.belrebex.nativeframework.types.CursorIcon;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import unnamed.MouseCaptureOverlay;
import unnamed.NotchCalibrationFragment;

/**
 * The notch calibration dialog that the engine asks for, and the drawn mouse cursor that the engine sets while a mouse
 * is connected.
 */
@RunWith(RobolectricTestRunner.class)
public class NotchMouseTest
{
    /**
     * Id used both for the shadow InputDevice and for the detector's add and remove calls, so the
     * two must stay equal.
     */
    private static final int MOUSE = 7;

    private MainActivity activity;
    private EngineRecord engine;
    /**
     * Set by calibrate from the calibration view, so expected values can be computed in that
     * view's pixels.
     */
    private int width;
    private CursorIcon icon;

    @Before
    public void setUp() throws Exception
    {
        activity = Robolectric.buildActivity( MainActivity.class ).setup().get();
        engine = new EngineRecord().mark();
    }

    private NotchCalibrationFragment openCalibration()
    {
        activity.onRequestNotchCalibration();
        ShadowLooper.idleMainLooper();
        // Lookups here and below use this exact tag spelling, "NotchCallibration". A differently
        // spelled tag finds no fragment.
        return (NotchCalibrationFragment) activity.getSupportFragmentManager().findFragmentByTag( "NotchCallibration" );
    }

    /** A tap at tenths/10 of the calibration screen's width, then OK; returns what the engine was sent. */
    private String calibrate( int tenths ) throws Exception
    {
        NotchCalibrationFragment dialog = openCalibration();
        width = dialog.calibrationView.getWidth();
        // For example, a width of 1000 with tenths 1 gives x = 100. The integer division rounds
        // down.
        int x = width * tenths / 10;
        long now = SystemClock.uptimeMillis();
        // A single ACTION_DOWN at (x, 100) is enough for the calibration view to record x as
        // notchOffset.
        dialog.getDialog().onTouchEvent( MotionEvent.obtain( now, now, MotionEvent.ACTION_DOWN, x, 100, 0 ) );
        assertEquals( x, dialog.calibrationView.notchOffset );
        // Marking after the touch means find returns the value sent by the OK click and not an
        // earlier one.
        engine.mark();
        dialog.okButton.performClick();
        ShadowLooper.idleMainLooper();
        // OK must also dismiss the dialog, so the fragment is gone after idling.
        assertNull( activity.getSupportFragmentManager().findFragmentByTag( "NotchCallibration" ) );
        return engine.find( "nativeSetNotchSizeOverride" );
    }

    @Test
    public void tapAndOkSendTheNotchSizeAndCancelSendsZero() throws Exception
    {
        String sent = calibrate( 1 );
        assertTrue( width > 0 );
        // A tap at a tenth of a 1000-pixel width sends "nativeSetNotchSizeOverride(100)".
        assertEquals( "nativeSetNotchSizeOverride(" + width / 10 + ")", sent );

        engine.mark();
        openCalibration().cancelButton.performClick();
        ShadowLooper.idleMainLooper();
        // Cancel sends 0 rather than leaving the previous override in place.
        assertEquals( "nativeSetNotchSizeOverride(0)", engine.find( "nativeSetNotchSizeOverride" ) );
        assertNull( activity.getSupportFragmentManager().findFragmentByTag( "NotchCallibration" ) );
    }

    @Test
    public void notchOffsetCountsFromTheNearerEdgeAndIsClampedToAQuarter() throws Exception
    {
        // Past the middle the offset counts back from the right edge; more than a quarter of the width is cut.
        String sent = calibrate( 9 );
        // With width 1000, tenths 9 gives x = 900, and the right-edge offset is 900 - 1000 = -100.
        assertEquals( "nativeSetNotchSizeOverride(" + ( width * 9 / 10 - width ) + ")", sent );
        sent = calibrate( 6 );
        // Tenths 6 gives 600 - 1000 = -400, which is cut to a quarter of the width, -(1000 / 4) =
        // -250.
        assertEquals( "nativeSetNotchSizeOverride(" + -( width / 4 ) + ")", sent );
        // Upside-down landscape flips the sign.
        shadowOf( activity.getWindowManager().getDefaultDisplay() ).setRotation( Surface.ROTATION_270 );
        sent = calibrate( 1 );
        // With ROTATION_270 a tap at a tenth sends -100 for width 1000 instead of 100. The
        // rotation stays set only for the rest of this test.
        assertEquals( "nativeSetNotchSizeOverride(" + -( width / 10 ) + ")", sent );
    }

    /**
     * The system reports a mouse; the activity's detector classifies it on its own thread, and tells the engine last,
     * after it has handed the cursor icon to the UI thread.
     */
    private void plugMouse() throws Exception
    {
        InputDevice mouse = new InputDevice.Builder().setId( MOUSE ).setName( "Test mouse" ).setVendorId( 0x46d )
                .setProductId( 0xc077 ).setSources( InputDevice.SOURCE_MOUSE ).build();
        // The device is added to the shadow InputManager first, so the detector can find it when
        // told its id.
        shadowOf( activity.getSystemService( InputManager.class ) ).addInputDevice( mouse );
        // The detector's callback is called directly, without InputManagerGlobal's dispatch.
        activity.inputDeviceDetector.onInputDeviceAdded( MOUSE );
        // The await result is not asserted, since the next line checks the mouse state directly.
        engine.await( "nativeInputDeviceAdded" );
        assertTrue( activity.inputDeviceDetector.isMouseConnected() );
        // Idling applies the cursor icon that the detector handed to the UI thread before telling
        // the engine.
        ShadowLooper.idleMainLooper();
    }

    private MouseCaptureOverlay mouseOverlay()
    {
        return (MouseCaptureOverlay) activity.getSupportFragmentManager().findFragmentByTag( "MouseOverlay" );
    }

    /** The engine's calls: a cursor icon with its hotspot at (8, 4), then a mouse plugged in. */
    private MouseCaptureOverlay showCursor() throws Exception
    {
        // A 16x16 icon with its hotspot at (8, 4), drawn from the bitmap region (0, 0) to (16,
        // 16).
        icon = activity.createCursor( Bitmap.createBitmap( 16, 16, Bitmap.Config.ARGB_8888 ), 8, 4, 0, 0, 16, 16 );
        activity.setCursorIcon( icon );
        ShadowLooper.idleMainLooper();
        // An icon alone does not show the overlay; it appears only once plugMouse reports a mouse.
        assertNull( mouseOverlay() );
        plugMouse();
        return mouseOverlay();
    }

    @Test
    public void cursorIconShowsTheOverlayWithAMouseAndUnpluggingRemovesIt() throws Exception
    {
        MouseCaptureOverlay overlay = showCursor();
        assertNotNull( overlay );
        assertSame( overlay, activity.mouseCaptureOverlay );
        FeralMouseCaptureView view = overlay.captureView;
        assertSame( icon, view.cursorIcon );

        activity.updateCursorIconLocation( 100, 50 );
        ShadowLooper.idleMainLooper();
        // The drawn position is the location minus the hotspot: 100 - 8 = 92 and 50 - 4 = 46.
        assertEquals( 92f, view.iconPosition.x, 0f );
        assertEquals( 46f, view.iconPosition.y, 0f );
        // Drawing onto a 32x32 canvas only exercises the draw path with the icon set; no pixels
        // are checked.
        view.draw( new Canvas( Bitmap.createBitmap( 32, 32, Bitmap.Config.ARGB_8888 ) ) );
        // The system pointer is hidden with TYPE_NULL while the overlay draws its own cursor.
        assertEquals( PointerIcon.TYPE_NULL, view.getPointerIcon().getType() );

        // Removing the mouse through the detector must remove the overlay fragment and also clear
        // the activity's mouseCaptureOverlay field.
        activity.inputDeviceDetector.onInputDeviceRemoved( MOUSE );
        ShadowLooper.idleMainLooper();
        assertFalse( activity.inputDeviceDetector.isMouseConnected() );
        assertNull( mouseOverlay() );
        assertNull( activity.mouseCaptureOverlay );
    }

    @Test
    public void clampedCursorStaysInsideTheView() throws Exception
    {
        FeralMouseCaptureView view = showCursor().captureView;
        activity.setCursorClamp( true );
        // Both coordinates are far outside the view, x to the right and y above it, so clamping
        // decides both.
        activity.updateCursorIconLocation( 10000, -50 );
        ShadowLooper.idleMainLooper();

        Rect visible = new Rect();
        view.getGlobalVisibleRect( visible );
        // The view must be wider than the 16-pixel icon for the right-edge position below to be
        // meaningful.
        assertTrue( visible.width() > 16 );
        // Clamped, the icon's left edge sits 16 pixels inside the right edge and its top at the
        // view's top, with no hotspot offset applied.
        assertEquals( visible.right - 16, view.iconPosition.x, 0f );
        assertEquals( visible.top, view.iconPosition.y, 0f );
    }

    @Test
    public void renderUnderNotchSetsTheCutoutModeOfBothWindows() throws Exception
    {
        // The overlay's dialog has a window of its own, so the cutout mode has to be set on it as
        // well as on the activity's window.
        Window overlayWindow = showCursor().getDialog().getWindow();
        activity.setRenderUnderNotch( false );
        ShadowLooper.idleMainLooper();
        // false maps to LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER and true to
        // LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES. The change is posted, hence the idling before
        // each check.
        assertEquals( WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER, activity.getWindow().getAttributes().layoutInDisplayCutoutMode );
        assertEquals( WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER, overlayWindow.getAttributes().layoutInDisplayCutoutMode );

        activity.setRenderUnderNotch( true );
        ShadowLooper.idleMainLooper();
        assertEquals( WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES, activity.getWindow().getAttributes().layoutInDisplayCutoutMode );
        assertEquals( WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES, overlayWindow.getAttributes().layoutInDisplayCutoutMode );
    }
}
