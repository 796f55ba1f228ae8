package com.belrebex.saintsrow3_android;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads back what the Java side told the engine stand-in: the lines it appended to the file that the
 * system property feral.engine.log names, from the moment of mark() on.
 */
public final class EngineRecord
{
    private final Path path = Paths.get( System.getProperty( "feral.engine.log" ) );
    private long start;

    public EngineRecord mark() throws IOException
    {
        start = Files.exists( path ) ? Files.size( path ) : 0;
        return this;
    }

    public List<String> calls() throws IOException
    {
        List<String> calls = new ArrayList<>();
        if ( !Files.exists( path ) )
            return calls;
        byte[] bytes = Files.readAllBytes( path );
        String text = new String( bytes, (int) start, bytes.length - (int) start, StandardCharsets.UTF_8 );
        for ( String line : text.split( "\n" ) )
            if ( !line.isEmpty() )
                calls.add( line );
        return calls;
    }

    /** The first recorded call whose line starts with the given name, or null. */
    public String find( String name ) throws IOException
    {
        for ( String call : calls() )
            if ( call.startsWith( name + "(" ) )
                return call;
        return null;
    }
}
