package com.alradex.spotler.ui.activity;

import android.view.View;

class MainActivity$1$1 implements View.OnClickListener {
    final MainActivity$1 listener;

    MainActivity$1$1(MainActivity$1 listener) {
        this.listener = listener;
    }

    public void onClick(View v) {
        // Pops one back-stack entry in place of opening the drawer.
        listener.activity.getSupportFragmentManager().popBackStack();
    }
}
