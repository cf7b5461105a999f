/*
 * Draws markers over a camera preview for a scanned code, converting the code's center from frame
 * coordinates into view pixels. drawCodeAreaCenter queues a corner-bracket box with a center cross
 * on a single worker thread and records the converted point. The two success methods then draw a
 * ring-and-disk marker at that point synchronously on the caller's thread. Each success method
 * lowers its own idle flag while drawing, and box requests are dropped until both flags are raised
 * again. isCanvasClean tells cleanCodeAreaWhenIdle whether a delayed 500 ms clear is needed, and
 * any new box cancels that pending clear.
 */
package com.priberio.lib.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.priberio.lib.listener.OnlyCompleteDisposableObserver;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * description: 扫描时的辅助视图，可以绘制用于标识码位置的线框，如下所述:
 * 1. 扫描时，在码的中心位置绘制黄色的定位框
 * 2. 追踪成功或验证通过后，在码的中心位置绘制双圆
 */
public class ScanHelperSurfaceView extends SurfaceView  {
    private Paint mDrawCodeAreaPaint;
    private Paint mDrawPointPaint;
    private volatile List<ScanHelperDotPoint> mDotPositionList = new ArrayList<>();
    /**
     * Last box center in view pixels, written only by the worker-thread draw and read by both
     * success markers.
     */
    private PointF mDecodeSuccessPoint;
    /**
     * A single worker runs box draws one at a time in request order; it is shut down on detach and
     * replaced on reattach.
     */
    private ExecutorService mSingleThreadExecutor = Executors.newSingleThreadExecutor();
    /**
     * Image-space center of the last queued box, compared in drawCodeAreaCenter to skip repeats;
     * both start at 0.
     */
    private int lastCenterX;
    private int lastCenterY;
    private int mMeasuredWidth;
    private int mMeasuredHeight;
    private OnlyCompleteDisposableObserver<Long> mHalfSecondDelayObservable;
    /**
     * Lowered only while the matching success method runs; every exit path after it is lowered
     * raises it again.
     */
    private boolean mTraceSuccessAnimationIdled = true;
    private boolean mVerifySuccessAnimationIdled = true;
    private float density;
    private float focusRectWidth;

    /**
     * Starts true because the surface begins empty; any draw sets it false, and only
     * cleanCodeAreaImmediately sets it true.
     */
    private boolean isCanvasClean = true;

    private FocusRequestListener mListener;

    /**
     * Receives the view-pixel coordinates of each touch-down; with no listener set, touches only
     * go to the superclass.
     */
    public interface FocusRequestListener {
        void focusCenter(float x, float y);
    }

    public void setFocusRequestListener(FocusRequestListener listener) {
        this.mListener = listener;
    }

    /**
     * 将画布上的二位码中心点位置转化为显示窗口上的坐标
     */
    private PointF draw2ViewPositionRatio(int imageHeight, int imageWidth, int pointY, int pointX) {
        // hightRatio 为画布高度与预览图高度的比例值
        float hightRatio = getMeasuredHeight() * 1.0f / (imageHeight * 1.0f);
        // A zero image dimension makes a ratio infinite, so the result is an infinite or NaN
        // coordinate rather than an exception.
        float widthRatio = getMeasuredWidth() * 1.0f / (imageWidth * 1.0f);
        float positionY = pointY * 1.0f * hightRatio;
        float positionX = pointX * 1.0f * widthRatio;
        // 对 x 做镜像处理
        float reversePositionX = getMeasuredWidth() - positionX;
        return new PointF(reversePositionX, positionY);
    }

    public ScanHelperSurfaceView(Context context) {
        this(context, null);
    }

