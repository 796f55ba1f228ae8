/*
 * Each test only creates and starts MainActivity and leaves the rest of the lifecycle to the test
 * body, so devices can be placed on the shadow AudioManager before postCreate, resume and visible.
 * Native calls are checked through an EngineRecord marked before the activity exists, while device
 * callbacks and focus changes are driven by hand through the shadow.
 */
package com.belrebex.saintsrow3_android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.os.Process;

import com.belrebex.library.sdl.FeralSDLAudioManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.AudioDeviceInfoBuilder;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * The engine's sound streams (FeralSDLAudioManager), and the audio devices and focus that
 * AudioDeviceDetector reports. Robolectric's AudioManager plays the device side.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioTest
{
    private EngineRecord engine;
    private ActivityController<MainActivity> controller;
    private ShadowAudioManager audio;

    @Before
    public void createActivity() throws Exception
    {
        engine = new EngineRecord().mark();
        // Stopping at start lets each test decide when the later lifecycle steps run.
        controller = Robolectric.buildActivity( MainActivity.class ).create().start();
        audio = shadowOf( (AudioManager) controller.get().getSystemService( Context.AUDIO_SERVICE ) );
    }

    /** A device as AudioManager lists it (Robolectric's builder sets only the type). */
    private static AudioDeviceInfo device( int type, int id, boolean sink, String address )
    {
        AudioDeviceInfo info = AudioDeviceInfoBuilder.newBuilder().setType( type ).build();
        // The id, role and address are written into the underlying port by reflection; the code
        // uses role 2 for a sink and 1 otherwise.
        Object port = ReflectionHelpers.getField( info, "mPort" );
        ReflectionHelpers.setField( ReflectionHelpers.getField( port, "mHandle" ), "mId", id );
        ReflectionHelpers.setField( port, "mRole", sink ? 2 : 1 );
        ReflectionHelpers.setField( port, "mAddress", address );
        return info;
    }

    private String focusReports()
    {
        // Joins every focus report in order and strips the method name, leaving for example
        // (false) (true).
        return String.join( " ", engine.all( "nativeAudiofocusChanges" ) ).replace( "nativeAudiofocusChanges", "" );
    }

    @Test
    public void headsetAtLaunchReachesEngine() throws Exception
    {
        // Added without notifying listeners, so these devices are only seen by the scan the
        // activity makes when it launches.
        audio.addOutputDevice( device( AudioDeviceInfo.TYPE_BUILTIN_SPEAKER, 1, true, "" ), false );
        audio.addOutputDevice( device( AudioDeviceInfo.TYPE_BLUETOOTH_A2DP, 2, true, "00:11:22:33:44:55" ), false );
        audio.addInputDevice( device( AudioDeviceInfo.TYPE_WIRED_HEADSET, 3, false, "" ), false );
        controller.postCreate( null ).resume().visible();

        // All three flags are true with these three devices present at launch.
        assertEquals( "nativeExternalAudioInitial(true, true, true)", engine.find( "nativeExternalAudioInitial" ) );
    }

    @Test
    public void playbackStreamOpensWritesAndCloses() throws Exception
    {
        controller.postCreate( null ).resume().visible();
        AtomicInteger written = new AtomicInteger();
        // Counts every byte the shadow AudioTrack receives.
        ShadowAudioTrack.addAudioDataListener( ( track, data, format ) -> written.addAndGet( data.length ) );

        int[] stream = FeralSDLAudioManager.audioOpen( 48000, 2, 2, 256, 0 );
        // Only the first three values returned are checked against the requested 48000, 2 and 2.
        assertArrayEquals( new int[] { 48000, 2, 2 }, new int[] { stream[0], stream[1], stream[2] } );
        // One 1024-byte write must reach the track in full.
        FeralSDLAudioManager.audioWriteByteBuffer( new byte[1024] );
        assertEquals( 1024, written.get() );
        FeralSDLAudioManager.audioClose();
        // Closing releases the track and clears the field.
        assertNull( FeralSDLAudioManager.instance.audioTrack );
    }

    @Test
    public void captureNeedsRecordAudio() throws Exception
    {
        AudioDeviceInfo mic = device( AudioDeviceInfo.TYPE_BUILTIN_MIC, 4, false, "" );
        audio.addOutputDevice( device( AudioDeviceInfo.TYPE_BUILTIN_SPEAKER, 1, true, "" ), false );
        audio.addInputDevice( mic, false );
        controller.postCreate( null ).resume().visible();
        // The reported ids are the handle ids written into the devices above.
        assertArrayEquals( new int[] { 1 }, FeralSDLAudioManager.getAudioOutputDevices() );
        assertArrayEquals( new int[] { 4 }, FeralSDLAudioManager.getAudioInputDevices() );

        // Without the permission nothing opens, neither a recorder nor a playback track.
        assertNull( FeralSDLAudioManager.captureOpen( 16000, 2, 1, 0, 4 ) );
        assertNull( FeralSDLAudioManager.instance.audioRecord );
        assertNull( FeralSDLAudioManager.instance.audioTrack );

        // With it the recorder opens on the chosen input and can be read.
        shadowOf( controller.get().getApplication() ).grantPermissions( Manifest.permission.RECORD_AUDIO );
        // The last argument is 4, the id of the mic added above; the recorder's preferred device
        // must be that same object.
        int[] stream = FeralSDLAudioManager.captureOpen( 16000, 2, 1, 0, 4 );
        assertArrayEquals( new int[] { 16000, 2, 1 }, new int[] { stream[0], stream[1], stream[2] } );
        assertSame( mic, FeralSDLAudioManager.instance.audioRecord.getPreferredDevice() );
        // The read fills the whole 64-short buffer and returns that count.
        assertEquals( 64, FeralSDLAudioManager.captureReadShortBuffer( new short[64], true ) );
        FeralSDLAudioManager.captureClose();
        // Closing releases the recorder and clears the field.
        assertNull( FeralSDLAudioManager.instance.audioRecord );
    }

    @Test
    public void headsetAddedAndRemovedReachesEngine() throws Exception
    {
        controller.postCreate( null ).resume().visible();
        AudioDeviceInfo headset = device( AudioDeviceInfo.TYPE_BLUETOOTH_A2DP, 7, true, "00:11:22:33:44:55" );

        // Added with notification, so the activity's device callback runs and is recorded as
        // addAudioDevice.
        audio.addOutputDevice( headset, true );
        assertTrue( engine.calls().contains( "addAudioDevice(true, 7)" ) );
        // Device changes reach the engine 2.5 s later.
        assertNotNull( engine.await( "nativeExternalAudioChanges(true, true, false)" ) );
        audio.removeOutputDevice( headset, true );
        // Removal is recorded right away, before the delayed change report awaited next.
        assertTrue( engine.calls().contains( "removeAudioDevice(true, 7)" ) );
        assertNotNull( engine.await( "nativeExternalAudioChanges(false, false, false)" ) );
    }

    @Test
    public void focusLostAndRegained() throws Exception
    {
        controller.postCreate( null ).resume().visible();
        MainActivity activity = controller.get();
        // Launch requests focus once and is granted it.
        assertEquals( "(true)", focusReports() );

        // Another app takes the focus; the engine asks for it again and gets it.
        ShadowAudioManager.AudioFocusRequest request = audio.getLastAudioFocusRequest();
        engine.mark();
        // The listener from the last focus request is called directly to take the focus away.
        request.listener.onAudioFocusChange( AudioManager.AUDIOFOCUS_LOSS );
        activity.getAudioDeviceDetector().requestAudioFocus();
        assertEquals( "(false) (true)", focusReports() );

        // While other music plays, the focus is not asked for and the engine hears it is not held.
        request.listener.onAudioFocusChange( AudioManager.AUDIOFOCUS_LOSS );
        // Music is marked active before the next request.
        audio.setIsMusicActive( true );
        request = audio.getLastAudioFocusRequest();
        engine.mark();
        activity.getAudioDeviceDetector().requestAudioFocus();
        // The last request is the same object, so no new focus request was made.
        assertSame( request, audio.getLastAudioFocusRequest() );
        assertEquals( "(false)", focusReports() );
    }

    @Test
    public void audioThreadGetsItsNameAndPriority() throws Exception
    {
        controller.postCreate( null ).resume().visible();
        int[] priorities = new int[2];
        // A separate thread is used so that the name and priority changes land on it and not on
        // the test thread.
        Thread thread = new Thread( () -> {
            // With these arguments the thread is renamed SDLAudioC3 and set to audio priority.
            FeralSDLAudioManager.audioSetThreadPriority( true, 3 );
            priorities[0] = Process.getThreadPriority( Process.myTid() );
            controller.get().setCurrentThreadPriority( "THREAD_PRIORITY_BACKGROUND" );
            // An unknown priority name leaves the priority from the previous call in place.
            controller.get().setCurrentThreadPriority( "NO_SUCH_PRIORITY" );
            priorities[1] = Process.getThreadPriority( Process.myTid() );
        } );
        thread.start();
        // Waits at most ten seconds; the assertions then read what the thread stored.
        thread.join( 10000 );
        assertEquals( "SDLAudioC3", thread.getName() );
        assertArrayEquals( new int[] { Process.THREAD_PRIORITY_AUDIO, Process.THREAD_PRIORITY_BACKGROUND }, priorities );
    }
}
