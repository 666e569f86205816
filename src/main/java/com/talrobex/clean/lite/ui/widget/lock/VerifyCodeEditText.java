/*
 * EditText that hides its own rendering and instead draws six underlined slots with one entered
 * character centred above each. A TextWatcher copies the text into mEmailCode and forces a redraw.
 * The DoneActionListener is called when the length reaches exactly six, or when the keyboard's
 * Done action is pressed. Long-press, selection and context-menu actions such as paste are
 * switched off, and the cursor is hidden.
 */
package com.talrobex.clean.lite.ui.widget.lock;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.res.ResourcesCompat;

/**
 * 原理：在系统EditText上，通过绘制线和文本来模拟验证码输入效果
 */
public class VerifyCodeEditText extends AppCompatEditText {

    /**
     * MAX_INPUT_NUM sets how many slots are drawn and the length that triggers the listener; it
     * does not limit how much can be typed. LINE_HEIGHT is both the stroke width of each underline
     * and its offset up from the bottom edge.
     */
    public static final int MAX_INPUT_NUM = 6;
    public static final int LINE_HEIGHT = 5;

    public Paint mLinePaint, mTextPaint;

    /**
     * Stays null until the first text change; onDraw and afterTextChanged guard for that with
     * TextUtils.isEmpty.
     */
    public String mEmailCode;

    public DoneActionListener mListener;

    /**
     * Zero until the first layout pass sets it in onLayout.
     */
    public int mLineWidth;

    public VerifyCodeEditText(Context context) {
        this(context,null);
    }

    public VerifyCodeEditText(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    /**
     * The paints are created before anything can draw, and requestFocus makes typed input land
     * here.
     */
    public VerifyCodeEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
        disableCopyAndPaste();
        setCursorVisible(false);
        this.addTextChangedListener(new EmailCodeWatcher());
        setOnEditorActionListener(mEnterListener);
        requestFocus();
    }

    /**
     * Long-click is turned off, and the action-mode callback returns false from
     * onCreateActionMode, so no selection toolbar with copy or paste can appear.
     */
    private void disableCopyAndPaste() {
        setLongClickable(false);
        setTextIsSelectable(false);
        setCustomSelectionActionModeCallback(new ActionMode.Callback() {
            @Override public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }

            @Override public void onDestroyActionMode(ActionMode mode) {

            }
        });
    }

    /**
     * Returning true reports every context-menu item, such as cut, copy or paste, as handled
     * without running it.
     */
    @Override
    public boolean onTextContextMenuItem(int id) {
        return true;
    }

    private void initPaint() {
        mLinePaint = new Paint();
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setStrokeWidth(LINE_HEIGHT);
        mLinePaint.setColor(ResourcesCompat.getColor(getResources(), 2131034219, null));
        mLinePaint.setAntiAlias(true);

        mTextPaint = new Paint();
        mTextPaint.setStyle(Paint.Style.FILL);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        // The text size is 80 raw pixels and does not scale with screen density.
        mTextPaint.setTextSize(80.0f);
        mTextPaint.setStrokeWidth(10);
        mTextPaint.setColor(ResourcesCompat.getColor(getResources(), 2131034190, null));
        mTextPaint.setAntiAlias(true);
    }

    @Override public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Integer division runs before the multiply. For a width of 1300, 1300 / 13 = 100, then
        // 100 * 1.5 = 150 pixels per slot.
        mLineWidth = (int) (getMeasuredWidth() / 13 * 1.5f);
    }

    /**
     * super.onDraw is never called, so the EditText's own text and cursor are not painted; only
     * the slots below appear.
     */
    @Override public void onDraw(Canvas canvas) {

        // Whatever width is left after the six slots is split into five gaps. For a width of 1300
        // with 150-pixel slots: (1300 - 900) / 5 = 80. Slot i then runs from 230 * i to 80 * i +
        // 150 * (i + 1); for i = 2 that is 460 to 610.
        int lineSpaceWidth = (getWidth() - mLineWidth * MAX_INPUT_NUM) / (MAX_INPUT_NUM - 1);
        //绘制横线
        for (int i = 0; i < MAX_INPUT_NUM; i++) {
            canvas.drawLine((mLineWidth + lineSpaceWidth) * i, getHeight() - LINE_HEIGHT, i * lineSpaceWidth + mLineWidth * (i + 1), getHeight() - LINE_HEIGHT, mLinePaint);
        }

        if (TextUtils.isEmpty(mEmailCode)) {
            return;
        }

        //baseLine
        Paint.FontMetrics fontMetrics = mTextPaint.getFontMetrics();
        // Adding this offset to a rectangle's centre Y gives a baseline that centres the glyph box
        // vertically, because top is negative and bottom is positive relative to the baseline.
        float baseLine = (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom;
        // Characters after the sixth stay in the text but are never drawn.
        int min = Math.min(mEmailCode.length(), MAX_INPUT_NUM);
        for (int i = 0; i < min; i++) {
            // Each character's rectangle spans its slot's width and the full height above the
            // underline.
            Rect rect = new Rect((mLineWidth + lineSpaceWidth) * i, 0, i * lineSpaceWidth + mLineWidth * (i + 1), getHeight() - LINE_HEIGHT);
            canvas.drawText(mEmailCode.substring(i, i + 1), rect.centerX(), rect.centerY() + baseLine, mTextPaint);
        }
    }

    /**
     * Done hands over the current code even if it is shorter than six characters or still null,
     * and consumes the action. Other IME actions return false.
     */
    public TextView.OnEditorActionListener mEnterListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
            if (i == EditorInfo.IME_ACTION_DONE) {
                if (mListener != null) {
                    mListener.onDoneAction(mEmailCode);
                }
                return true;
            }
            return false;
        }
    };

    public class EmailCodeWatcher implements TextWatcher {

        public EmailCodeWatcher() {
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // onTextChanged runs before afterTextChanged, so the length check there already sees
            // the updated string.
            mEmailCode = charSequence.toString();
            invalidate();
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // The listener fires only at exactly six characters, so a seventh character does not
            // fire it again. Pressing Done after that calls the listener a second time with the
            // same code.
            if (!TextUtils.isEmpty(mEmailCode) && mEmailCode.length() == MAX_INPUT_NUM) {
                if (mListener != null) {
                    mListener.onDoneAction(mEmailCode);
                }
            }
        }
    }

    public interface DoneActionListener {

        void onDoneAction(String emailcode);
    }

    public void setVerifyCodeActionListener(DoneActionListener listener) {
        mListener = listener;
    }

    public String getmEmailCode() {
        return mEmailCode;
    }

    /**
     * setText("") also reaches the watcher. afterTextChanged then sees an empty code, so clearing
     * never triggers the listener.
     */
    public void resetInput() {
        setText("");
        mEmailCode = "";
        invalidate();
    }
}