    public ScanHelperSurfaceView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public ScanHelperSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        density = getResources().getDisplayMetrics().density;
        focusRectWidth = density * 50;
        init();
    }

    private void init() {
        mDrawCodeAreaPaint = new Paint();
        // mDrawCodeAreaPaint is shared by the box and both markers, and each of them resets color,
        // style and width, so these initial settings hold only until the first draw.
        mDrawCodeAreaPaint.setColor(Color.parseColor("#439057"));
        mDrawCodeAreaPaint.setStyle(Paint.Style.STROKE);
        float density = getResources().getDisplayMetrics().density ;
        mDrawCodeAreaPaint.setStrokeWidth( density * 1);
        mDrawCodeAreaPaint.setAntiAlias(true);

        mDrawPointPaint = new Paint();
        mDrawPointPaint.setColor(Color.WHITE);
        mDrawPointPaint.setStyle(Paint.Style.FILL);
        mDrawPointPaint.setAntiAlias(true);
    }

    /**
     * 立即清除画布上所有的定位框
     */
    public void cleanCodeAreaImmediately() {
        // Runs on the calling thread; if the surface is not ready, lockCanvas returns null and the
        // method returns without marking the canvas clean.
        SurfaceHolder holder = getHolder();
        if (holder == null) {
            return;
        }
        Canvas canvas = holder.lockCanvas();
        if (canvas == null) {
            return;
        }
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        holder.unlockCanvasAndPost(canvas);
        isCanvasClean = true;
    }

    /**
     * 半秒后清理画布，期间如有新的识别码位置绘制操作则取消本次清理请求
     */
    @SuppressLint("CheckResult")
    public void cleanCodeAreaWhenIdle() {
        // Nothing is on screen, so no timer is started; a call right after an immediate clear does
        // nothing.
        if (isCanvasClean) {
            return;
        }
        if (mHalfSecondDelayObservable != null && !mHalfSecondDelayObservable.isDisposed()) {
            mHalfSecondDelayObservable.dispose();
        }
        // Each call replaces any pending timer with a fresh 500 ms one. drawCodeAreaCenter disposes
        // a pending timer, so a new box drawn within half a second cancels the clear.
        mHalfSecondDelayObservable = Observable.timer(500L, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new OnlyCompleteDisposableObserver<Long>() {
                    // The timer emits one tick after 500 ms and then completes; observeOn delivers
                    // the completion on the main thread, where the clear runs.
                    @Override
                    public void onComplete() {
                        cleanCodeAreaImmediately();
                    }
                });
    }


    /**
     * 通过中心点位置绘制定位框
     * @param imageWidth 形状图宽度
     * @param imageHeight 形状图高度
     * @param centerX 识别的中心点X坐标
     * @param centerY 识别的中心点Y坐标
     */
    public void drawCodeAreaCenter(int imageWidth, int imageHeight, int centerX, int centerY) {
        // Success markers take priority: box requests that arrive while either marker method is
        // running are dropped, not queued.
        if (!mTraceSuccessAnimationIdled || !mVerifySuccessAnimationIdled) {
            return;
        }
        // While the view is detached its worker thread is stopped, so nothing is drawn.
        if (mSingleThreadExecutor.isShutdown()) {
            return;
        }

        // Draws when the center moved or lies on either midline. With a 640x480 image and last
        // center (100,100): (100,100) is skipped, (320,100) is drawn because 320 equals 640/2, and
        // (101,100) is drawn because x changed.
        if ((centerX == imageWidth / 2 || centerY == imageHeight / 2) || (lastCenterX != centerX || lastCenterY != centerY)) {
            // Cancels any pending idle clear, so the new box is not wiped 500 ms after an older
            // request.
            if (mHalfSecondDelayObservable != null && !mHalfSecondDelayObservable.isDisposed()) {
                mHalfSecondDelayObservable.dispose();
            }
            // Recorded at queue time, not at draw time, so a repeat is skipped even while the
            // earlier draw is still waiting in the executor.
            lastCenterX = centerX;
            lastCenterY = centerY;
            mSingleThreadExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    SurfaceHolder holder = getHolder();
                    if (holder == null) {
                        return;
                    }
                    Canvas canvas = holder.lockCanvas();
                    if (canvas == null) {
                        return;
                    }
                    mDrawPointPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                    canvas.drawPaint(mDrawPointPaint);
                    mDrawPointPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));

                    // In this argument order, centerX is scaled by view height over imageWidth and
                    // becomes view y, while centerY is scaled by view width over imageHeight and
                    // mirrored into view x. Example: a 640x480 image with center (320,240) in a
                    // 1080x1440 view gives y = 320*1440/640 = 720 and x = 1080 - 240*1080/480 =
                    // 540.
                    PointF point = draw2ViewPositionRatio(imageWidth, imageHeight, centerX, centerY);
                    mDecodeSuccessPoint = point;

                    float centerXReverse = point.x;
                    // Half the side of the square in raw pixels, not dp, so the box is 160 px wide
                    // on any density.
                    float horizontalD = 80f;
                    float centerYReverse = point.y;
                    // 以中心点为中心的正方形区域
                    RectF rect = new RectF(centerXReverse - horizontalD, centerYReverse - horizontalD, centerXReverse + horizontalD, centerYReverse + horizontalD);
                    // 绘制矩形
                    mDrawCodeAreaPaint.setColor(Color.parseColor("#FFDA00"));
                    // Reset here because the success methods leave this shared paint filled and
                    // recoloured; at density 2 the stroke is 6 px.
                    mDrawCodeAreaPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density );
                    mDrawCodeAreaPaint.setStyle(Paint.Style.STROKE);

                    Path path = new Path();
                    // 左上角
                    float line = horizontalD / 3;
                    path.moveTo(rect.left, rect.top + line);
                    path.lineTo(rect.left, rect.top);
                    path.lineTo(rect.left + line, rect.top);
                    // 右上角
                    path.moveTo(rect.right - line, rect.top);
                    path.lineTo(rect.right, rect.top);
                    path.lineTo(rect.right, rect.top + line);
                    // 右下角
                    path.moveTo(rect.right, rect.bottom - line);
                    path.lineTo(rect.right, rect.bottom);
                    path.lineTo(rect.right - line, rect.bottom);
                    // 左下角
                    path.moveTo(rect.left + line, rect.bottom);
                    path.lineTo(rect.left, rect.bottom);
                    path.lineTo(rect.left, rect.bottom - line);

                    // 中心十字，四条短线与中心点保持间距
                    float crossLine = line / 2;
                    float crossGap = 10f;
                    path.moveTo(rect.centerX() - crossLine - crossGap, centerYReverse);
                    path.lineTo(rect.centerX() - crossGap, centerYReverse);

                    path.moveTo(rect.centerX(), centerYReverse - crossLine - crossGap);
                    path.lineTo(rect.centerX(), centerYReverse - crossGap);

                    path.moveTo(rect.centerX() + crossLine + crossGap, centerYReverse);
                    path.lineTo(rect.centerX() + crossGap, centerYReverse);

                    path.moveTo(rect.centerX(), centerYReverse + crossLine + crossGap);
                    path.lineTo(rect.centerX(), centerYReverse + crossGap);

                    canvas.drawPath(path, mDrawCodeAreaPaint);
                    holder.unlockCanvasAndPost(canvas);
                    isCanvasClean = false;
                }
            });
        }
    }

    /**
     * 验证通过后，在识别码中心绘制双圆
     */
    public void drawCodeAreaOnAuthenticationSuccess() {
        // Read once into a local because the worker thread may replace the field, so x and y come
        // from the same point that passed the null check.
        PointF mDecodeSuccessPoint = this.mDecodeSuccessPoint;
        if (mDecodeSuccessPoint == null) {
            return;
        }
        // Lowered before the canvas is locked, so box requests are dropped while this marker is
        // drawn.
        mVerifySuccessAnimationIdled = false;

        float centerXReverse = mDecodeSuccessPoint.x;
        float centerYReverse = mDecodeSuccessPoint.y;
        // Draws on the calling thread, unlike drawCodeAreaCenter, which goes through the executor.
        SurfaceHolder holder = getHolder();
        if (holder == null) {
            mVerifySuccessAnimationIdled = true;
            return;
        }
        Canvas canvas = holder.lockCanvas();
        if (canvas == null) {
            mVerifySuccessAnimationIdled = true;
            return;
        }
        // 首先清除内容
        mDrawCodeAreaPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        canvas.drawPaint(mDrawCodeAreaPaint);

        // 首先绘制一个空心圆
        mDrawCodeAreaPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        mDrawCodeAreaPaint.setStyle(Paint.Style.STROKE);
        mDrawCodeAreaPaint.setColor(Color.WHITE);
        mDrawCodeAreaPaint.setStrokeWidth(3 * density);

        // The ring has a 15 dp radius and a 3 dp stroke, so it covers 13.5 to 16.5 dp; the 12 dp
        // disk drawn next leaves a 1.5 dp transparent gap. At density 3 that is a 40.5 to 49.5 px
        // ring around a 36 px disk.
        canvas.drawCircle(centerXReverse, centerYReverse, 15 * density, mDrawCodeAreaPaint);

        // 然后绘制一个实心圆
        mDrawCodeAreaPaint.setStyle(Paint.Style.FILL);
        mDrawCodeAreaPaint.setColor(Color.parseColor("#0080FF"));
        canvas.drawCircle(centerXReverse, centerYReverse, 12 * density, mDrawCodeAreaPaint);

        holder.unlockCanvasAndPost(canvas);
        isCanvasClean = false;
        mVerifySuccessAnimationIdled = true;
    }

    /**
     * 追踪成功后，在识别码中心绘制双圆
     */
    public void drawCodeAreaOnTraceSuccess() {
        // Same steps and sizes as drawCodeAreaOnAuthenticationSuccess; only the fill color and the
        // idle flag it lowers differ.
        PointF mDecodeSuccessPoint = this.mDecodeSuccessPoint;
        if (mDecodeSuccessPoint == null) {
            return;
        }
        mTraceSuccessAnimationIdled = false;

        float centerXReverse = mDecodeSuccessPoint.x;
        float centerYReverse = mDecodeSuccessPoint.y;
        SurfaceHolder holder = getHolder();
        if (holder == null) {
            mTraceSuccessAnimationIdled = true;
            return;
        }
        Canvas canvas = holder.lockCanvas();
        if (canvas == null) {
            mTraceSuccessAnimationIdled = true;
            return;
        }
        // 首先清除内容
        mDrawCodeAreaPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        canvas.drawPaint(mDrawCodeAreaPaint);

        // 首先绘制一个空心圆
        mDrawCodeAreaPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        mDrawCodeAreaPaint.setStyle(Paint.Style.STROKE);
        mDrawCodeAreaPaint.setColor(Color.WHITE);
        mDrawCodeAreaPaint.setStrokeWidth(3 * density);

        canvas.drawCircle(centerXReverse, centerYReverse, 15 * density, mDrawCodeAreaPaint);

        // 然后绘制一个实心圆
        mDrawCodeAreaPaint.setStyle(Paint.Style.FILL);
        mDrawCodeAreaPaint.setColor(Color.parseColor("#439057"));
        canvas.drawCircle(centerXReverse, centerYReverse, 12 * density, mDrawCodeAreaPaint);

        holder.unlockCanvasAndPost(canvas);
        isCanvasClean = false;
        mTraceSuccessAnimationIdled = true;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        mMeasuredWidth = getMeasuredWidth();
        mMeasuredHeight = getMeasuredHeight();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mSingleThreadExecutor.isShutdown()) {
            mSingleThreadExecutor = Executors.newSingleThreadExecutor();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // shutdown lets queued draws finish but accepts no new ones; drawCodeAreaCenter checks
        // isShutdown and returns instead of submitting.
        mSingleThreadExecutor.shutdown();
        super.onDetachedFromWindow();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN forwards coordinates, in view pixels; every event still reaches the
        // superclass, and its result is returned.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                float x = event.getX();
                float y = event.getY();
                if (mListener != null) {
                    mListener.focusCenter(x, y);
                }
        }
        return super.onTouchEvent(event);
    }

    public boolean isTraceSuccessAnimationIdled() {
        return mTraceSuccessAnimationIdled;
    }

    public boolean isVerifySuccessAnimationIdled() {
        return mVerifySuccessAnimationIdled;
    }
}
