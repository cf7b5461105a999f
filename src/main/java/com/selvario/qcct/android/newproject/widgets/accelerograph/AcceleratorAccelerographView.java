/*
 * Draws a round scan gauge. The layers are a dimming mask with a DST_IN circle, a ring, an accent
 * arc, a ring of 60 dim ticks, a run of active ticks drawn over them and a centered label. Each
 * layer has its own flag, so the public mode methods only flip flags and call invalidate.
 * ObjectAnimators drive the "sweep" and "sweepAngle" properties through their getter and setter
 * pairs, and each setter repaints the view. End callbacks reset the flags and notify the
 * FinishListent, and setGears is ignored while a gear animation runs or a scan highlight is shown.
 */
package com.selvario.qcct.android.newproject.widgets.accelerograph;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.View;

import com.selvario.qcct.android.R;
import com.priberio.decode.code.model.ScanType;
import com.priberio.lib.utils.DensityUtil;

/**
 * @title ------ 新型的加速器 --------
 */
public class AcceleratorAccelerographView extends View {
    /**
     * When true, drawSweepArc paints the accent arc; startArcAnimation sets it at start and clears
     * it when the animation ends.
     */
    boolean arcActive;
    private Context context;
    /**
     * 中心点
     */
    private int centerX, centerY;
    /**
     * outerRadius is set in onSizeChanged; radius is recomputed by drawRing and drawSweepArc as
     * outerRadius minus innerInset, so both share one circle.
     */
    private int outerRadius, radius;
    /**
     * 边距
     */
    private int innerInset;
    /**
     * 画笔画
     */
    private Paint paint;
    private Path path;
    private int viewHeight, viewWidth;
    /**
     * 背景色
     */
    private int backgroundColor;
    /**
     * 灰色
     */
    private int dimTickColor;
    private int ringColor;
    private int accentColor;
    private int transparentColor;
    /**
     * 遮罩
     */
    private int scanMaskColor;
    private int textSize, textStrokeWidth;
    private int idleColor;
    /**
     * 文字颜色
     */
    private int textColor;
    /**
     * 刻度线的宽度
     */
    private int tickStrokeWidth;
    /**
     * 绘制的百分比
     */
    private String text = "";
    private int gaugeSize;
    /**
     * 扇形动画
     */
    private float sweepAngle;
    private float strokeWidth;
    private boolean maskVisible = true;//遮罩
    private boolean ringVisible = true;//圆弧
    private boolean textVisible = false;//文字的显示
    /**
     * Picks accentColor over idleColor for the active ticks. It is true from startScan until
     * finishScan, and while it is set setGears ignores every call.
     */
    private boolean highlighted;
    /**
     * Enables drawTicks, which paints the first sweepCount ticks clockwise from 12 o'clock.
     */
    private boolean ticksActive;
    private int startAngle = -90;
    /**
     * Number of active ticks to draw; only setSweep writes it after construction, so the animators
     * change it through the "sweep" property.
     */
    private int sweepCount;
    /**
     * 刻度线的角度
     */
    private int tickAngle, tickCount;
    /**
     * Enables the full ring of tickCount dim ticks.
     */
    private boolean ticksVisible = false;


    /**
     * Returns to the idle dial: mask, ring and dim ticks shown, active ticks and label hidden, and
     * gear progress zeroed so the next setGears animates from 0.
     */
    private void reset() {
        maskVisible = true;
        ringVisible = true;
        textVisible = false;
        ticksVisible = true;
        ticksActive = false;
        sweepCount = 0;
        currentGear = 0;
        targetGear = 0;
        invalidate();
    }

    public AcceleratorAccelerographView(Context context) {
        super(context);
        init(context);
    }

    public AcceleratorAccelerographView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AcceleratorAccelerographView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void drawMask(Canvas canvas) {
        if (!maskVisible) {
            return;
        }
        canvas.save();
        // The whole view is filled with the mask color first; the DST_IN circle drawn next then
        // scales the already drawn mask inside the circle by the alpha of transparentColor.
        canvas.drawColor(scanMaskColor);

        PorterDuffXfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
        paint.setXfermode(xfermode);
        paint.setColor(transparentColor);

        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        int r = outerRadius - innerInset;
        canvas.drawCircle(centerX, centerY, r, paint);
        canvas.restore();

        // Clears the xfermode and every other paint setting, so DST_IN does not apply to the
        // layers that onDraw paints after the mask.
        paint.reset();
    }

