/*
 * Information screen with three actions. One opens AboutThisAppFragment in the main container, one
 * shares the app text through ShareHelper, and one opens the app's store listing. The activity
 * title is set each time the screen resumes.
 */
package com.alradex.spotler.ui.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.alradex.spotler.R;
import com.alradex.spotler.ui.ActivityHelper;
import com.alradex.spotler.ui.activity.MainActivity;
import com.alradex.spotler.ui.activity.ShareHelper;

public class InformationFragment extends BackNavCustomMenuFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.fragment_information,
				container, false);

		View aboutThisApp = rootView
				.findViewById(R.id.layout_id_settings_about_this_app);
		aboutThisApp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityHelper.navigateTo(getActivity(),
						new AboutThisAppFragment(), R.id.container_main);
			}
		});

		Button buttonShare = (Button) rootView
				.findViewById(R.id.button_settings_share);
		buttonShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ShareHelper.shareApplication(getActivity(),
						getString(R.string.information_shared_text),
						getString(R.string.information_shared_text_subj));
			}
		});

		Button buttonRate = (Button) rootView
				.findViewById(R.id.button_settings_rate);
		buttonRate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final String appPackageName = getActivity().getPackageName();
				// The market: link is tried first. If no installed activity handles it,
				// ActivityNotFoundException is caught and the same listing is opened as a web URL
				// built from the same package name.
				Uri uri = Uri.parse("market://details?id=" + appPackageName);
				Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
				try {
					startActivity(goToMarket);
				} catch (ActivityNotFoundException e) {
					startActivity(new Intent(
							Intent.ACTION_VIEW,
							Uri.parse("http://play.google.com/store/apps/details?id="
									+ appPackageName)));
				}
			}
		});

		return rootView;
	}

	/**
	 * Plain factory; the fragment takes no arguments.
	 */
	public static InformationFragment newInstance() {
		return new InformationFragment();
	}

	@Override
	public void onResume() {
		// Setting the title on every resume restores it when returning from the About page. The
		// cast requires the hosting activity to be MainActivity.
		super.onResume();
		((MainActivity) getActivity())
				.setNewTitle(getString(R.string.title_menu_information));
	}
}
