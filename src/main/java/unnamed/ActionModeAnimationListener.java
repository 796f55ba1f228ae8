/*
 * Tracks whether the running animation was canceled. Start clears the flag and cancel sets it. End
 * clears the context view's f field and passes mode to ActionBarContextView.b, but only if no
 * cancel came in between.
 */
package unnamed;

import androidx.appcompat.widget.ActionBarContextView;

public final class ActionModeAnimationListener implements ActionModeAnimationType {
	public boolean canceled;
	public int mode; 
	public ActionBarContextView contextView;

	@Override
	public void onAnimationCancel() { 
		canceled = true; 
	}
	
	@Override
	public void onAnimationStart() { 
		ActionBarContextView.a(contextView); 
		canceled = false; 
	}

	@Override
	public void onAnimationEnd() { 
		if (canceled) {
			return; 
		} 
		else { 
			ActionBarContextView view = contextView; 
			view.f = null; 
			ActionBarContextView.b(view, mode); 
			return; 
		} 
	}
}