    private void drawDimTicks(Canvas canvas) {
        if (!ticksVisible) {
            return;
        }
        canvas.save();
        paint.setColor(dimTickColor);
        int cx = centerX;
        int y1 = centerY - outerRadius;
        // Ticks point outward: y1 lies on outerRadius and y2 is 10dp farther from the center. Each
        // tick is drawn at 12 o'clock and the canvas turns between ticks.
        int y2 = centerY - outerRadius - DensityUtil.dip2px(context, 10);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(tickStrokeWidth);
        paint.setAntiAlias(true);
        paint.setStrokeCap(Paint.Cap.ROUND);
        for (int i = 0; i < tickCount; i++) {
            y1 = centerY - outerRadius;
            // Every 15th tick (i = 0, 15, 30, 45, which is 0, 90, 180 and 270 degrees at 6 degrees
            // a step) starts 6dp inside the radius, so it is 16dp long instead of 10dp.
            if (i % 15 == 0) {
                y1 += DensityUtil.dip2px(context, 6);
                canvas.drawLine(cx, y1, cx, y2, paint);
            } else {
                canvas.drawLine(cx, y1, cx, y2, paint);
            }
            // Rotations add up around the center: 60 ticks times 6 degrees is one full turn, and
            // the restore below undoes them.
            canvas.rotate(tickAngle, centerX, centerY);
        }
        path.reset();
        canvas.restore();
    }

    private void drawSweepArc(Canvas canvas) {
        if (!arcActive) {
            return;
        }
        canvas.save();
        int r = outerRadius;
        radius = r - innerInset;
        paint.setColor(accentColor);
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        // The arc starts at -90 degrees (12 o'clock) and grows clockwise by sweepAngle; at 360 it
        // closes the full circle.
        canvas.drawArc(centerX - radius, centerY - radius, centerX + radius, centerY + radius, -90, sweepAngle, false, paint);
        canvas.restore();
    }

    private void drawRing(Canvas canvas) {
        if (!ringVisible) {
            return;
        }
        canvas.save();
        radius = outerRadius - innerInset;
        paint.setColor(ringColor);
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        canvas.drawCircle(centerX, centerY, radius, paint);
        canvas.restore();
    }

    private void drawTicks(android.graphics.Canvas canvas) {
        if (!ticksActive) {
            return;
        }
        canvas.save();
        int cx = centerX;
        int y1 = centerY - outerRadius;
        int y2 = centerY - outerRadius - DensityUtil.dip2px(context, 10);
        if (highlighted == true) {
            paint.setColor(accentColor);
        } else {
            paint.setColor(idleColor);
        }
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(tickStrokeWidth);
        paint.setAntiAlias(true);
        // Same geometry as drawDimTicks, but only sweepCount ticks are painted, over the dim ones;
        // sweepCount 20 covers the ticks from 0 to 114 degrees.
        for (int i = 0; i < sweepCount; i++) {
            y1 = centerY - outerRadius;
            if (i % 15 == 0) {
                y1 += DensityUtil.dip2px(context, 6);
                canvas.drawLine(cx, y1, cx, y2, paint);
            } else {
                canvas.drawLine(cx, y1, cx, y2, paint);
            }
            canvas.rotate(tickAngle, centerX, centerY);
        }
        path.reset();
        canvas.restore();
    }

    private void drawText(android.graphics.Canvas canvas) {
        if (!textVisible) {
            return;
        }
        if (text.isEmpty()) {
            return;
        }

        paint.setAntiAlias(true);
        paint.setStrokeWidth(textStrokeWidth);
        paint.setTextSize(textSize);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setColor(textColor);
        // Half the measured width is subtracted from centerX to center the text horizontally.
        float offset = (paint.measureText(text)) / 2;

        // The baseline moves down by half of descent minus ascent, which places the text roughly
        // centered on centerY.
        int h = (int) (paint.descent() - paint.ascent());

        canvas.drawText(text, centerX - offset, centerY + h / 2, paint);
        path.reset();
    }

    private void init(Context context) {
        // A software layer lets drawMask's xfermode composite against this view's own pixels.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        this.context = context;
        backgroundColor = context.getResources().getColor(R.color.gray1);
        dimTickColor = Color.argb(76, 255, 255, 255);
        ringColor = Color.argb(178, 255, 255, 255);
        textColor = context.getResources().getColor(R.color._41c3ff);
        accentColor = context.getResources().getColor(R.color._22ac38);
        transparentColor = context.getResources().getColor(R.color.transparency);
        scanMaskColor = context.getResources().getColor(R.color.color_scan_mask);
        idleColor = context.getResources().getColor(R.color._22ac38);

        path = new Path();
        paint = new Paint();
        innerInset = DensityUtil.dip2px(context, 8);
        strokeWidth = DensityUtil.dip2px(context, 1);
        textSize = DensityUtil.dip2px(context, 20);
        textStrokeWidth = DensityUtil.dip2px(context, 1);
        tickStrokeWidth = DensityUtil.dip2px(context, 2);
        gaugeSize = DensityUtil.dip2px(context, 120);
        // A 6-degree spacing times 60 ticks spans 360 degrees; setGears rejects gears above
        // tickCount.
        tickAngle = 6;
        tickCount = 60;
    }

