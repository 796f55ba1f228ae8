/*
 * Reads back the engine-call log file, one call per line, counting only lines appended after the
 * byte offset taken by mark(). Tests call mark() again before each action whose calls they want to
 * see alone. poll idles Robolectric's main looper before every look, so callbacks that background
 * threads posted to the main thread can run and write their lines.
 */
package com.belrebex.saintsrow3_android;

import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

/**
 * Reads back what the Java side told the engine stand-in: the lines it appended to the file that the
 * system property feral.engine.log names, from the moment of mark() on.
 */
public final class EngineRecord
{
    /**
     * The path is read once at construction. If feral.engine.log is unset, Paths.get receives null
     * and construction fails with a NullPointerException.
     */
    private final Path path = Paths.get( System.getProperty( "feral.engine.log" ) );
    /**
     * Byte length of the log at the last mark(), or 0 if the file did not exist then.
     */
    private long start;

    public EngineRecord mark() throws IOException
    {
        start = Files.exists( path ) ? Files.size( path ) : 0;
        return this;
    }

    public List<String> calls()
    {
        List<String> calls = new ArrayList<>();
        if ( !Files.exists( path ) )
            return calls;
        byte[] bytes;
        try
        {
            bytes = Files.readAllBytes( path );
        }
        catch ( IOException e )
        {
            throw new UncheckedIOException( e );
        }
        // Only the bytes past start are decoded, so lines written before the mark are excluded
        // even when they contain multi-byte UTF-8 characters.
        String text = new String( bytes, (int) start, bytes.length - (int) start, StandardCharsets.UTF_8 );
        // Splitting on \n and skipping empty pieces drops the piece after the final newline, so
        // "a()\nb()\n" gives two calls.
        for ( String line : text.split( "\n" ) )
            if ( !line.isEmpty() )
                calls.add( line );
        return calls;
    }

    /** The first recorded call whose line starts with the given name, or null. */
    public String find( String name )
    {
        for ( String call : calls() )
            if ( call.startsWith( name + "(" ) )
                return call;
        return null;
    }

    /** The recorded calls whose lines start with prefix. */
    public List<String> all( String prefix )
    {
        List<String> all = new ArrayList<>();
        for ( String call : calls() )
            if ( call.startsWith( prefix ) )
                all.add( call );
        return all;
    }

    /** Polls up to 10 s, running main-thread work meanwhile, for the first call starting with prefix; that, or null. */
    public String await( String prefix ) throws InterruptedException
    {
        // Returns the earliest matching line after the mark, not the most recent one.
        return poll( () -> all( prefix ).stream().findFirst().orElse( null ) );
    }

    /** Runs main-thread work and looks, every 20 ms for up to 10 s, until look finds something; that, or null. */
    public static <T> T poll( Supplier<T> look ) throws InterruptedException
    {
        // The sleep sits in the loop's update step, so the first look happens at once and later
        // looks come every 20 ms until 10 s have passed. A timeout returns null instead of
        // failing.
        for ( long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep( 20 ) )
        {
            // Idling before each look lets work posted to the main thread by background threads
            // run and log before the record is read.
            ShadowLooper.idleMainLooper();
            T found = look.get();
            if ( found != null )
                return found;
        }
        return null;
    }
}
