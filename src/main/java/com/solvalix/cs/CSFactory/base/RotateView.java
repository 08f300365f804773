/*
 * Shows the working bitmap inside a frame rectangle, lets callers turn it in quarter turns and
 * mirror it with short animations, and renders the same transform into a full-size output bitmap.
 * The public actions only change the angle, the fit scale and the flip signs, then start Android
 * animations. onDraw replays those animations on every frame about the frame center. onLayout must
 * run before drawing or reset, because it captures the starting frame and creates the
 * Transformation that onDraw reuses. saveCurrentImage reads the same angle and flip values, so the
 * saved result matches the screen.
 */
package com.solvalix.cs.CSFactory.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.Transformation;

import com.solvalix.cs.CSFactory.view.TapDetectingView;

public class RotateView extends TapDetectingView {
    private Matrix currentMatrix;
    /**
     * Accumulated rotation in degrees, changed by 90 per turn and never wrapped, so three left
     * turns give -270.
     */
    private float angle = 0;
    /**
     * Whether the image's own X axis is mirrored; tracked in image axes, not screen axes, because
     * flips are applied before rotation.
     */
    private boolean haveLeftRightChanged;
    /**
     * Whether the image's own Y axis is mirrored, kept the same way as haveLeftRightChanged.
     */
    private boolean haveUpDownChanged;
    private RotateAnimation currentRotateAnimation;
    private ScaleAnimation currentTransAnimation;
    private ScaleAnimation currentScaleAnimation;
    /**
     * True after an odd number of quarter turns, when the image is drawn shrunk by scaleTimes and
     * saved with width and height swapped.
     */
    private boolean haveScaled;
    /**
     * Shorter frame side divided by longer side, so never above 1; shrinking by it after a quarter
     * turn keeps the long side inside the frame.
     */
    private float scaleTimes;
    private Transformation currentTransform;
    private RectF initialRect = null;

    /**
     * Endpoints of the latest flip animation, each 1 or -1; toX and toY also hold the flip state
     * that saveCurrentImage applies.
     */
    float fromX = 1f, fromY = 1f, toX = 1f, toY = 1f;

    /**
     * 构造方法
     *
     * @param context
     */
    public RotateView(Context context) {
        super(context);
    }

    /**
     * Runs on every layout pass, so initialRect and scaleTimes follow the frame the superclass
     * last computed.
     */
    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (currentRect != null) {
            // 保存原来相框的大小 以便reset用
            initialRect = new RectF(currentRect);
            currentTransform = new Transformation();
            // For a 400 wide by 300 high frame this gives 0.75; a square frame gives 1, so turning
            // it causes no shrink.
            if (getCurrentRect().width() < getCurrentRect().height()) {
                scaleTimes = getCurrentRect().width()
                        / getCurrentRect().height();
            } else {
                scaleTimes = getCurrentRect().height()
                        / getCurrentRect().width();
            }
            this.invalidate();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves every touch unhandled by this view.
        return false;
    }

    @Override
    public void releaseObjects() {
        super.releaseObjects();
        this.currentMatrix = null;
        this.currentTransform = null;
        this.currentRotateAnimation = null;
        this.currentTransAnimation = null;
        this.currentScaleAnimation = null;
        this.initialRect = null;
        // System.gc only requests a collection; the dropped animations and transform are reclaimed
        // whenever the collector runs.
        System.gc();
    }

    @Override
    public Bitmap saveCurrentImage() {
        int width, height;
        // A quarter turn swaps the output size: a 400x300 original needs a 300x400 canvas.
        if (haveScaled == false) {
            width = getOrginPicture().getWidth();
            height = getOrginPicture().getHeight();
        } else {
            width = getOrginPicture().getHeight();
            height = getOrginPicture().getWidth();
        }
        setResultPicture(Bitmap.createBitmap(width, height,
                Bitmap.Config.ARGB_8888));
        setResultCanvas(new Canvas(getResultPicture()));

        currentMatrix = new Matrix();
        // Scale is applied before rotation, the same order onDraw ends up using, and both pivot on
        // the output center; scaleTimes is left out, so the saved image keeps full resolution.
        currentMatrix.postScale(toX, toY, width / 2, height / 2);
        currentMatrix.postRotate(angle, width / 2, height / 2);
        getResultCanvas().concat(currentMatrix);
        // The offsets center the original on a possibly swapped canvas: 400x300 on 300x400 is
        // drawn at (-50, 50), and the 90 degree turn about (150, 200) then fills exactly 0..300 by
        // 0..400.
        getResultCanvas().drawBitmap(getOrginPicture(),
                (width - getOrginPicture().getWidth()) / 2,
                (height - getOrginPicture().getHeight()) / 2, null);
        return getResultPicture();
    }

