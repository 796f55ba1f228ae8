/*
 * Runs a scene transition on the first pre-draw of a scene root that is still marked pending. It
 * unregisters itself, records the transition among the root's running transitions, captures
 * values, and resumes any transitions already running there. Start and end captured values are
 * then paired through the transition's match strategies, and running animators in the same window
 * whose target needs a new transition are stopped. Finally the transition creates and runs its
 * animators. Detaching the root undoes the registration and pending mark and clears the
 * transition's values instead.
 */
package unnamed;

import android.animation.Animator;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowId;

import java.lang.invoke.VarHandle;
import java.util.ArrayList;

public final class SceneTransitionListener implements ViewTreeObserver.OnPreDrawListener, View.OnAttachStateChangeListener {
	public ViewGroup sceneRoot;
	public DialogEvent transition;

	public boolean onPreDraw() {
		DialogEvent transition = this.transition;
		ViewGroup sceneRoot = this.sceneRoot;
		// Both listeners are removed first, so each registration runs at most once on either path.
		sceneRoot.getViewTreeObserver().removeOnPreDrawListener(this);
		sceneRoot.removeOnAttachStateChangeListener(this);
		// If the root is no longer pending no transition runs; returning true lets the frame draw
		// either way.
		if (!SceneTransitions.pendingSceneRoots.remove(sceneRoot)) {
			return true;
		}

		IndexedMap runningTransitions = SceneTransitions.getRunningTransitions();
		ArrayList currentTransitions = (ArrayList)runningTransitions.get(sceneRoot);
		ArrayList previousRunningTransitions = null;
		if (currentTransitions == null) {
			currentTransitions = new ArrayList<>();
			runningTransitions.put(sceneRoot, currentTransitions);
		} else if (currentTransitions.size() > 0) {
			// Snapshot taken before the new transition is added, so the resume loop below touches
			// only earlier transitions.
			previousRunningTransitions = new ArrayList<>(currentTransitions);
		}

		currentTransitions.add(transition);
		MenuItemRemover listener = new MenuItemRemover();
		listener.key = this;
		listener.itemMap = runningTransitions;
		VarHandle.storeStoreFence();
		transition.addListener(listener);
		transition.captureValues(sceneRoot, false);
		if (previousRunningTransitions != null) {
			int count = previousRunningTransitions.size();
			for (int i = 0; i < count; i++) {
				DialogEvent previousTransition = (DialogEvent)previousRunningTransitions.get(i);
				previousTransition.resume(sceneRoot);
			}
		}

		// The two lists grow in step: index i in each forms one start/end pair, with null on the
		// side a view lacks.
		transition.startValuesList = new ArrayList<>();
		transition.endValuesList = new ArrayList<>();
		TableHolder start = transition.startValues;
		TableHolder end = transition.endValues;
		// Working maps: each strategy removes the entries it pairs, so a view paired by an earlier
		// strategy is skipped by later ones.
		SimpleIndexedMap unmatchedStart = new IndexedMap((IndexedMap)start.viewValues);
		SimpleIndexedMap unmatchedEnd = new IndexedMap((IndexedMap)end.viewValues);

		// Pair start and end values using each match strategy in order
		for (int i = 0; i < transition.matchOrder.length; i++) {
			// Strategy 1 pairs by the same view key in both maps, 2 by matching keys in nameViews,
			// 3 by int keys in idViews, 4 by long keys in itemIdViews; other values are ignored.
			switch (transition.matchOrder[i]) {
				case 1: {
					// Walks backwards because removeAt shifts the entries after j.
					for (int j = unmatchedStart.size - 1; j >= 0; j--) {
						View view = (View)unmatchedStart.keyAt(j);
						if (view != null && transition.isValidTarget(view)) {
							// The end entry is removed before its target check, so one that fails
							// the check is dropped rather than left for later strategies.
							CapturedValues endValues = (CapturedValues)unmatchedEnd.remove(view);
							if (endValues != null && transition.isValidTarget(endValues.view)) {
								CapturedValues startValues = (CapturedValues)unmatchedStart.removeAt(j);
								transition.startValuesList.add(startValues);
								transition.endValuesList.add(endValues);
							}
						}
					}
					break;
				}
				case 2: {
					SimpleIndexedMap startItems = (IndexedMap)start.nameViews;
					SimpleIndexedMap endItems = (IndexedMap)end.nameViews;
					int count = startItems.size;
					for (int j = 0; j < count; j++) {
						View view = (View)startItems.valueAt(j);
						if (view != null && transition.isValidTarget(view)) {
							View endView = (View)endItems.get(startItems.keyAt(j));
							if (endView != null && transition.isValidTarget(endView)) {
								CapturedValues startValues = (CapturedValues)unmatchedStart.get(view);
								CapturedValues endValues = (CapturedValues)unmatchedEnd.get(endView);
								// Removal happens only when both sides are still unmatched, which
								// skips views already paired earlier.
								if (startValues != null && endValues != null) {
									transition.startValuesList.add(startValues);
									transition.endValuesList.add(endValues);
									unmatchedStart.remove(view);
									unmatchedEnd.remove(endView);
								}
							}
						}
					}
					break;
				}
				case 3: {
					SparseArray startItems = (SparseArray)start.idViews;
					SparseArray endItems = (SparseArray)end.idViews;
					int count = startItems.size();
					for (int j = 0; j < count; j++) {
						View view = (View)startItems.valueAt(j);
						if (view != null && transition.isValidTarget(view)) {
							View endView = (View)endItems.get(startItems.keyAt(j));
							if (endView != null && transition.isValidTarget(endView)) {
								CapturedValues startValues = (CapturedValues)unmatchedStart.get(view);
								CapturedValues endValues = (CapturedValues)unmatchedEnd.get(endView);
								if (startValues != null && endValues != null) {
									transition.startValuesList.add(startValues);
									transition.endValuesList.add(endValues);
									unmatchedStart.remove(view);
									unmatchedEnd.remove(endView);
								}
							}
						}
					}
					break;
				}
				case 4: {
					LongKeyedArray startItems = (LongKeyedArray)start.itemIdViews;
					LongKeyedArray endItems = (LongKeyedArray)end.itemIdViews;
					int count = startItems.size();
					for (int j = 0; j < count; j++) {
						View view = (View)startItems.valueAt(j);
						if (view != null && transition.isValidTarget(view)) {
							View endView = (View)endItems.get(startItems.keyAt(j));
							if (endView != null && transition.isValidTarget(endView)) {
								CapturedValues startValues = (CapturedValues)unmatchedStart.get(view);
								CapturedValues endValues = (CapturedValues)unmatchedEnd.get(endView);
								if (startValues != null && endValues != null) {
									transition.startValuesList.add(startValues);
									transition.endValuesList.add(endValues);
									unmatchedStart.remove(view);
									unmatchedEnd.remove(endView);
								}
							}
						}
					}
					break;
				}
				default:
					break;
			}
		}

		// Leftovers become one-sided pairs. Example: start holds A and B, end holds A and C;
		// strategy 1 pairs A, then B gets (B, null) and C gets (null, C), three pairs in all.
		for (int i = 0; i < unmatchedStart.size; i++) {
			CapturedValues startValues = (CapturedValues)unmatchedStart.valueAt(i);
			if (transition.isValidTarget(startValues.view)) {
				transition.startValuesList.add(startValues);
				transition.endValuesList.add(null);
			}
		}

		for (int i = 0; i < unmatchedEnd.size; i++) {
			CapturedValues endValues = (CapturedValues)unmatchedEnd.valueAt(i);
			if (transition.isValidTarget(endValues.view)) {
				transition.endValuesList.add(endValues);
				transition.startValuesList.add(null);
			}
		}

		SimpleIndexedMap runningAnimators = DialogEvent.getRunningAnimators();
		int numOldAnims = runningAnimators.size;
		WindowIdImpl windowIdImpl = ViewHelper.windowIdImpl;
		WindowId windowId = sceneRoot.getWindowId();

		// Walks backwards because remove can shift the animator map's entries.
		for (int i = numOldAnims - 1; i >= 0; i--) {
			Animator anim = (Animator)runningAnimators.keyAt(i);
			if (anim != null) {
				AnimationInfo info = (AnimationInfo)runningAnimators.get(anim);
				if (info != null) {
					View view = info.view;
					// Only animators on a view in the same window as the scene root are
					// considered.
					if (view != null && info.window.id.equals(windowId)) {
						CapturedValues oldValues = info.values;
						CapturedValues startValues = transition.getTransitionValues(view, true);
						CapturedValues newValues = transition.getMatchedTransitionValues(view, true);
						if (startValues == null && newValues == null) {
							// Falls back to the captured end values when neither lookup finds
							// values for the view.
							newValues = (CapturedValues)((IndexedMap)transition.endValues.viewValues).get(view);
						}

						if ((startValues != null || newValues != null) && info.transition.isTransitionRequired(oldValues, newValues)) {
							// An animator that is not running or started is removed from the map;
							// one already started is canceled.
							if (!anim.isRunning() && !anim.isStarted()) {
								runningAnimators.remove(anim);
							} else {
								anim.cancel();
							}
						}
					}
				}
			}
		}

		transition.createAnimators(sceneRoot, transition.startValues, transition.endValues, transition.startValuesList, transition.endValuesList);
		transition.runAnimators();
		return true;
	}

	public void onViewAttachedToWindow(View v) {
	}

	/**
	 * Detach cleanup: no transition runs, but any transitions already running on the root are
	 * resumed before the values are cleared.
	 */
	public void onViewDetachedFromWindow(View v) {
		ViewGroup sceneRoot = this.sceneRoot;
		sceneRoot.getViewTreeObserver().removeOnPreDrawListener(this);
		sceneRoot.removeOnAttachStateChangeListener(this);
		SceneTransitions.pendingSceneRoots.remove(sceneRoot);
		ArrayList currentTransitions = (ArrayList)SceneTransitions.getRunningTransitions().get(sceneRoot);
		if (currentTransitions != null && currentTransitions.size() > 0) {
			int count = currentTransitions.size();
			for (int i = 0; i < count; i++) {
				DialogEvent runningTransition = (DialogEvent)currentTransitions.get(i);
				runningTransition.resume(sceneRoot);
			}
		}

		transition.clearValues(true);
	}
}
