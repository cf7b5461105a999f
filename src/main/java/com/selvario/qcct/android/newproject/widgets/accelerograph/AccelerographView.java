/*
 * Draws a level dial: a dimming mask with a DST_IN circle, a ring, up to ten dots 36 degrees
 * apart, a progress arc and a percentage callout with a leader line on the upper right. setLevel
 * only moves upward; it adds dots and animates the arc's "sweep" to level times 36 degrees.
 * Reaching 360 turns the arc to the accent color, locks input and plays one full sweep. restart
 * only raises resetPending, and the next onDraw calls reset.
 */
package com.selvario.qcct.android.newproject.widgets.accelerograph;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.selvario.qcct.android.R;

/**
 * @title ------ 新型的加速器 --------
 */
public class AccelerographView extends View {
    /**
     * 大圆的半径
     */
    private int outerRadius, radius;
    /**
     * 绘制的百分比
     */
    private String text = "";
    /**
     * 边距
     */
    private int ringInset;
    /**
     * 画笔
     */
    private Paint paint;
    private Path path;
    /**
     * Reused rectangle that drawArc fills with the circle's bounds on each call.
     */
    private RectF arcBounds;
    /**
     * 背景色
     */
    private int backgroundColor;
    private int accentColor;
    private int maskColor;
    private float strokeWidth;
    /**
     * 遮罩
     */
    private boolean maskVisible = true;
    /**
     * 圆环
     */
    private boolean ringVisible = true;
    /**
     * 小点
     */
    private boolean dotsVisible = false;
    /**
     * 圆弧
     */
    private boolean arcVisible = false;
    /**
     * Enables the leader line and the percentage text.
     */
    private boolean indicatorVisible = false;
    /**
     * Current arc sweep in degrees, changed by the animators through setSweep.
     */
    private int sweep;

    /**
     * Highest value setText has accepted; smaller values are ignored until reset sets it back to
     * 0.
     */
    private int maxText;

    private Rect bounds;

    private Context context;

    /**
     * Sets every progress value to zero and hides the dots, arc and indicator. Only onDraw calls
     * it, when resetPending is set, so it does not invalidate.
     */
    private void reset() {
        maskVisible = true;
        ringVisible = true;
        indicatorVisible = false;
        dotsVisible = false;
        arcVisible = false;
        dotCount = 0;
        sweep = 0;
        maxText = 0;
        startSweep = 0;
        endSweep = 0;
        maxLevel = 0;
    }

    public AccelerographView(Context context) {
        super(context);
        init(context);
    }

    public AccelerographView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AccelerographView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void drawMask(Canvas canvas) {
        if (!maskVisible) {
            return;
        }
        canvas.save();
        canvas.drawColor(scanMaskColor);

        PorterDuffXfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
        paint.setXfermode(xfermode);
        paint.setColor(maskColor);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        int r = outerRadius - ringInset;
        canvas.drawCircle(centerX, centerY, r, paint);
        canvas.restore();

        // Clearing the paint drops the DST_IN xfermode, so it does not reach the ring, dots, arc
        // and indicator drawn next.
        paint.reset();
    }

    /**
     * 遮罩的上面画小点点
     */
    private void drawDots(Canvas canvas) {
        if (!dotsVisible) {
            return;
        }
        paint.setColor(backgroundColor);
        paint.setAntiAlias(true);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(dotStrokeWidth);

        if (completed) {
            paint.setColor(accentColor);
        } else {
            paint.setColor(backgroundColor);
        }
        int cx = centerX;
        int y = centerY - outerRadius;
        canvas.save();
        // Each dot is a round-capped point 20px wide at 12 o'clock on outerRadius, and the canvas
        // turns 36 degrees a step; level 4 places dots at 0, 36, 72 and 108 degrees.
        for (int i = 0; i < dotCount; ++i) {
            canvas.drawPoint(cx, y, paint);
            canvas.rotate(angle, centerX, centerY);
        }
        canvas.restore();
    }

