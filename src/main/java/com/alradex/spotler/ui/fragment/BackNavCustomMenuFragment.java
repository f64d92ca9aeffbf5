package com.alradex.spotler.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.MenuInflater;

/**
 * Base of the plain pages of the main screen (information, about). Such a page shows its own,
 * empty menu, so no message items are left over from the screen before it; the toolbar's back
 * arrow comes with the back stack.
 */
public abstract class BackNavCustomMenuFragment extends Fragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
        super.onCreateOptionsMenu(menu, inflater);
    }
}
