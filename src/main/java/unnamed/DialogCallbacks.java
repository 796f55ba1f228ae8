package unnamed;

import android.os.LocaleList;

/**
 * Operations a dialog implementation must provide; show needs a fragment manager and tag.
 */
public interface DialogCallbacks {
	public void setLocales(LocaleList locales); 
	public void setCancelable(boolean cancelable); 
	public void setTitle(String title); 
	public void setMessageRes(int message); 
	public void dismiss(); 
	public void setButton(String text, GameActivity2 f2); 
	public void setTheme(int theme); 
	public void setItem(int button, int index, GameActivity2 f2); 
	public void setListener(DialogListener2 listener); 
	public void show(androidx.fragment.app.x fragmentManager, String tag); 
}
