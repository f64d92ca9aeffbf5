package com.alradex.spotler.ui.customview;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.RelativeLayout;

import com.alradex.spotler.R;

/**
 * Container that draws a circle behind its content. A long press fills the circle with an arc
 * and marks the container as selected; on a selected container it empties the circle and clears
 * the mark.
 */
public class CircleDisplayContainer extends RelativeLayout implements View.OnTouchListener {

    public final static int PAINT_ARC = 2;
    public final static int PAINT_INNER = 3;

    private final static String TAG = CircleDisplayContainer.class.getName();

    /**
     * Duration of the slow fill and unfill animations. It is the system long-press timeout
     * stretched by 20%, so a 400 ms timeout gives 480 ms.
     */
    private final static int LONGPRESS_TIMEOUT = (int) (ViewConfiguration.getLongPressTimeout() * 1.2f);
    private final static int SINGLE_TAP_TIMEOUT = (int) (ViewConfiguration.getTapTimeout() * 0.65f);
    /**
     * Delay from touch-down before the pop and fill start. It is 1.6 times the tap timeout, so 100
     * ms gives 160 ms.
     */
    private final static int SINGLE_TAP_WAIT_TIMEOUT = (int) (ViewConfiguration.getTapTimeout() * 1.6f);

    // Paints for the arc and the inner circle.
    private Paint mArcPaint;
    private Paint mInnerCirclePaint;

    // Angles.
    private float mStartAngle = 270;
    private float mStepSize = 1;
    private float mAngle = 0;
    private float mPhase = 0;

    // Values.
    private float mValue = 0;
    private float mMaxValue = 0;

    // Whether to draw inner circle.
    private boolean mDrawInner = true;

    // Whether long-pressing is enabled.
    private boolean mLongPressEnabled = true;

    // How opaque should be the circle, where 255 is totally opaque and zero totally transparent.
    private int mDimAlpha = 80;

    // Width of the value ring, as a percentage of the radius.
    private float mValueWidthPercent = 50;

    // -------------------------------------------------------------------------
    // Drawable area.
    // -------------------------------------------------------------------------

    private RectF mCircleBox = new RectF();
    /**
     * Holds the delayed short-press runnable and the long-click post.
     * removeCallbacksAndMessages(null) drops both at once.
     */
    final Handler handler = new Handler();
    private float mDownX, mDownY;
    /**
     * 100 dp in pixels, for example 200 px at density 2. Moving further than this along either
     * axis on its own ends the gesture as a click or press.
     */
    private final float SCROLL_THRESHOLD = 100 * getResources().getDisplayMetrics().density;
    private boolean isOnClick;
    private boolean longPressStarted;
    private boolean mBoxSetup = false;
    private boolean isSelected;

    private AnimatorSet animatorSet;

    long clickTime;

    private final static float SCALE_COEF = 1.1f;
    private final static float SCALE_COEF_INVERSE = 0.9f;
    private final static int SCALE_TIME_MS = 110;

    private ObjectAnimator scaleGrowX;
    private ObjectAnimator scaleGrowY;
    private ObjectAnimator scaleShrinkX;
    private ObjectAnimator scaleShrinkY;

    private ObjectAnimator mDrawAnimatorSelect;
    private ObjectAnimator mDrawAnimatorSelectFast;
    private ObjectAnimator mDrawAnimatorUnselect;
    private ObjectAnimator mDrawAnimatorCancelSelect;

    private Interpolator scaleInterpolator;

    private OnLongClickListener onLongClickListener;
    private OnClickListener onClickListener;

    public CircleDisplayContainer(Context context) {
        super(context);
        init();
    }

