/*
 * The progress bar component of a common dialog. createView inflates the layout, keeps its three
 * views and fills them from the inherited mPercent, mTitle and mExplanation. updateProgress can be
 * called again later to refresh them, and no return value is given to the dialog.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belrebex.nativeframework.fragments.FeralCommonDialogInterface;
import com.belrebex.saintsrow3_android.R;
import com.google.androidgamesdk.GameActivity;

public final class ProgressDialogContent extends FeralCommonDialogInterface.ComponentProgressBar
{
	public ProgressBar progressBar;
	public TextView   titleView;
	public TextView   explanationView;

	public final void updateProgress()
	{
		// mPercent is a fraction. A negative value shows an indeterminate bar; otherwise it is
		// scaled by the bar's maximum, so 0.25 with a maximum of 100 gives 25.
		if (mPercent >= 0)
		{
			progressBar.setIndeterminate(false);
			progressBar.setProgress((int) (mPercent * progressBar.getMax()));
		}
		else
		{
			progressBar.setIndeterminate(true);
		}

		// A null or empty title hides its view with GONE so it takes no space; the explanation
		// follows the same rule.
		if (mTitle != null && !mTitle.isEmpty())
		{
			titleView.setText(mTitle);
			titleView.setVisibility(View.VISIBLE);
		}
		else
		{
			titleView.setText(null);
			titleView.setVisibility(View.GONE);
		}

		if (mExplanation != null && !mExplanation.isEmpty())
		{
			explanationView.setText(mExplanation);
			explanationView.setVisibility(View.VISIBLE);
		}
		else
		{
			explanationView.setText(null);
			explanationView.setVisibility(View.GONE);
		}
	}


	@Override
	public final View createView(final LayoutInflater inflater,
	                       final ViewGroup container,
	                       final ComponentDialog dialog,
	                       final GameActivity gameActivity,
	                       final boolean last)
	{
		final View view = inflater.inflate(R.layout.alert_progress, container, false);
		progressBar = view.findViewById(R.id.progressBar);
		titleView = view.findViewById(R.id.progressTitle);
		explanationView = view.findViewById(R.id.progressExplanation);
		// The last component's bar is drawn without padding.
		if (last)
		{
			progressBar.setPadding(0, 0, 0, 0);
		}
		// Views are filled before mDialog and mView are set; updateProgress needs only the three
		// view fields.
		updateProgress();
		mDialog = dialog;
		mView = view;
		return view;
	}

	@Override
	public final Object getReturnValue()
	{
		return null;
	}
}
