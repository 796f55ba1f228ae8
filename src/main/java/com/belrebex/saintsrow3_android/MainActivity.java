/*
 * The game's activity. Its static block loads the native library and sets playCoreEnabled before
 * any instance exists, and it returns a fixed server client ID string.
 */
package com.belrebex.saintsrow3_android;

import java.util.ArrayList;

import unnamed.SaintsRowCloudActivity;

public class MainActivity extends SaintsRowCloudActivity
{
    static
    {
        System.loadLibrary( "SaintsRow3" );
        playCoreEnabled = true;
    }

    public MainActivity()
    {
        new ArrayList<>();
    }

    @Override
    public final String getFeralNetServerClientID()
    {
        return "YOUR_SERVER_CLIENT_ID.apps.googleusercontent.com";
    }

}