    public CircleDisplayContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CircleDisplayContainer(Context context, AttributeSet attrs,
                                  int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // A ViewGroup skips onDraw by default, so without this the circle is never painted.
        setWillNotDraw(false);
        mBoxSetup = false;

        mArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mArcPaint.setStyle(Paint.Style.FILL);
        mArcPaint.setColor(getResources().getColor(R.color.circle_mintgreen));
        mInnerCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mInnerCirclePaint.setStyle(Paint.Style.FILL);
        mInnerCirclePaint.setColor(Color.WHITE);

        setOnTouchListener(this);

        // "phase" is resolved by name to setPhase, so renaming that method breaks every phase
        // animator. The start value is mPhase at construction time, which is 0, so
        // later changes to mPhase do not move it.
        mDrawAnimatorSelect = ObjectAnimator.ofFloat(this, "phase", mPhase, 1f).setDuration(LONGPRESS_TIMEOUT);
        mDrawAnimatorSelect.setInterpolator(new AccelerateDecelerateInterpolator());
        mDrawAnimatorSelect.addListener(new CancelableLongPressListener(/*selectedStatusToSet=*/true));

        // Android calls onAnimationEnd after a cancel too, so this clears isSelected whether the
        // run finishes or is cut short.
        mDrawAnimatorCancelSelect = ObjectAnimator.ofFloat(this, "phase", mPhase, 0).setDuration(110);
        mDrawAnimatorCancelSelect.setInterpolator(new AccelerateDecelerateInterpolator());
        mDrawAnimatorCancelSelect.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                isSelected = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        mDrawAnimatorUnselect = ObjectAnimator.ofFloat(this, "phase", mPhase, 0).setDuration(LONGPRESS_TIMEOUT);
        mDrawAnimatorUnselect.setInterpolator(new AccelerateDecelerateInterpolator());
        mDrawAnimatorUnselect.addListener(new CancelableLongPressListener(/*selectedStatusToSet=*/false));

        animatorSet = new AnimatorSet();

        // Grows from 90% back to full size with overshoot, giving a short pop before the fill.
        scaleGrowX = ObjectAnimator.ofFloat(this, "scaleX", SCALE_COEF_INVERSE, 1f);
        scaleGrowY = ObjectAnimator.ofFloat(this, "scaleY", SCALE_COEF_INVERSE, 1f);
        scaleGrowX.setDuration(SCALE_TIME_MS);
        scaleGrowY.setDuration(SCALE_TIME_MS);

        scaleShrinkX = ObjectAnimator.ofFloat(this, "scaleX", SCALE_COEF, 1f);
        scaleShrinkY = ObjectAnimator.ofFloat(this, "scaleY", SCALE_COEF, 1f);
        scaleShrinkX.setDuration(SCALE_TIME_MS);
        scaleShrinkY.setDuration(SCALE_TIME_MS);

        scaleInterpolator = new OvershootInterpolator();
        Interpolator shrinkInterpolator = new AccelerateDecelerateInterpolator();
        scaleGrowX.setInterpolator(scaleInterpolator);
        scaleGrowY.setInterpolator(scaleInterpolator);
        scaleShrinkX.setInterpolator(shrinkInterpolator);
        scaleShrinkY.setInterpolator(shrinkInterpolator);

        // Zero duration jumps straight to the full circle. It posts no long-click callback.
        mDrawAnimatorSelectFast = ObjectAnimator.ofFloat(this, "phase", mPhase, 1f).setDuration(0);
        mDrawAnimatorSelectFast.setInterpolator(new LinearInterpolator());
        mDrawAnimatorSelectFast.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                isSelected = true;
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * Passes touches to onTouch without intercepting them from the children, so a gesture that a
     * child consumes still clicks, presses and fills the circle.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The return value of onTouch is discarded. Returning false keeps the children
        // receiving the whole gesture.
        onTouch(this, ev);

        return false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Deferred to the first draw because width and height are still 0 before layout. The box
        // is computed only once, so later size changes keep the first box.
        if (!mBoxSetup) {
            mBoxSetup = true;
            setupBox();
        }

        // Order matters: the dim full circle first, then the opaque arc over it, then the inner
        // circle covering the center so only a ring shows.
        drawWholeCircle(canvas);
        drawValue(canvas);

        if (mDrawInner) {
            drawInnerCircle(canvas);
        }
    }

    /**
     * Draw the whole area.
     *
     * @param c The canvas on which to draw.
     */
    private void drawWholeCircle(Canvas c) {
        // The arc paint is shared with drawValue, which resets alpha to 255, so each draw must set
        // its own alpha.
        mArcPaint.setAlpha(mDimAlpha);
        float r = getRadius();
        c.drawCircle(getWidth() / 2, getHeight() / 2, r, mArcPaint);
    }

    /**
     * Draw the inner circle.
     *
     * @param c The canvas on which to draw.
     */
    private void drawInnerCircle(Canvas c) {
        // The inner radius keeps (100 - mValueWidthPercent)% of the radius, so radius 100 at 50
        // percent gives 50.
        c.drawCircle(getWidth() / 2, getHeight() / 2, (getRadius() / 100) * (100 - mValueWidthPercent), mInnerCirclePaint);
    }

    /**
     * Draw the value.
     *
     * @param c The canvas on which to draw.
     */
    private void drawValue(Canvas c) {
        mArcPaint.setAlpha(255);
        // The sweep grows with phase, so 360 * 0.25 gives a 90-degree wedge. With the default
        // start of 270 it begins at twelve o'clock and runs clockwise. useCenter true fills a
        // wedge rather than a stroke.
        float angle = mAngle * mPhase;
        c.drawArc(mCircleBox, mStartAngle, angle, true, mArcPaint);
    }

