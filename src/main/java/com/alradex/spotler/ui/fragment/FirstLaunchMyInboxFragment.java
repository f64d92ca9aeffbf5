/*
 * Shows the inbox with first-launch guidance layered on top until the first-launch flag in
 * FirstLaunchPrefs is set. On each resume it either shows an intro overlay that opens
 * AddBrandActivity or hides it. Once the required brands are followed, it shows a congratulations
 * notification instead. Tapping that notification sets the flag and starts a real fetch. Until
 * then, tryToRequestNewBites only calls postMessageState, once per instance, rather than the
 * inherited fetch.
 */
package com.alradex.spotler.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alradex.spotler.R;
import com.alradex.spotler.SpotlerApplication;
import com.alradex.spotler.prefs.FirstLaunchPrefs;
import com.alradex.spotler.ui.activity.AddBrandActivity;
import com.alradex.spotler.ui.activity.MainActivity;
import com.alradex.spotler.ui.customview.notification.CheckmarkNotification;
import com.alradex.spotler.ui.customview.notification.StartBottomNotification;
import com.alradex.spotler.util.BlurBuilder;

public class FirstLaunchMyInboxFragment extends MyInboxFragment {

	private CheckmarkNotification bottomNotification;
	private StartBottomNotification layoutStartIntro;

	/**
	 * Makes postMessageState run at most once per fragment instance while first launch is
	 * incomplete, however often a fetch is requested.
	 */
	private boolean initialMessageStatePosted = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		setHasOptionsMenu(true);
		View rootView = super.onCreateView(inflater, container,
				savedInstanceState);

		// Looked up after super.onCreateView because the inherited layout is what gets inflated,
		// so these views exist only once it returns.
		layoutStartIntro = (StartBottomNotification) rootView
				.findViewById(R.id.layout_notification_start_intro);

		bottomNotification = (CheckmarkNotification) rootView
				.findViewById(R.id.notif_checkmark_myinbox_bottom);

		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();

		// Checked on every resume, so coming back from AddBrandActivity re-evaluates both which
		// overlay to show and whether the congratulations apply.
		if (!FirstLaunchPrefs.isFirstlaunchCompleted(getActivity())) {
			layoutStartIntro.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// start the add brand page
					Intent i = new Intent(getActivity(), AddBrandActivity.class);
					getActivity().startActivity(i);
				}
			});
			BlurBuilder.setBlurBg(layoutStartIntro, getView());
			layoutStartIntro.show();
		} else {
			layoutStartIntro.hide(false);
		}

		// check if first launch is still not completed
		if (!FirstLaunchPrefs.isFirstlaunchCompleted(SpotlerApplication
				.getAppContext())) {
			// check if required brands have been followed
			if (FirstLaunchPrefs.isRequiredBrandsFollowed(SpotlerApplication
					.getAppContext())) {
				// The intro overlay is hidden first so it is never visible at the same time as the
				// congratulations notification.
				layoutStartIntro.hide();

				// show message on this page
				bottomNotification.setTitleText(R.string.tut_congratulations_title);
				bottomNotification.setMainText(R.string.tut_congratulations_main);

				// One listener serves both the button and the whole notification, so either tap
				// ends the tutorial the same way.
				View.OnClickListener listener = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// stop message posting
						handler.removeCallbacksAndMessages(null);

						bottomNotification.hide();
						// The flag must be set before tryToRequestNewBites below, otherwise the
						// override would take the pre-completion branch and skip the inherited
						// fetch.
						FirstLaunchPrefs.setFirstlaunchCompleted(
								SpotlerApplication.getAppContext(), true);
						((MainActivity) getActivity()).forceShowToolbar(true);
						tryToRequestNewBites(true, true);
					}
				};
				bottomNotification.setOnButtonClickListener(listener);
				BlurBuilder.setBlurBg(bottomNotification, getView());
				bottomNotification.show();
				bottomNotification.setOnClickListener(listener);
			}
		}
	}

	@Override
	protected void tryToRequestNewBites(boolean pollOld,
			boolean forcePollUpdate) {

		// Before completion nothing is fetched; afterwards the call passes straight to the
		// inherited implementation with its arguments unchanged.
		if (!FirstLaunchPrefs.isFirstlaunchCompleted(getActivity())) {
			if (!initialMessageStatePosted) {
				postMessageState();
				initialMessageStatePosted = true;
			}
		} else {
			super.tryToRequestNewBites(pollOld, forcePollUpdate);
		}
	}

	@Override
	public void onStop() {
		super.onStop();
	}
}
