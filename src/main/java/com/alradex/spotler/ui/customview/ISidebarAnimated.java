/*
 * Contract for a view that is prepared with a view to show, then animated in or hidden.
 */
package com.alradex.spotler.ui.customview;

import android.view.View;

public interface ISidebarAnimated {
    void initSidebar(View viewToShow);

    void showSidebarAnimation();

    /**
     * Hide this view immediately
     */
    void stopAndHideSidebar();
}