    /**
     * The rotation pivot (0, 0) is the frame center because onDraw translates there first; the
     * animation runs from the previous angle to the new one over 300 ms.
     */
    public void rotateLeft() {
        angle = angle - 90;
        currentRotateAnimation = new RotateAnimation(angle + 90, angle,
                0, 0);
        currentRotateAnimation.setDuration(300);
        currentRotateAnimation.setRepeatCount(0);
        currentRotateAnimation.startNow();
        // Every quarter turn toggles the fit scale, so the image alternates between full size and
        // scaleTimes.
        scaleView();
    }

    public void rotateRight() {
        angle = angle + 90;
        currentRotateAnimation = new RotateAnimation(angle - 90, angle,
                0, 0);
        currentRotateAnimation.setDuration(300);
        currentRotateAnimation.setRepeatCount(0);
        currentRotateAnimation.startNow();

        scaleView();
    }

    /**
     * After an odd number of quarter turns the screen's vertical axis is the image's X axis, so X
     * is negated instead of Y.
     */
    public void upsideDown() {
        if (haveScaled) {
            toX = toX * (-1);
            // fromX gets the old sign, so the animation passes through zero to the new sign; Y is
            // pinned to its flag value with fromY equal to toY, so it does not move.
            fromX = -toX;
            if (haveUpDownChanged == false) {
                toY = 1;
                fromY = 1;
            } else {
                toY = -1;
                fromY = -1;
            }

            haveLeftRightChanged = (haveLeftRightChanged == false) ? true
                    : false;
        } else {
            // From the start state toY becomes -1 and fromY 1 while X stays 1, so the image
            // squashes vertically and reappears upside down over 200 ms.
            toY = toY * (-1);
            fromY = -toY;
            if (haveLeftRightChanged == false) {
                toX = 1;
                fromX = 1;
            } else {
                toX = -1;
                fromX = -1;
            }

            haveUpDownChanged = (haveUpDownChanged == false) ? true : false;
        }
        currentTransAnimation = new ScaleAnimation(fromX, toX, fromY, toY,
                0, 0);
        currentTransAnimation.setDuration(200);
        currentTransAnimation.setRepeatCount(0);
        currentTransAnimation.startNow();
        this.invalidate();
    }

    public void leftRight() {
        // Mirrors upsideDown: after a quarter turn the screen's horizontal axis is the image's Y
        // axis, so Y is negated.
        if (haveScaled) {
            toY = toY * (-1);
            fromY = -toY;
            if (haveLeftRightChanged == false) {
                toX = 1;
                fromX = 1;
            } else {
                toX = -1;
                fromX = -1;
            }

            haveUpDownChanged = (haveUpDownChanged == false) ? true : false;
        } else {
            toX = toX * (-1);
            fromX = -toX;
            if (haveUpDownChanged == false) {
                toY = 1;
                fromY = 1;
            } else {
                toY = -1;
                fromY = -1;
            }
            haveLeftRightChanged = (haveLeftRightChanged == false) ? true
                    : false;
        }

        currentTransAnimation = new ScaleAnimation(fromX, toX, fromY, toY,
                0, 0);
        currentTransAnimation.setDuration(200);
        currentTransAnimation.setRepeatCount(0);
        currentTransAnimation.startNow();
        this.invalidate();
    }

