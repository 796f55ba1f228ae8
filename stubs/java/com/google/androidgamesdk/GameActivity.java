/*
 * Stand-in for com.google.androidgamesdk.GameActivity (Android Game Development Kit, games-activity).
 * The real class is an AppCompatActivity whose onCreate loads the native library named by the
 * "android.app.lib_name" meta-data and hands the window, input and lifecycle to it through its own
 * natives, which cannot run on the JVM. The app reaches its engine through its own natives and uses
 * only the AppCompatActivity side of this class, so that is all this stand-in is.
 */
package com.google.androidgamesdk;

import androidx.appcompat.app.AppCompatActivity;

public class GameActivity extends AppCompatActivity
{
}
