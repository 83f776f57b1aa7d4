/*
 * Draws a grey ring, a progress arc from the top and a thumb at the arc's end, with sizes scaled
 * by screen density. Touch input is turned into an angle, then into progress through setProgress,
 * which clamps the value, redraws and tells the listener. A drag starts only on a press near the
 * ring and ends on lift or cancel, with start and stop callbacks around it.
 */
package com.weldarix.akashaapp.circularSeekBar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A ring with a progress arc and a thumb. Progress runs from 0 at the top, clockwise, to max
 * (100). Touching or dragging near the ring moves the progress to the touched angle.
 */
public class CircularSeekBar extends View {

    /**
     * Progress changes from setProgress(int) report fromUser = false; those from a touch report
     * true.
     */
    public interface OnCircularSeekBarChangeListener {
        void onProgressChanged(CircularSeekBar circularSeekBar, int progress, boolean fromUser);

        void onStopTrackingTouch(CircularSeekBar seekBar);

        void onStartTrackingTouch(CircularSeekBar seekBar);
    }

    /**
     * There is no setter, so progress always stays within 0 to 100.
     */
    private int max = 100;
    private int progress;
    private boolean tracking;
    private OnCircularSeekBarChangeListener listener;
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ringRect = new RectF();
    private final float strokeWidth;
    private final float thumbRadius;

    public CircularSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        strokeWidth = 6 * density;
        thumbRadius = 10 * density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(strokeWidth);
        ringPaint.setColor(Color.parseColor("#D3D3D3"));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setColor(Color.parseColor("#62C2B8"));
        thumbPaint.setColor(Color.parseColor("#47A89A"));
    }

    public void setOnSeekBarChangeListener(OnCircularSeekBarChangeListener listener) {
        this.listener = listener;
    }

    public int getMax() {
        return max;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        setProgress(progress, false);
    }

    private void setProgress(int progress, boolean fromUser) {
        // Clamped: 150 stores 100 and -5 stores 0; the listener is called even when the value did
        // not change.
        this.progress = Math.max(0, Math.min(max, progress));
        invalidate();
        if (listener != null) {
            listener.onProgressChanged(this, this.progress, fromUser);
        }
    }

    private float radius() {
        // Inset by the thumb radius so the thumb stays inside the view; a 200 by 300 px view at
        // density 2 gives 100 - 20 = 80.
        return Math.min(getWidth(), getHeight()) / 2f - thumbRadius;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float r = radius();
        ringRect.set(cx - r, cy - r, cx + r, cy + r);
        canvas.drawCircle(cx, cy, r, ringPaint);
        // Progress 25 gives a 90 degree sweep, drawn from -90 (the top) clockwise to the right
        // side.
        float sweep = 360f * progress / max;
        canvas.drawArc(ringRect, -90, sweep, false, progressPaint);
        // The canvas measures angles from the right side with y downward, so the sweep is shifted
        // by -90; progress 25 puts the thumb at 0 degrees, on the right.
        double angle = Math.toRadians(sweep - 90);
        canvas.drawCircle(cx + r * (float) Math.cos(angle), cy + r * (float) Math.sin(angle), thumbRadius, thumbPaint);
    }

    /**
     * A press within a thumb's reach of the ring starts tracking; moves while tracking set the
     * progress, and lifting or cancelling ends it. Presses elsewhere are left to other views.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float dx = event.getX() - getWidth() / 2f;
        float dy = event.getY() - getHeight() / 2f;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float distance = (float) Math.hypot(dx, dy);
                // Accepts presses up to two thumb radii inside or outside the ring; with
                // thumbRadius 20 and radius 80, distances 40 to 120 pass.
                if (Math.abs(distance - radius()) > thumbRadius * 2) {
                    return false;
                }
                tracking = true;
                if (getParent() != null) {
                    // Keeps a parent, such as a scrolling view, from taking over the drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (listener != null) {
                    listener.onStartTrackingTouch(this);
                }
                setProgressFromAngle(dx, dy);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (tracking) {
                    setProgressFromAngle(dx, dy);
                }
                // Moves are claimed only during a drag begun by an accepted press.
                return tracking;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (tracking) {
                    tracking = false;
                    if (listener != null) {
                        listener.onStopTrackingTouch(this);
                    }
                    return true;
                }
                return false;
        }
        return false;
    }

    private void setProgressFromAngle(float dx, float dy) {
        // 0 degrees at the top, growing clockwise (screen y grows downwards)
        double degrees = Math.toDegrees(Math.atan2(dx, -dy));
        // atan2 gives -180 to 180; a touch to the left (dx < 0, dy = 0) gives -90, which wraps to
        // 270 and progress 75.
        if (degrees < 0) {
            degrees += 360;
        }
        // Rounds to the nearest step, so 359 degrees gives 99.7, rounded to 100, a full ring.
        setProgress((int) Math.round(degrees / 360 * max), true);
    }
}
