package com.priberio.baselib.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;

import com.priberio.baselib.R;

/**
 * 开关按钮：点击切换选中状态，状态改变时通知监听器。
 * 颜色取自 SwitchButton_sb_* 属性（选中底色、未选中底色、按钮颜色）。
 */
public class SwitchButton extends View implements Checkable {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int checkedColor;
    private int uncheckColor;
    private int buttonColor;
    private boolean checked;
    private OnCheckedChangeListener onCheckedChangeListener;

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwitchButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SwitchButton);
        checkedColor = typedArray.getColor(R.styleable.SwitchButton_sb_checked_color, 0xFF51D367);
        uncheckColor = typedArray.getColor(R.styleable.SwitchButton_sb_uncheck_color, 0xFFDDDDDD);
        buttonColor = typedArray.getColor(R.styleable.SwitchButton_sb_button_color, 0xFFFFFFFF);
        checked = typedArray.getBoolean(R.styleable.SwitchButton_sb_checked, false);
        typedArray.recycle();
        setClickable(true);
    }

    @Override
    public boolean performClick() {
        toggle();
        return super.performClick();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize((int) (52 * density), widthMeasureSpec),
                resolveSize((int) (30 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float height = getHeight();
        float radius = height / 2;
        rect.set(0, 0, getWidth(), height);
        paint.setColor(checked ? checkedColor : uncheckColor);
        canvas.drawRoundRect(rect, radius, radius, paint);
        paint.setColor(buttonColor);
        float centerX = checked ? getWidth() - radius : radius;
        canvas.drawCircle(centerX, radius, radius - 2, paint);
    }

    @Override
    public void setChecked(boolean checked) {
        if (this.checked == checked) {
            return;
        }
        this.checked = checked;
        invalidate();
        if (onCheckedChangeListener != null) {
            onCheckedChangeListener.onCheckedChanged(this, checked);
        }
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        onCheckedChangeListener = listener;
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(SwitchButton view, boolean isChecked);
    }
}
