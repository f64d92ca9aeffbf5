/*
 * Darkens an ImageView's drawable while it is pressed by applying a gray multiply filter on press,
 * then removing it on release or cancel.
 */
package com.alradex.spotler.ui.customview;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public class ImageHighlighterOnTouchListener implements View.OnTouchListener {
    final ImageView button;

    public ImageHighlighterOnTouchListener(ImageView imageButton) {
        button = imageButton;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // MULTIPLY scales each color channel of the image by the gray, darkening it while
                // transparent areas stay transparent.
                button.getDrawable().setColorFilter(Color.parseColor("#A2A2A2"), PorterDuff.Mode.MULTIPLY);
                button.invalidate();
                break;
            case MotionEvent.ACTION_UP:
                button.getDrawable().clearColorFilter();
                button.invalidate();
                break;
            case MotionEvent.ACTION_CANCEL:
                button.getDrawable().clearColorFilter();
                button.invalidate();
                break;
        }
        // Returning false leaves the event unconsumed, so the view's own click handling, such as
        // the down-arrow click in MessageView, still runs.
        return false;
    }
}
