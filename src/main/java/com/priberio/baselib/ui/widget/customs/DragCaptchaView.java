/*
 * Slide-to-verify control built on a SeekBar with a range of 0 to 100. Releasing the thumb short
 * of 100 animates it back to 0. Reaching 100 swaps in the success drawables, disables the bar,
 * sets verified and notifies the Callback. reset restores the normal look and animates the bar
 * from 100 down to 0. Both paths share progressAnimator, so a new drag can cancel whichever return
 * animation is running.
 */
package com.priberio.baselib.ui.widget.customs;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.priberio.baselib.R;

public class DragCaptchaView extends FrameLayout {

    private SeekBar seekBar;
    private TextView tipsView;
    private boolean verified = false;
    private ValueAnimator progressAnimator;
    private Callback callback;

    public DragCaptchaView(@NonNull Context context) {
        this(context, null);
    }

    public DragCaptchaView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DragCaptchaView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.layout_drag_captcha, this, true);
        seekBar = findViewById(R.id.seekbar);
        // The release check below compares against 100, so this max and that constant must agree.
        seekBar.setMax(100);
        tipsView = findViewById(R.id.tv_tips);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Cancelling the animation stops a return animation from moving the thumb while
                // the user is dragging it.
                if (progressAnimator != null && progressAnimator.isRunning()) {
                    progressAnimator.cancel();
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                // The release point is captured so the return animation scales down from it. For
                // example, released at 60 with an animated value of 0.5, the progress becomes 30.
                final int progress = bar.getProgress();
                if (progress < 100) {
                    // not dragged to the end: animate the slider back to the start
                    progressAnimator = ValueAnimator.ofFloat(1.0f, 0.0f);
                    progressAnimator.setDuration(800).start();
                    progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            float value = (float) animation.getAnimatedValue();
                            // The animated value falls from 1.0 to 0.0 over 800 ms, which carries
                            // the progress from the release point to 0.
                            seekBar.setProgress((int) (progress * value));
                        }
                    });
                } else {
                    seekBar.setProgressDrawable(getResources().getDrawable(R.drawable.drag_seek_progress_success));
                    Drawable drawable = getResources().getDrawable(R.drawable.ic_drag_captcha_btn_success);
                    // The new thumb takes the old thumb's bounds, so it is drawn at the same place
                    // and size.
                    drawable.setBounds(seekBar.getThumb().getBounds());
                    final int offset = drawable.getIntrinsicWidth();
                    seekBar.setThumb(drawable);
                    // In the success state the thumb offset is set to the drawable's intrinsic
                    // width; reset sets it back to 0.
                    seekBar.setThumbOffset(offset);
                    // A disabled bar takes no drags, so this branch cannot fire again until reset
                    // re-enables the bar.
                    seekBar.setEnabled(false);
                    tipsView.setText("验证通过");
                    tipsView.setTextColor(Color.WHITE);
                    // verified is set before the callback runs, so isVerified already returns true
                    // inside onVerified.
                    verified = true;
                    if (callback != null) {
                        // The callback is optional, and nothing is notified when none has been
                        // set.
                        callback.onVerified();
                    }
                }
            }
        });
    }

    public boolean isVerified() {
        return verified;
    }

    /**
     * reset undoes the success branch (drawables, offset, enabled state, tip text and colour),
     * then animates the progress back to 0.
     */
    public void reset() {
        verified = false;
        seekBar.setProgressDrawable(getResources().getDrawable(R.drawable.drag_seek_progress));
        Drawable drawable = getResources().getDrawable(R.drawable.ic_drag_captcha_btn_normal);
        drawable.setBounds(seekBar.getThumb().getBounds());
        seekBar.setThumb(drawable);
        seekBar.setThumbOffset(0);
        seekBar.setEnabled(true);
        tipsView.setText("滑动完成验证");
        tipsView.setTextColor(Color.BLACK);
        // The animator is stored in the shared field so a drag that starts during it can cancel
        // it. It always starts from 100, whatever the current position; for example, a value of
        // 0.25 gives progress 25.
        progressAnimator = ValueAnimator.ofFloat(1.0f, 0.0f);
        progressAnimator.setDuration(800).start();
        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                seekBar.setProgress((int) (100 * value));
            }
        });
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * onVerified is called from onStopTrackingTouch on the UI thread, once for each successful
     * drag to the end.
     */
    public interface Callback {
        void onVerified();
    }
}
