/*
 * Exercises the offscreen web view that MainActivity creates when the engine asks for it. The
 * engine-facing calls post their work to the main looper, so every step is followed by
 * idleMainLooper() before the view is checked. setUp starts the view once and keeps a reference.
 * The first test uses it to prove that a second start reuses the view, that loads, resizes and
 * captures act on it, and that after destroy the activity holds none. The second test calls the
 * page bridge's methods by reflection and checks how property values move between the page and the
 * engine.
 */
package com.belrebex.saintsrow3_android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import com.belrebex.framework.FeralOffscreenWebView;

import java.lang.reflect.Method;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

/**
 * The offscreen web view the engine drives: start, load, message, resize, capture, the page's "feral" bridge, destroy.
 * Robolectric's WebView runs no script, so the bridge is called as the page would call it.
 */
@RunWith(RobolectricTestRunner.class)
public class OffscreenWebViewTest
{
    private EngineRecord engine;
    private MainActivity activity;
    private FeralOffscreenWebView view;

    @Before
    public void startWebView() throws Exception
    {
        engine = new EngineRecord();
        activity = Robolectric.buildActivity( MainActivity.class ).setup().get();
        // Marked after activity setup, so find() only sees calls made by the web view steps.
        engine.mark();
        // The start is posted, so offscreenWebView is only set once the looper has been idled.
        activity.startOffscreenWebView();
        ShadowLooper.idleMainLooper();
        view = activity.offscreenWebView;
    }

    @Test
    public void engineDrivesTheViewFromStartToDestroy() throws Exception
    {
        assertNotNull( view );
        // A second start must keep the same instance rather than build a new view.
        activity.startOffscreenWebView();
        ShadowLooper.idleMainLooper();
        assertSame( view, activity.offscreenWebView );

        ShadowWebView shadow = shadowOf( view );
        activity.loadOffscreenURL( "file:///android_asset/first.html" );
        // Two loads are queued back to back, and only the last URL counts as loaded after idling.
        activity.loadOffscreenURL( "file:///android_asset/second.html" );
        ShadowLooper.idleMainLooper();
        assertEquals( "file:///android_asset/second.html", shadow.getLastLoadedUrl() );
        // Loading also clears the cache, including its disk files.
        assertTrue( shadow.didClearCacheIncludeDiskFiles() );

        activity.postOffscreenMessage( "{\"score\":3}" );
        // The resize sets both the view's width field and its layout height, checked here as 64
        // and 32.
        activity.resizeOffscreenWebView( 64, 32 );
        ShadowLooper.idleMainLooper();
        assertEquals( 64, view.width );
        assertEquals( 32, view.getLayoutParams().height );

        // The id 7 comes back as the first argument of nativeOffscreenCapture, with the captured
        // Bitmap as the second.
        activity.triggerOffscreenCapture( 7 );
        ShadowLooper.idleMainLooper();
        assertEquals( "nativeOffscreenCapture(7, android.graphics.Bitmap)", engine.find( "nativeOffscreenCapture" ) );

        activity.destroyOffscreenWebView();
        ShadowLooper.idleMainLooper();
        assertNull( activity.offscreenWebView );
        // Without a view, a capture does nothing
        engine.mark();
        activity.triggerOffscreenCapture( 8 );
        ShadowLooper.idleMainLooper();
        assertNull( engine.find( "nativeOffscreenCapture" ) );
    }

    @Test
    public void pageBridgeReachesTheEnginePropertyList() throws Exception
    {
        // The object the view exposes to page script under the name feral.
        Object bridge = shadowOf( view ).getJavascriptInterface( "feral" );
        // A stored change returns the string success; here hud/title starts out as Start.
        assertEquals( "success", call( bridge, "registerProperty", "hud", "title", "Start" ) );
        assertEquals( "Start", call( bridge, "getPropertyValue", "hud", "title" ) );
        assertEquals( "success", call( bridge, "setPropertyValue", "hud", "title", "Go" ) );
        assertEquals( "Go", call( bridge, "getPropertyValue", "hud", "title" ) );
        // A value set by the page is also forwarded to the engine with its group, name and value.
        assertEquals( "nativeSetPropertyValue(\"hud\", \"title\", \"Go\")", engine.find( "nativeSetPropertyValue" ) );

        // After a reset the engine refuses values for the property, which the page sees as null
        assertEquals( "success", call( bridge, "resetPropertyList" ) );
        // After resetPropertyList a set returns null and the earlier value can no longer be read.
        assertNull( call( bridge, "setPropertyValue", "hud", "title", "Late" ) );
        assertNull( call( bridge, "getPropertyValue", "hud", "title" ) );
    }

    /**
     * Matches a public method by name and argument count, passing every argument as a String; when
     * nothing matches it throws NoSuchMethodException.
     */
    private static Object call( Object bridge, String name, String... args ) throws Exception
    {
        for ( Method method : bridge.getClass().getMethods() )
        {
            if ( method.getName().equals( name ) && method.getParameterCount() == args.length )
            {
                // setAccessible lets invoke succeed even when the bridge's own class is not
                // public.
                method.setAccessible( true );
                return method.invoke( bridge, (Object[]) args );
            }
        }
        throw new NoSuchMethodException( name );
    }
}
