package com.alradex.spotler.ui.fragment;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alradex.spotler.R;
import com.alradex.spotler.ui.activity.MainActivity;

/**
 * A fragment to display general info about this app (such as given by item 'About this app' in side menu).
 * Displays text and app version.
 */
public class AboutThisAppFragment extends BackNavCustomMenuFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_about_this_app, container, false);

        // substitute text in html format
        TextView textMainAbout = (TextView) rootView.findViewById(R.id.text_about_main);
        textMainAbout.setText(Html.fromHtml(getString(R.string.about_text_main)));

        // substitute version name with string resource
        PackageInfo pInfo;
        try {
            // Flags 0 request only the basic package info, which is enough to read versionName.
            pInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
            TextView textVersion = (TextView) rootView.findViewById(R.id.text_about_version);
            textVersion.setText(getString(R.string.about_text_version) + " " + pInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            // On failure the error is only logged and the version view keeps its layout text.
            Log.e(AboutThisAppFragment.class.getName(), null, e);
        }

        return rootView;
    }

    @Override
    public void onResume() {
        // onResume runs each time the fragment returns to the foreground, so the title comes back
        // after another screen has changed it.
        super.onResume();
        // set activity's title
        ((MainActivity) getActivity()).setNewTitle(getString(R.string.information_appinfo_about_this_app));
    }
}
