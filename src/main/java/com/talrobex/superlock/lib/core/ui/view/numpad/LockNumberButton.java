/*
 * Draws one keypad key: the label in mText is painted by the button's own anti-aliased mPaint in
 * onDraw, after the normal button drawing. setText, setTextColor and setTextSize feed this field
 * and paint, not the inherited TextView text, and onDraw centres the label in the view.
 */
package com.talrobex.superlock.lib.core.ui.view.numpad;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/**
 * @Description :  数字键盘的按钮
 */
public class LockNumberButton extends AppCompatButton {
    public Paint mPaint;
    public String mText;

    public LockNumberButton(Context context) {
        this(context, null);
    }

    public LockNumberButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        mPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!TextUtils.isEmpty(mText)) {
            Rect rect = new Rect();
            mPaint.getTextBounds(mText, 0, 1, rect);

            float textWidth = mPaint.measureText(mText);
            float textHeight = rect.height();

            Paint.FontMetrics fontMetrics = mPaint.getFontMetrics();
            float height = fontMetrics.bottom - fontMetrics.top;

            float baseLineTx;

            // Centres the font's full line box (top to bottom) in the view, then subtracts bottom
            // to get the baseline. For example, height 100, top -40 and bottom 10 give a 50 px
            // box, so the baseline is 100 - 25 - 10 = 65 and the line spans 25 to 75.
            float baseLineTy =
                    getHeight() - (getHeight() - height) / 2.0F - fontMetrics.bottom;
            baseLineTx = getWidth() / 2.0F - textWidth / 2.0F;

            canvas.drawText(mText, baseLineTx, baseLineTy, mPaint);
        }
    }

    /**
     * Stores the label only; the text never reaches TextView, so onDraw is what draws it.
     */
    public void setText(String text) {
        this.mText = text;
    }

    @Override
    public void setTextColor(int color) {
        mPaint.setColor(color);
    }

    @Override
    public void setTextSize(float scaledPixels) {
        // The value is set on the paint as raw pixels, with no scaled-pixel conversion.
        mPaint.setTextSize(scaledPixels);
    }
}
