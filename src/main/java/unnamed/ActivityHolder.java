/*
 * A pure contract with no default methods: an implementer must supply all nine operations on top
 * of FeralActivityBaseInterface, and the concrete GameActivity is reachable through getActivity.
 */
package unnamed;

import android.content.SharedPreferences;
import android.view.Window;

import com.belrebex.nativeframework.FeralActivityBaseInterface;
import com.google.androidgamesdk.GameActivity;

/**
 * What dialogs, Play services and native code need from the game activity: the activity base
 * operations plus the shared preferences, system bars, dialog focus and resumed-only actions.
 */
public interface ActivityHolder extends FeralActivityBaseInterface
{
    GameActivity getActivity();
    int getDataVersion();
    SharedPreferences getSharedPreferences();
    void hideSystemBars(Window window);
    void doWhenResumed(boolean onUiThread, Runnable action);
    void addDialogFocus(boolean addFocus);
    String getReplacedString(int stringId);
    void sendNotification(String title, String text, int id, String description);
    InterfaceVariables getInterfaceVariables();
}