    /**
     * 百分比
     */
    private void drawArc(Canvas canvas) {
        if (!arcVisible) {
            return;
        }
        canvas.save();
        // The arc lies on outerRadius, through the dot centers, not on the inset ring.
        int left = centerX - outerRadius;
        int top = centerY - outerRadius;
        int right = centerX + outerRadius;
        int bottom = centerY + outerRadius;

        if (completed) {
            paint.setColor(accentColor);
        } else {
            paint.setColor(backgroundColor);
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(arcStrokeWidth);
        arcBounds.set(left, top, right, bottom);
        // Grows clockwise from -90 degrees by sweep; the path is reset afterwards so arcs do not
        // pile up across frames.
        path.addArc(arcBounds, startAngle, sweep);
        canvas.drawPath(path, paint);
        path.reset();
        canvas.restore();
    }

    /**
     * 外圈
     */
    private void drawRing(Canvas canvas) {
        if (!ringVisible) {
            return;
        }
        // radius is also read by drawIndicator later in the same onDraw pass.
        radius = outerRadius - ringInset;
        paint.setColor(backgroundColor);
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        canvas.drawCircle(centerX, centerY, radius, paint);
    }

    /**
     * 指示图
     */
    private void drawIndicator(Canvas canvas) {//画指示器
        if (!indicatorVisible) {
            return;
        }
        paint.setStrokeWidth(2f);
        paint.setAntiAlias(true);

        // Anchored at the circle's right edge, radius above the center. The line starts 240px
        // right and 30px down, runs left to x+20, then slants 15px left and 60px down, with text
        // above it at (x+30, y+20), all in raw pixels.
        int x = centerX + outerRadius;
        int y = centerY - radius;
        path.moveTo(x + indicatorWidth, y + 30);
        path.rLineTo(-indicatorWidth + 20, 0);
        path.rLineTo(-15, 60);
        paint.setColor(backgroundColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(5);
        canvas.drawPath(path, paint);

        paint.setStrokeWidth(2f);
        paint.setTextSize(50);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setColor(backgroundColor);
        canvas.drawText(text, x + 30, y + 20, paint);
        path.reset();
    }

    private int indicatorWidth;
    private int centerX, centerY;
    /**
     * 圆上面的小点的画笔宽度
     */
    private int dotStrokeWidth;
    private int arcStrokeWidth;

    private void init(Context context) {
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        this.context = context;
        backgroundColor = context.getResources().getColor(R.color.gray1);
        accentColor = context.getResources().getColor(R.color._22ac38);
        maskColor = context.getResources().getColor(R.color.transparency);
        scanMaskColor = context.getResources().getColor(R.color.color_scan_mask);
        arcBounds = new RectF();
        path = new Path();
        paint = new Paint();

        bounds = new Rect();
        ringInset = 30;
        strokeWidth = 7f;
        dotStrokeWidth = 20;
        arcStrokeWidth = 9;
        indicatorWidth = 240;
    }

    private void startSweepAnimation() {
        // Animates sweep from the last end point to the new one in 50ms; when it ends, the new end
        // becomes the next start.
        ObjectAnimator animator = ObjectAnimator.ofInt(this, "sweep", new int[]{startSweep, endSweep});
        animator.setDuration(50);
        animator.addListener(new AnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                sweepRunning = false;
                startSweep = endSweep;
                // Level 10 gives 360 degrees. Dots are cleared, setLevel and setText are locked,
                // and the accent sweep plays.
                if (endSweep == 360) {//加速完成
                    completed = true;
                    dotCount = 0;
                    levelLocked = true;
                    startFullSweep();
                }
            }
        });
        animator.start();
    }

    /**
     * 扫描的过程
     */
    final void startFullSweep() {
        // One accent-colored 0 to 360 sweep in 500ms, because completed is true, followed by
        // restart.
        ObjectAnimator animator = ObjectAnimator.ofInt(this, "sweep", new int[]{0, 360});
        animator.setDuration(500);
        animator.addListener(new AnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                restart();
            }
        });
        animator.start();
    }

    boolean sweepRunning;
    /**
     * 加速器完了之后，重新开始扫描
     */
    public void restart() {
        levelLocked = false;
        completed = false;
        endSweep = 0;
        startSweep = 0;
        // The visual reset waits for the next onDraw, which sees this flag.
        resetPending = true;
        invalidate();
    }

    boolean levelLocked;
    boolean completed;

    @Override
    protected void onDraw(Canvas canvas) {
        // A pending reset clears the paint and the state before any layer is drawn, so this frame
        // shows only the mask and the ring.
        if (resetPending) {
            resetPending = false;
            canvas.save();
            canvas.drawColor(maskColor, PorterDuff.Mode.DST);
            paint.reset();
            reset();
        }
        drawMask(canvas);
        drawRing(canvas);
        drawDots(canvas);
        drawArc(canvas);
        drawIndicator(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private int viewHeight, viewWidth;
    private int scanMaskColor;
    private int maxLevel;
    private int startAngle = -90;
    int startSweep = 0;
    int endSweep = 0;

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewHeight = h;
        viewWidth = w;
        centerX = w / 2;
        centerY = h / 2;
        // The radius depends on the height alone, with a fixed 50px margin; h=400 gives 150.
        outerRadius = centerY - 50;
    }

    int dotCount;
    /**
     * 360 / 10 is integer division, giving 36, which matches the 36-degree step in setLevel.
     */
    private static final float angle = 360 / 10;

    public void setLevel(int level) {
        if (levelLocked) {
            return;
        }
        // Levels only grow; for example, level 3 after level 2 sets dotCount 3 and endSweep 108,
        // and the arc animates from 72 to 108.
        if (level <= maxLevel) {
            return;
        }
        dotCount = level;
        maxLevel = level;
        dotsVisible = true;
        arcVisible = true;
        indicatorVisible = true;
        endSweep = level * 36;
        startSweepAnimation();
    }

    public int getSweep() {
        return sweep;
    }

    public void setSweep(int sweep) {
        this.sweep = sweep;
        invalidate();
    }

    private boolean resetPending;

    public void setText(String _text) {
        if (levelLocked) {
            return;
        }
        if (resetPending) {
            return;
        }
        // Integer.parseInt throws NumberFormatException on text that is not an integer; "45"
        // becomes "45%".
        int parseInt = Integer.parseInt(_text);
        if (parseInt < maxText) {
            return;
        }
        maxText = parseInt;
        // Zero or a negative value is recorded in maxText, but the text shown stays the same.
        if (parseInt <= 0) {
            return;
        }
        text = _text + "%";
        invalidate();
    }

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
