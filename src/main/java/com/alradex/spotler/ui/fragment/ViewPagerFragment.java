/*
 * Base for message pager fragments. It holds a header with a title that showHeader reveals and a
 * handler hides again after 3.2 seconds. initBrandHeader must run before showHeader, hideHeader or
 * setMessageTitle, because they use the views it looks up. It also offers a back-key hook that
 * steps the pager back a page. Its lifecycle methods destroy the subclass's adapter, pass the
 * fragment to the leak watcher and report start and stop to the monitoring agent.
 */
package com.alradex.spotler.ui.fragment;

import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alradex.spotler.R;
import com.alradex.spotler.SpotlerApplication;
import com.alradex.spotler.adapter.GenericFastMessagesAdapter;
import com.alradex.spotler.util.MessageUtil;
import com.newrelic.agent.android.api.v2.TraceFieldInterface;
import com.newrelic.agent.android.background.ApplicationStateMonitor;
import com.newrelic.agent.android.instrumentation.Instrumented;

@Instrumented
public abstract class ViewPagerFragment extends Fragment implements MessageUtil.ShowBrandNameListener, TraceFieldInterface {

    ViewGroup layoutMessageHeader;
    TextView textMessageTitle;

    /**
     * A single shared handler lets showHeader cancel a hide that is still pending.
     */
    final Handler handler = new Handler();
    Runnable hideMessageHeader = new Runnable() {
        @Override
        public void run() {
            layoutMessageHeader.setVisibility(View.GONE);
        }
    };

    void initBrandHeader(View rootView) {
        textMessageTitle = (TextView) rootView.findViewById(R.id.text_message_title_new);
        layoutMessageHeader = (ViewGroup) rootView.findViewById(R.id.layout_id_message_header);
    }

    void showHeader() {
        layoutMessageHeader.setVisibility(View.VISIBLE);
        // Removing the pending hide before posting restarts the timer. Calls at 0 ms and 2000 ms
        // keep the header visible until about 5200 ms.
        handler.removeCallbacks(hideMessageHeader);
        handler.postDelayed(hideMessageHeader, 3200);
    }

    void hideHeader() {
        layoutMessageHeader.setVisibility(View.GONE);
    }

    public static void enableViewPagerBackNavigation(View rootView, final ViewPager viewPager) {
        // The root view must be focusable and focused for back-key events to reach the listener
        // set below.
        rootView.setFocusableInTouchMode(true);
        rootView.requestFocus();
        rootView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean processPressed = false;
                // process only back button
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    int currentViewPagerItemIndex = viewPager.getCurrentItem();
                    // On the first page (index 0) the key is not consumed, so back falls through
                    // to the default handling, such as the activity's.
                    if (keyCode == KeyEvent.KEYCODE_BACK && currentViewPagerItemIndex > 0) {
                        // For example, from page 2 this scrolls smoothly to page 1 and consumes
                        // the key.
                        viewPager.setCurrentItem(currentViewPagerItemIndex - 1, true);
                        processPressed = true;
                    }
                }
                return processPressed;
            }
        });
    }

    @Override
    public void showBrandName() {
        showHeader();
    }

    public void setMessageTitle(final String title) {
        textMessageTitle.setText(title);
        textMessageTitle.invalidate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The abstract getAdapter may return null, so the adapter is destroyed only when one
        // exists.
        if (getAdapter() != null) {
            getAdapter().destroy();
        }
        // After destruction, the fragment is handed to the leak watcher, which can report if it is
        // still retained.
        SpotlerApplication.getRefWatcher().watch(this);
    }

    public abstract GenericFastMessagesAdapter getAdapter();

    @Override
    public void onStart() {
        super.onStart();
        // Reports foreground state to the monitoring agent's ApplicationStateMonitor; onStop
        // reports the matching stop.
        ApplicationStateMonitor.getInstance().activityStarted();
    }

    @Override
    public void onStop() {
        super.onStop();
        ApplicationStateMonitor.getInstance().activityStopped();
    }
}
