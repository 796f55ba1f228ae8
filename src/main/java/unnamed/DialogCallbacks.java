/*
 * Operations on a text-entry dialog: configuring locales, capitalization, autofill hint, length
 * and input type, setting text and selection against a BaseGameActivity, attaching a listener, and
 * showing or dismissing it.
 */
package unnamed;

import android.os.LocaleList;

public interface DialogCallbacks {
	public void setLocales(LocaleList locales); 
	public void setCapitalize(boolean capitalize); 
	public void setAutofillHint(String autofillHint); 
	public void setMaxLength(int maxLength); 
	public void dismiss(); 
	public void setText(String text, BaseGameActivity activity); 
	public void setInputType(int inputType); 
	public void updateSelection(int start, int end, BaseGameActivity activity); 
	public void setListener(PairHolder listener); 
	public void show(androidx.fragment.app.FragmentManager fragmentManager, String tag); 
}
