package com.alradex.spotler.ui.activity;

import android.support.v7.app.ActionBarActivity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Activity with a horizontal progress bar (0 to 100) laid over the top edge of its content.
 */
public class ProgressActivity extends ActionBarActivity {

    private ProgressBar mProgressBar;

    /**
     * The bar is added on the first call, on top of the views set by setContentView, so call this
     * only after setContentView.
     */
    public ProgressBar getProgressBar() {
        if (mProgressBar == null) {
            mProgressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
            mProgressBar.setMax(100);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP);
            ((ViewGroup) findViewById(android.R.id.content)).addView(mProgressBar, lp);
        }
        return mProgressBar;
    }
}