    /**
     * Set the bounding box for drawing.
     */
    private void setupBox() {
        int w = getWidth(); // Width of the view.
        int h = getHeight(); // Height of the view.

        float d = getDiameter();

        // A square of the shorter side, centered in the view. A 300x200 view gives the box (50, 0,
        // 250, 200).
        mCircleBox = new RectF(w / 2 - d / 2, h / 2 - d / 2, w / 2
                + d / 2, h / 2 + d / 2);
    }

    /**
     * Get the currently shown circle percent.
     *
     * @return the value.
     */
    public float getValue() {
        return mValue;
    }

    /**
     * Pops the view, then starts the slow fill. The canceled flag is needed because onAnimationEnd
     * also runs after a cancel, and a cancel must not start the fill.
     */
    public void startSlowAnimPopup() {
        animatorSet = new AnimatorSet();
        animatorSet.playTogether(scaleGrowX, scaleGrowY);
        animatorSet.addListener(new Animator.AnimatorListener() {

            private boolean canceled = false;

            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!isSelected) {
                    if (!canceled) {
                        startSlowAnimSelect();
                    }
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                canceled = true;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorSet.start();
    }

    /**
     * Sets full-circle geometry with phase at 0, so the fill animator draws from empty to 360
     * degrees.
     */
    public void startSlowAnimSelect() {
        mValue = 100;
        mMaxValue = 100;
        mAngle = 360;
        mPhase = 0;
        animatorSet = new AnimatorSet();
        animatorSet.playTogether(mDrawAnimatorSelect);
        animatorSet.start();
    }

    /**
     * A running roll-back is cancelled first, so it cannot empty the circle afterwards.
     */
    public void startFastAnim() {
        animatorSet.cancel();
        mValue = 100;
        mMaxValue = 100;
        mAngle = 360;
        mPhase = 0;
        animatorSet = new AnimatorSet();
        animatorSet.playTogether(mDrawAnimatorSelectFast);
        animatorSet.start();
    }

    /**
     * Only the slow fill is affected. Unfill keeps LONGPRESS_TIMEOUT.
     */
    public void setAnimDuration(int durationmillis) {
        mDrawAnimatorSelect.setDuration(durationmillis);
    }

    /**
     * Uses the shorter side, so the circle always fits inside the view.
     */
    public float getDiameter() {
        return Math.min(getWidth(), getHeight());
    }

    public float getRadius() {
        return getDiameter() / 2;
    }

    private float calcAngle(float percent) {
        return (percent / 100) * 360f;
    }

    /**
     * Set the start angle.
     *
     * @param angle The start angle in degrees.
     */
    public void setStartAngle(float angle) {
        mStartAngle = angle;
    }

    public float getPhase() {
        return mPhase;
    }

    public void setPhase(float phase) {
        this.mPhase = phase;
        invalidate();
    }

    public void setDrawInnerCircle(boolean enabled) {
        mDrawInner = enabled;
    }

    public boolean isDrawInnerCircleEnabled() {
        return mDrawInner;
    }

    public void setColor(int color) {
        mArcPaint.setColor(color);
    }

    /**
     * Set the value part from the whole width, for example 50 percent.
     *
     * @param percentFromTotalWidth
     */
    public void setValueWidthPercent(float percentFromTotalWidth) {
        this.mValueWidthPercent = percentFromTotalWidth;
    }

    /**
     * Set alpha on the whole circle. Max=255.
     *
     * @param alpha The dim alpha.
     */
    public void setDimAlpha(int alpha) {
        this.mDimAlpha = alpha;
    }

    /**
     * Any other value of which is ignored. The new paint replaces the color and style set in init,
     * and later setColor and alpha changes go to it.
     */
    public void setPaint(int which, Paint p) {
        switch (which) {
            case PAINT_ARC:
                mArcPaint = p;
                break;
            case PAINT_INNER:
                mInnerCirclePaint = p;
                break;
        }
    }

    /**
     * Set the step size.
     *
     * @param stepsize The amount to increment when rotating the circle.
     */
    public void setStepSize(float stepsize) {
        this.mStepSize = stepsize;
    }

    /**
     * Get the step size.
     *
     * @return The step size.
     */
    public float getStepSize() {
        return mStepSize;
    }

    /**
     * Convenience class with view specific helper functions.
     *
     */
    public static abstract class Utils {

        /**
         * Converts dips to pixels based on screen density.
         *
         * @param r  A resource object which holds display metrics.
         * @param dp The density-independent-pixels to convert.
         * @return The pixels equivalent of the given dips.
         */
        public static float convertDpToPixel(Resources r, float dp) {
            DisplayMetrics metrics = r.getDisplayMetrics();
            // densityDpi / 160 is the scale, so 320 dpi turns 10 dp into 20 px.
            float px = dp * (metrics.densityDpi / 160f);
            return px;
        }
    }

    /**
     * Get center coordinates of view.
     *
     * @return The center point.
     */
    public PointF getCenter() {
        return new PointF(getWidth() / 2, getHeight() / 2);
    }

    /**
     * Enable or disable long pressing.
     *
     * @param enabled
     */
    public void setLongPressEnabled(boolean enabled) {
        mLongPressEnabled = enabled;
    }

    /**
     * Check if long pressing is enabled.
     *
     * @return Whether long pressing is enabled.
     */
    public boolean isLongPressEnabled() {
        return mLongPressEnabled;
    }

    /**
     * Consumes every touch event; touches are handled in onTouch.
     *
     * @param e The event.
     * @return Always true.
     */
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        return true;
    }

    private void updateValue(float x, float y) {
        float angle = getAngleForPoint(x, y);
        float newVal = (mMaxValue * angle) / 360.0f;

        if (mStepSize == 0.0f) {
            mValue = newVal;
            mAngle = angle;
        } else {
            float rem = newVal % mStepSize;

            // Snap the new value to the step size:
            if (rem <= mStepSize / 2.0f) {
                newVal -= rem;
            } else {
                newVal = newVal - rem + mStepSize;
            }

            mAngle = getAngleForValue(newVal);
            mValue = newVal;
        }
    }

    /**
     * Get the angle of the point on the circle.
     *
     * @param x The x coordinate of the touch point.
     * @param y The y coordinate of the touch point.
     *
     * @return angle The angle for the current point.
     */
    public float getAngleForPoint(float x, float y) {
        // Returns degrees clockwise from the top of the screen: right of center gives 90, below
        // 180, left 270 and straight above 360. A point exactly at the center gives length 0 and
        // NaN.
        PointF c = getCenter();
        // Get length of tangents.
        double tx = x - c.x;
        double ty = y - c.y;
        double length = Math.sqrt(tx * tx + ty * ty);

        // Calcuate dot product:
        double dotp = ty / length;

        // Angle between vertical vector:
        double r = Math.acos(dotp);

        // Degrees:
        float angle = (float) Math.toDegrees(r);

        if (x > c.x) {
            angle = 360 - angle;
        }

        // Add 180 degrees, as we want to calculate the angle from the bottom:
        angle += 180;

        if (angle > 360) {
            angle -= 360;
        }

        return angle;
    }

    /**
     * Convert a value on the circle to an angle.
     *
     * @param value The value on the circle.
     * @return The angle that corresponds to the value.
     */
    public float getAngleForValue(float value) {
        // mMaxValue stays 0, giving an infinite or NaN angle, until a select animation or
        // restoreState sets it. With a maximum of 100, a value of 25 gives 90 degrees.
        float angle = (value / mMaxValue) * 360;
        return angle;
    }

    /**
     * Convert an angle on the circle to a value.
     *
     * @param angle The angle on the circle.
     * @return The value that corresponds to the angle.
     */
    public float getValueForAngle(float angle) {
        // Inverse of getAngleForValue: 90 degrees with a maximum of 100 gives 25.
        float value = angle / 360 * mMaxValue;
        return value;
    }

    public float distanceToCenter(float x, float y) {
        PointF c = getCenter();
        float xDist, yDist;
        if (x > c.x) {
            xDist = (x - c.x);
        } else {
            xDist = (c.x - x);
        }

        if (y > c.y) {
            yDist = (y - c.y);
        } else {
            yDist = (c.y - y);
        }

        // A point 3 px to the right of center and 4 px below gives 5.
        return (float) Math.sqrt(Math.pow(xDist, 2) + Math.pow(yDist, 2));
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:

                // Save the ACTION_DOWN coordinates
                mDownX = event.getX();
                mDownY = event.getY();

                // isOnClick marks a gesture that can still become a click or fill. A move beyond
                // the threshold or a CANCEL clears it, and a later UP then does nothing.
                isOnClick = true;
                longPressStarted = false;

                // If no UP, CANCEL or long move arrives within SINGLE_TAP_WAIT_TIMEOUT,
                // mShortPressed starts the press animation. A DOWN that no child takes arrives
                // twice (intercept, then the listener), and it is posted once.
                handler.removeCallbacks(mShortPressed);
                handler.postDelayed(mShortPressed, SINGLE_TAP_WAIT_TIMEOUT);
                clickTime = System.currentTimeMillis();

                break;

            case MotionEvent.ACTION_CANCEL:

                if (isOnClick) {
                    isOnClick = false;
                    handler.removeCallbacksAndMessages(null);

                    // Only a press that has started but not completed is rolled back. A finished
                    // selection stays.
                    if (longPressStarted) {
                        rollBackPress();
                    }
                }

                break;

            case MotionEvent.ACTION_UP:
                // Also drops a long-click post that the fill's end has queued but not yet run.
                handler.removeCallbacksAndMessages(null);

                if (isOnClick) {
                    // A click is reported only if the press animation never began.
                    if (!longPressStarted) {
                        if (onClickListener != null) {
                            onClickListener.onClick(this);
                        } else {
                            Log.e(TAG, "Click received, but no click listener specified!");
                        }
                    }

                    // Lifting before the fill (or emptying) completes rolls it back, since
                    // isSelected is set only when the animation ends.
                    if (!isSelected || longPressStarted) {
                        rollBackPress();
                    }
                }

                break;

            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_SCROLL:

                float scrollX = Math.abs(mDownX - event.getX());
                float scrollY = Math.abs(mDownY - event.getY());

                // Check if we've moved far enough to abort the single tap
                if (isOnClick && (scrollX > SCROLL_THRESHOLD || scrollY > SCROLL_THRESHOLD)) {
                    isOnClick = false;
                    handler.removeCallbacksAndMessages(null);

                    if (longPressStarted) {
                        rollBackPress();
                    }
                }

                break;
        }

        return true;
    }

