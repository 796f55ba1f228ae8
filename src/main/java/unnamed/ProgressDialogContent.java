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
		// mPercent is a fraction: 0.25 with a maximum of 100 shows 25. A negative value means
		// progress is unknown and is shown as indeterminate.
		if (mPercent >= 0)
		{
			progressBar.setIndeterminate(false);
			progressBar.setProgress((int) (mPercent * progressBar.getMax()));
		}
		else
		{
			progressBar.setIndeterminate(true);
		}

		// A null or empty title hides the view entirely so it takes no space.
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
	public final View createView(final LayoutInflater layoutInflater,
	                       final ViewGroup viewGroup,
	                       final ComponentDialog fcdi,
	                       final GameActivity gameActivity,
	                       final boolean b)
	{
		final View inflate = layoutInflater.inflate(R.layout.alert_progress, viewGroup, false);
		progressBar = inflate.findViewById(R.id.progressBar);
		titleView = inflate.findViewById(R.id.progressTitle);
		explanationView = inflate.findViewById(R.id.progressExplanation);
		// When b is set, the bar is drawn without padding.
		if (b)
		{
			progressBar.setPadding(0, 0, 0, 0);
		}
		// Must run after the three views are looked up, since it dereferences all of them.
		updateProgress();
		mDialog = fcdi;
		mView = inflate;
		return inflate;
	}

	@Override
	public final Object getReturnValue()
	{
		// This content yields no result.
		return null;
	}
}