    private void startScan() {
        // Animates sweepCount from 0 to 61 in 700ms through setSweep. At the end, finishScan
        // clears the highlight and label, and then the listener is told.
        ObjectAnimator animator = ObjectAnimator.ofInt(this, "sweep", new int[]{0, 61});
        animator.setDuration(700);
        animator.addListener(new AnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                finishScan();
                if (finishListener != null) {
                    finishListener.onFinish();
                }
            }
        });
        // These flags are set before start, so the first animated frame already shows highlighted
        // ticks and the label.
        ticksActive = true;
        textVisible = true;
        highlighted = true;
        animator.start();
    }

    private void startArcAnimation() {
        // Animates sweepAngle from 0 to 360 in 700ms; when it ends, arcActive hides the arc again
        // and the listener is notified.
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "sweepAngle", new float[]{0, 360});
        animator.setDuration(700);
        animator.addListener(new AnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                arcActive = false;
                if (finishListener != null) {
                    finishListener.onFinish();
                }
            }
        });
        arcActive = true;
        animator.start();
    }

    /**
     * Tracing mode keeps only the mask and the ring, and hides both tick layers and the label.
     */
    public void showTracingMode() {
        ringVisible = true;
        maskVisible = true;
        ticksVisible = false;
        ticksActive = false;
        textVisible = false;
        text = "";
        invalidate();
    }

    public void showScanSuccess(ScanType type) {
        // Cancelling also fires onAnimationEnd, which sets currentGear to targetGear and clears
        // gearAnimating before the scan starts.
        if (gearAnimator != null && gearAnimator.isRunning()) {
            gearAnimator.cancel();
        }
        if (ScanType.tracing == type) {
            text = "";
            textVisible = false;
            startArcAnimation();
        } else {
            text = "100%";
            textVisible = true;
            // reset hides the label, but startScan turns textVisible back on, so "100%" is shown
            // during the scan.
            reset();
            startScan();
        }
    }

    /**
     * 鉴真模式：显示刻度盘，进度从零开始
     */
    public void showAuthenticMode() {
        reset();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The mask is drawn first, so its DST_IN step only touches the mask color, and every later
        // layer lands on top of it.
        drawMask(canvas);
        drawRing(canvas);
        drawSweepArc(canvas);
        drawDimTicks(canvas);
        drawTicks(canvas);
        drawText(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewHeight = h;
        viewWidth = w;
        centerX = w / 2;
        centerY = h / 2;

        // The radius depends on the height alone, leaving 15dp above and below, and ticks reach
        // 10dp past it. For example, h=300px at density 2 gives centerY 150 and outerRadius 120.
        outerRadius = centerY - DensityUtil.dip2px(context, 15);
    }

    /**
     * Runs at the end of startScan's animation; clearing highlighted lets setGears work again.
     */
    public void finishScan() {
        ringVisible = true;
        maskVisible = true;
        ticksVisible = true;
        highlighted = false;
        text = "";
        ticksActive = false;
        textVisible = false;
        invalidate();
    }

    /**
     * True while the animator from animateGear is running; setGears drops every call made during
     * that time.
     */
    boolean gearAnimating;
    /**
     * Gear reached by the last finished gear animation; it is the start value for the next one.
     */
    int currentGear = 0;
    int targetGear = 0;
    public void setGears(int gear) {
        if (gearAnimating) {
            return;
        }
        if (gear > tickCount) {
            return;
        }
        if (highlighted) {
            return;
        }
        // Gear 0 hides the active ticks at once without animating. currentGear keeps its old
        // value, so the next nonzero gear animates from there.
        if (gear == 0) {
            ticksActive = false;
            textVisible = false;
            ticksVisible = true;
            invalidate();
        } else {
            targetGear = gear;
            ticksVisible = true;
            ticksActive = true;
            animateGear();
        }
    }

    private void animateGear() {
        // Steps sweepCount from the last reached gear to the target; currentGear 10 and targetGear
        // 25 count ticks 10 to 25 in 100ms.
        gearAnimator = ObjectAnimator.ofInt(this, "sweep", new int[]{currentGear, targetGear});
        gearAnimator.setDuration(100);
        gearAnimating = true;
        gearAnimator.addListener(new AnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                currentGear = targetGear;
                gearAnimating = false;
            }
        });
        gearAnimator.start();
    }

    private ObjectAnimator gearAnimator;

    /**
     * The getter and setter pair that ObjectAnimator finds by the property name "sweep"; renaming
     * either breaks the animations.
     */
    public int getSweep() {
        return sweepCount;
    }

    public void setSweep(int sweep) {
        sweepCount = sweep;
        invalidate();
    }

    public float getSweepAngle() {
        return sweepAngle;
    }

    /**
     * Setter behind the "sweepAngle" animation; each frame repaints the arc.
     */
    public void setSweepAngle(float angle) {
        sweepAngle = angle;
        invalidate();
    }

    public void setFinishListener(FinishListent listent) {
        this.finishListener = listent;
    }

    /**
     * Called after the scan and arc animations end; it may be null, and both callers check for
     * that.
     */
    FinishListent finishListener;

    public interface FinishListent {
        void onFinish();
    }

    /**
     * Adapter with empty callbacks, so the anonymous listeners override only onAnimationEnd.
     */
    public abstract class AnimatorListener implements Animator.AnimatorListener {
        @Override
        public void onAnimationCancel(Animator animation) {
        }

        @Override
        public void onAnimationEnd(Animator animation) {
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }

        @Override
        public void onAnimationStart(Animator animation) {
        }
    }
}