    Runnable mLongPressed = new Runnable() {
        @Override
        public void run() {
            if (onLongClickListener != null) {
                onLongClickListener.onLongClick(CircleDisplayContainer.this);
            } else {
                Log.e(TAG, "Long-click received, but no long-click listener specified!");
            }
        }
    };

    Runnable mShortPressed = new Runnable() {
        @Override
        public void run() {
            if (mLongPressEnabled) {
                // Set even when already selected, so the following UP reports no click.
                longPressStarted = true;

                if (!isSelected) {
                    startSlowAnimPopup();
                } else {
                    // A selected circle empties; the long click comes once it is empty.
                    animatorSet = new AnimatorSet();
                    animatorSet.play(mDrawAnimatorUnselect);
                    animatorSet.start();
                }
            }
        }
    };

    /**
     * An unfinished fill is rolled back; a circle that was emptying is filled again.
     */
    private void rollBackPress() {
        if (!isSelected) {
            restoreState();
        } else {
            startFastAnim();
        }
    }

    /**
     * The running set is cancelled first so its listeners see the cancel and neither select nor
     * fire the long click. The cancel animator's end then clears isSelected.
     */
    private void restoreState() {
        mValue = 0;
        mMaxValue = 100;
        mAngle = 0;
        animatorSet.cancel();
        animatorSet = new AnimatorSet();
        animatorSet.play(mDrawAnimatorCancelSelect);
        animatorSet.start();
    }