    public void scaleView() {
        // The direction follows the current state: with a 0.75 ratio it animates 1 to 0.75 when
        // entering the turned state and 0.75 to 1 when leaving it.
        if (!haveScaled) {
            currentScaleAnimation = new ScaleAnimation(1, scaleTimes, 1,
                    scaleTimes, 0, 0);
        } else {
            currentScaleAnimation = new ScaleAnimation(scaleTimes, 1,
                    scaleTimes, 1, 0, 0);
        }
        currentScaleAnimation.setDuration(300);
        currentScaleAnimation.setRepeatCount(0);
        currentScaleAnimation.startNow();
        // Toggled only after the animation is chosen, so the flag now describes the new state.
        haveScaled = !haveScaled;
        this.invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Bitmap mImage = this.imageDO.getModifyBitmap();
        if (mImage != null && !mImage.isRecycled()) {
            canvas.save();
            // The origin moves to the frame center, which is why every animation pivots on (0, 0)
            // and the bitmap is drawn into a frame-sized rect centered on it.
            canvas.translate(currentRect.centerX(), currentRect.centerY());
            // Canvas concatenation makes the flip act on the bitmap first, then the fit scale,
            // then the rotation. Each getTransformation call overwrites the shared
            // currentTransform, so its matrix is concatenated before the next animation reuses it.
            // An ended animation still yields its end transformation, which is how each state
            // persists after its animation.
            if (this.currentRotateAnimation != null) {
                currentRotateAnimation.getTransformation(
                        AnimationUtils.currentAnimationTimeMillis(),
                        currentTransform);
                canvas.concat(currentTransform.getMatrix());
            }
            if (this.currentScaleAnimation != null) {
                currentScaleAnimation.getTransformation(
                        AnimationUtils.currentAnimationTimeMillis(),
                        currentTransform);
                canvas.concat(currentTransform.getMatrix());
            }
            if (this.currentTransAnimation != null) {
                currentTransAnimation.getTransformation(
                        AnimationUtils.currentAnimationTimeMillis(),
                        currentTransform);
                canvas.concat(currentTransform.getMatrix());
            }
            // 获取bitmap的合适位置，并显示bitmap
            canvas.drawBitmap(this.imageDO.getModifyBitmap(), null,
                    new RectF(-currentRect.width() / 2,
                            -currentRect.height() / 2,
                            currentRect.width() / 2, currentRect.height() / 2),
                    null);
            canvas.restore();
            // Each animation still running schedules another frame; once all have ended, redrawing
            // stops.
            if (this.currentScaleAnimation != null
                    && this.currentScaleAnimation.hasStarted()
                    && (!this.currentScaleAnimation.hasEnded()))
                invalidate();
            if (this.currentTransAnimation != null
                    && this.currentTransAnimation.hasStarted()
                    && (!this.currentTransAnimation.hasEnded()))
                invalidate();
            if (this.currentRotateAnimation != null
                    && this.currentRotateAnimation.hasStarted()
                    && (!this.currentRotateAnimation.hasEnded()))
                invalidate();
        }
    }


    /**
     * Relies on onLayout having captured initialRect. The fit scale animates back from scaleTimes
     * only when currently turned; otherwise it runs from 1 to 1.
     */
    @Override
    public void reset() {
        // 重置相框到初始位置
        currentRect.set(initialRect);
        // 重置放大缩小到初始状态
        float oldScaleTimes = haveScaled ? this.scaleTimes : 1f;
        haveScaled = false;
        // 重置左右上下变化到初始状态
        float oldFromX = toX;
        fromX = 1f;
        toX = 1f;
        haveLeftRightChanged = false;

        // The current flip signs become the animation start values, so after one upsideDown the Y
        // axis animates from -1 back to 1 while X stays at 1.
        float oldFromY = toY;
        fromY = 1f;
        toY = 1f;
        haveUpDownChanged = false;

        // After two right turns this animates 180 back to 0 over 300 ms about the frame center.
        float oldAngle = angle;
        angle = 0;
        currentScaleAnimation = new ScaleAnimation(oldScaleTimes, 1,
                oldScaleTimes, 1, 0, 0);
        currentScaleAnimation.setDuration(300);
        currentScaleAnimation.setRepeatCount(0);
        currentScaleAnimation.startNow();
        currentTransAnimation = new ScaleAnimation(oldFromX, fromX, oldFromY,
                fromY, 0, 0);
        currentTransAnimation.setDuration(200);
        currentTransAnimation.setRepeatCount(0);
        currentTransAnimation.startNow();
        // 重置旋转角度到初始状态
        currentRotateAnimation = new RotateAnimation(oldAngle, angle,
                0, 0);
        currentRotateAnimation.setDuration(300);
        currentRotateAnimation.setRepeatCount(0);
        currentRotateAnimation.startNow();
        this.invalidate();
    }

}
