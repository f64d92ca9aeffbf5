/*
 * Holds a view's on-screen rectangle (left, top, width, height) plus an orientation flag.
 * getForView measures a live view into a new instance. generateArs writes the four bounds into a
 * Bundle under fixed keys, and restoreFromArgs reads them back into a new instance. The
 * orientation is not written to the Bundle, so a restored instance has ORIENTATION_VERTICAL from
 * the constructor.
 */
package com.alradex.spotler.ui;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;

public class AnimationInfo {

    private static final String ARG_THUMBNAIL_HEIGHT = "thumb_height";
    private static final String ARG_THUMBNAIL_LEFT = "thumb_left";
    private static final String ARG_THUMBNAIL_TOP = "thumb_top";
    private static final String ARG_THUMBNAIL_WIDTH = "thumb_width";
    private static final String ARG_THUMBNAIL_ORIENTATION = "thumb_orientation";

    private int thumbnailHeight;
    private int thumbnailLeft;
    private int thumbnailTop;
    private int thumbnailWidth;
    private int mOriginalOrientation;

    public static final int ORIENTATION_VERTICAL = 0;
    public static final int ORIENTATION_HORIZONTAL = 1;

    /**
     * Parameter order is top, left, width, height, which differs from the order of the Bundle keys
     * and of getForView's reads. The orientation always starts as ORIENTATION_VERTICAL.
     */
    public AnimationInfo(int thumbnailTop, int thumbnailLeft, int thumbnailWidth, int thumbnailHeight){
        mOriginalOrientation = ORIENTATION_VERTICAL;
        this.thumbnailTop = thumbnailTop;
        this.thumbnailLeft = thumbnailLeft;
        this.thumbnailWidth = thumbnailWidth;
        this.thumbnailHeight = thumbnailHeight;
    }

    /**
     * Bundle.getInt gives 0 for a missing key, so a Bundle without these entries yields a zero
     * rectangle rather than an error; args itself must not be null.
     */
    public static AnimationInfo restoreFromArgs(Bundle args){
        AnimationInfo animationInfo;
        int thumbnailHeight = args.getInt(ARG_THUMBNAIL_HEIGHT);
        int thumbnailWidth = args.getInt(ARG_THUMBNAIL_WIDTH);
        int thumbnailTop = args.getInt(ARG_THUMBNAIL_TOP);
        int thumbnailLeft = args.getInt(ARG_THUMBNAIL_LEFT);

        animationInfo = new AnimationInfo(thumbnailTop, thumbnailLeft, thumbnailWidth, thumbnailHeight);

        return animationInfo;
    }

    public static Bundle generateArs(AnimationInfo animationInfo){
        Bundle args = new Bundle();
        args.putInt(ARG_THUMBNAIL_HEIGHT, animationInfo.getThumbnailHeight());
        args.putInt(ARG_THUMBNAIL_LEFT, animationInfo.getThumbnailLeft());
        args.putInt(ARG_THUMBNAIL_TOP, animationInfo.getThumbnailTop());
        args.putInt(ARG_THUMBNAIL_WIDTH, animationInfo.getThumbnailWidth());

        return args;
    }

    /**
     * getLocationOnScreen fills x then y in absolute screen pixels. Width and height are 0 until
     * the view has been laid out. For example, a 200 by 100 view drawn at screen point (40, 300)
     * gives left 40, top 300, width 200 and height 100.
     */
    public static AnimationInfo getForView(View v, Resources resources) {
        AnimationInfo animationInfo;
        final int[] screenLocation = new int[2];
        v.getLocationOnScreen(screenLocation);
        int thumbnailLeft = screenLocation[0];
        int thumbnailTop = screenLocation[1];
        int thumbnailWidth = v.getWidth();
        int thumbnailHeight = v.getHeight();

        animationInfo = new AnimationInfo(thumbnailTop, thumbnailLeft, thumbnailWidth, thumbnailHeight);

        return animationInfo;
    }

    public int getThumbnailTop() {
        return thumbnailTop;
    }

    public int getThumbnailLeft() {
        return thumbnailLeft;
    }

    public int getThumbnailWidth() {
        return thumbnailWidth;
    }

    public int getThumbnailHeight() {
        return thumbnailHeight;
    }

    public int getmOriginalOrientation() {
        return mOriginalOrientation;
    }

    public void setThumbnailTop(int thumbnailTop) {
        this.thumbnailTop = thumbnailTop;
    }

    public void setThumbnailLeft(int thumbnailLeft) {
        this.thumbnailLeft = thumbnailLeft;
    }

    public void setThumbnailWidth(int thumbnailWidth) {
        this.thumbnailWidth = thumbnailWidth;
    }

    public void setThumbnailHeight(int thumbnailHeight) {
        this.thumbnailHeight = thumbnailHeight;
    }

    public void setmOriginalOrientation(int mOriginalOrientation) {
        this.mOriginalOrientation = mOriginalOrientation;
    }
}