    public boolean isSelectedWithCircle() {
        return isSelected;
    }

    public interface SelectionListener {
        void onSelectionUpdate(float angle, float value);

        void onValueSelected(float angle, float value);
    }

    /**
     * One listener is reused across runs of the same animator, so canceled is reset on every
     * start. Android calls onAnimationEnd after onAnimationCancel, and the flag keeps a cancelled
     * run from changing the selection or posting mLongPressed.
     */
    private class CancelableLongPressListener implements Animator.AnimatorListener {
        private boolean canceled;
        private boolean selectedStatusToSet;

        CancelableLongPressListener(boolean selectedStatusToSet) {
            this.selectedStatusToSet = selectedStatusToSet;
        }

        public void onAnimationCancel(Animator animation) {
            canceled = true;
        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }

        public void onAnimationStart(Animator animation) {
            canceled = false;
        }

        public void onAnimationEnd(Animator animation) {
            if (!canceled) {
                isSelected = selectedStatusToSet;
                handler.post(mLongPressed);
            }
        }
    }

    @Override
    public void setOnLongClickListener(OnLongClickListener onLongClickListener) {
        this.onLongClickListener = onLongClickListener;
    }

    @Override
    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * isSelected is set at once instead of waiting for the animation, and no long-click callback
     * is posted.
     */
    public void makeSelected() {
        if (!isSelected) {
            startFastAnim();
            isSelected = true;
        }
    }

    /**
     * isSelected is cleared at once, and the roll-back animation runs afterwards.
     */
    public void makeUnselected() {
        if (isSelected) {
            restoreState();
            isSelected = false;
        }
    }
}
