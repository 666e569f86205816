/*
 * Builds a PIN keypad: a row of dot indicators above four rows of three keys, with taps reported
 * to a NumPadListener. The constructor reads styling from the current skin or from XML attributes,
 * and takes the dot count from the configured password length. onFinishInflate then adds the dots
 * and the key rows. Each click changes inputCount, repaints the dots through updateDots and
 * forwards the key to the listener. Clicks are ignored once showInputComplete or showWrongState
 * has set locked, which only resetInput clears.
 */
package com.talrobex.superlock.lib.core.ui.view.numpad;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.ColorInt;
import androidx.core.content.res.ResourcesCompat;

import com.talrobex.superlock.lib.R;

import app.lock2.AppLockManager;
import app.lock.lib.core.skin.SkinManager;
import app.lock.lib.core.skin.SkinResource;
import app.util.DensityUtils;

/**
 * @Description :  数字键盘
 */
public class LockNumberView extends LinearLayout implements View.OnClickListener {
    /**
     * May stay null; each callback in onClick checks it first.
     */
    public NumPadListener listener;

    /**
     * Set by showInputComplete and showWrongState. While true, onClick ignores every key until
     * resetInput.
     */
    public boolean locked;

    /**
     * Number of dots and the upper bound of inputCount, read once at construction from the
     * password length config.
     */
    public int dotCount;

    /**
     * Created only by addDotIndicator; updateDots reads it, so resetInput, showWrongState and
     * clicks rely on onFinishInflate having run.
     */
    public LinearLayout dotsLayout;

    public Drawable deleteBackground;
    public Drawable deleteSrc;
    public Drawable clearBackground;
    public Drawable clearSrc;
    /**
     * Edge length in pixels of every key, handed to each LockNumberRowLayout for both sizing and
     * placement.
     */
    public int itemSize;
    @ColorInt
    public int itemTextColor;
    public float itemTextSize;
    public Typeface typeface;

    // 输入的个数
    public int inputCount;
    /**
     * performTapFeedback checks this on every tap.
     */
    public boolean tactileFeedback = true;
    // 是否支持换肤功能
    public boolean supportSkin;

    public LockNumberView(Context context) {
        this(context, null);
    }

    public LockNumberView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LockNumberView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(LinearLayout.VERTICAL);
        initAttributes(context, attrs);
        // Read after initAttributes, and it must be set before onFinishInflate builds the dots.
        dotCount = AppLockManager.getInstance().getConfig().passwordLength;
    }

    /**
     * 获取按钮背景
     *
     * @return 按钮背景
     */
    private Drawable getItemBackground() {
        String skinPackageName = SkinManager.getInstance().getCurrentSkin();
        // supportSkin is fixed at construction, but skin availability is checked again on each
        // call, so a key's background follows the skin that is current when the key is created.
        if (supportSkin && SkinManager.isSkinAvailable(skinPackageName)) {
            return SkinManager.getInstance().getResource().getDrawable("lock_number_item_bg");
        }
        return ResourcesCompat.getDrawable(this.getResources(), R.drawable.lock_number_item_bg, null);
    }

    /**
     * Retrieve styled attribute information in this View's theme.
     */
    public final void initAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(
                attrs, R.styleable.LockNumberView);

        // Read first because it decides where all other styling comes from; in the skin branch the
        // remaining XML attributes are not read.
        supportSkin = typedArray.getBoolean(R.styleable.LockNumberView_supportSkin, false);
        String skinPackageName = SkinManager.getInstance().getCurrentSkin();
        if (supportSkin && SkinManager.isSkinAvailable(skinPackageName)) {
            SkinResource skinApk = SkinManager.getInstance().getResource();
            itemTextColor = skinApk.getColor("color_lock_number_item_text");
            itemTextSize = skinApk.getDimen("lock_number_text_size");
            typeface = skinApk.getTypeface("lock_number_text_typeface");
            itemSize = skinApk.getDimen("lock_number_size");
            deleteBackground = skinApk.getDrawable("lock_number_item_delete_bg");
            deleteSrc = skinApk.getDrawable("lock_number_item_delete_src");
            clearBackground = skinApk.getDrawable("lock_number_item_clear_bg");
            clearSrc = skinApk.getDrawable("lock_number_item_clear_src");
        } else {
            itemTextColor = typedArray.getColor(R.styleable.LockNumberView_lockNumberItemTextColor,
                    ResourcesCompat.getColor(this.getResources(), R.color.color_lock_number_item_text, null));
            // getDimensionPixelOffset truncates to whole pixels, and the result is later used as a
            // raw pixel text size.
            itemTextSize = typedArray.getDimensionPixelOffset(R.styleable.LockNumberView_lockNumberItemTextSize,
                    this.getResources().getDimensionPixelOffset(R.dimen.lock_number_text_size));
            itemSize = typedArray.getDimensionPixelOffset(R.styleable.LockNumberView_lockNumberItemSize,
                    this.getResources().getDimensionPixelOffset(R.dimen.lock_number_size));
            deleteBackground = typedArray.getDrawable(R.styleable.LockNumberView_lockNumberItemDeleteBackground);
            deleteSrc = typedArray.getDrawable(R.styleable.LockNumberView_lockNumberItemDeleteSrc);
            clearBackground = typedArray.getDrawable(R.styleable.LockNumberView_lockNumberItemClearBackground);
            clearSrc = typedArray.getDrawable(R.styleable.LockNumberView_lockNumberItemClearSrc);
            // These four null checks give each missing XML drawable a default from resources; the
            // skin branch has no such fallback.
            if (deleteBackground == null) {
                deleteBackground = ResourcesCompat.getDrawable(this.getResources(), R.drawable.lock_number_item_bg, null);
            }
            if (clearBackground == null) {
                clearBackground = ResourcesCompat.getDrawable(this.getResources(), R.drawable.lock_number_item_bg, null);
            }
            if (deleteSrc == null) {
                deleteSrc = ResourcesCompat.getDrawable(this.getResources(), R.drawable.lock_number_item_delete_src, null);
            }
            if (clearSrc == null) {
                clearSrc = ResourcesCompat.getDrawable(this.getResources(), R.drawable.lock_number_item_clear_src, null);
            }
        }

        // Recycled only after every attribute read, because the array must not be used once
        // recycled.
        typedArray.recycle();
    }

    /**
     * 创建删除按钮
     *
     * @return 删除按钮
     */
    public final ImageButton createDeleteButton() {
        ImageButton imageButton = new ImageButton(getContext());
        imageButton.setBackgroundDrawable(deleteBackground);
        imageButton.setImageDrawable(deleteSrc);
        // onClick picks the delete branch from this tag, not from the view type alone.
        imageButton.setTag("tag_delete");
        return imageButton;
    }

    /**
     * 点阵资源
     *
     * @return 点阵drawable
     */
    public final Drawable getDotDrawable(int dotStatus) {
        String skinPackageName = SkinManager.getInstance().getCurrentSkin();
        if (supportSkin && SkinManager.isSkinAvailable(skinPackageName)) {
            SkinResource skinApk = SkinManager.getInstance().getResource();
            Drawable dotDrawable = null;
            // Status 1 is normal, 2 is checked and 3 is error; any other value returns null from
            // this branch.
            switch (dotStatus) {
                case 1:
                    dotDrawable = skinApk.getDrawable("lock_number_dot_normal");
                    break;
                case 2:
                    dotDrawable = skinApk.getDrawable("lock_number_dot_checked");
                    break;
                case 3:
                    dotDrawable = skinApk.getDrawable("lock_number_dot_error");
                    break;
            }

            return dotDrawable;
        } else {
            // Any other status falls back to the normal dot in this branch.
            int dotRes = R.drawable.lock_number_dot_normal;
            switch (dotStatus) {
                case 1:
                    dotRes = R.drawable.lock_number_dot_normal;
                    break;
                case 2:
                    dotRes = R.drawable.lock_number_dot_checked;
                    break;
                case 3:
                    dotRes = R.drawable.lock_number_dot_error;
                    break;
            }
            return ResourcesCompat.getDrawable(getResources(), dotRes, null);
        }
    }

    /**
     * Lock input once all digits are in. All key clicks are ignored until {@link #resetInput()}.
     */
    public void showInputComplete() {
        // The dots are left as they are; only further input is blocked.
        locked = true;
    }

    /**
     * 点阵
     */
    public final void addDotIndicator() {
        dotsLayout = new LinearLayout(getContext());
        dotsLayout.setGravity(Gravity.CENTER);
        dotsLayout.setOrientation(LinearLayout.HORIZONTAL);
        // Each dot is a 16 dp square with 7 dp margins on both sides, so four dots span 4 × 30 =
        // 120 dp, centred. All dots start in the normal state.
        for (int i = 0; i < dotCount; i++) {
            ImageView dot = new ImageView(getContext());
            dot.setClickable(false);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                dot.setBackground(getDotDrawable(1));
            } else {
                dot.setBackgroundDrawable(getDotDrawable(1));
            }
            LinearLayout.LayoutParams imageViewLp = new LinearLayout.LayoutParams(DensityUtils.dp2px(this.getContext(), 16.0F), DensityUtils.dp2px(this.getContext(), 16.0F));
            imageViewLp.leftMargin = DensityUtils.dp2px(this.getContext(), 7.0F);
            imageViewLp.rightMargin = DensityUtils.dp2px(this.getContext(), 7.0F);
            dotsLayout.addView(dot, imageViewLp);
        }
        LinearLayout.LayoutParams linearLayoutLp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        linearLayoutLp.bottomMargin = DensityUtils.dp2px(this.getContext(), 20.0F);
        this.addView(dotsLayout, linearLayoutLp);
    }

    public final void addKeyRows() {
        int rowCount = 4;
        int columnCount = 3;
        // The key index number = row * 3 + column runs from 0 to 11 in reading order, and
        // getKeyView maps those to 1-9, clear, 0 and delete.
        for (int rowNumber = 0; rowNumber < rowCount; rowNumber++) {
            LockNumberRowLayout row = new LockNumberRowLayout(this.getContext());
            // Set before any keys are added so the row measures and places them all with the same
            // size.
            row.setItemSize(itemSize);
            for (int columnNumber = 0; columnNumber < columnCount; columnNumber++) {
                int number = rowNumber * columnCount + columnNumber;
                View key = getKeyView(number);
                key.setOnClickListener(this);
                // These params give the key its measured size; its position comes from the row's
                // own onLayout.
                row.addView(key, new LinearLayout.LayoutParams(itemSize, itemSize));
            }
            addView(row, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * Reset inputCount and clear UI.
     * It will unlock the calculator automatically.
     */
    public void resetInput() {
        locked = false;
        inputCount = 0;
        // Repaints every dot as normal, because inputCount is now 0.
        updateDots(false);
    }

    public NumPadListener getOnNumPadListener() {
        return listener;
    }

    @Override
    public void onClick(View v) {
        if (locked) {
            return;
        }
        // Keys are told apart by their String tags; a view with no tag or a non-String tag is
        // ignored.
        Object tagValue = v.getTag();
        if (tagValue == null || !(tagValue instanceof String)) {
            return;
        }
        String tag = (String) tagValue;

        if (v instanceof ImageButton) {
            performTapFeedback(v);
            if ("tag_clear".equals(tag)) {
                inputCount = 0;
                updateDots(false);
                if (listener != null) {
                    listener.onClearSelected();
                }
            } else if ("tag_delete".equals(tag)) {
                // Clamped at 0, so delete on empty input leaves the dots unchanged but still
                // notifies the listener.
                inputCount = Math.max(inputCount - 1, 0);
                updateDots(false);
                if (listener != null) {
                    listener.onDeleteSelected();
                }
            }
        } else if (v instanceof Button) {
            performTapFeedback(v);
            // Digit tags run from "0" to "9", so this parse returns the digit shown on the key.
            final int digit = Integer.valueOf(tag);
            // Capped at dotCount. With 4 dots, a fifth digit keeps inputCount at 4 but is still
            // passed to the listener.
            inputCount = Math.min(inputCount + 1, dotCount);
            updateDots(false);
            if (listener != null) {
                listener.onDigitSelected(digit);
            }
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        // The dots are added first so they sit above the key rows in this vertical layout.
        addDotIndicator();
        addKeyRows();
    }

    /**
     * Set the callback for the NumPad.
     *
     * @param listener The NumPadListener.
     */
    public void setOnNumPadListener(NumPadListener listener) {
        this.listener = listener;
    }

    /**
     * Set haptic feedback on key clicks enabled.
     * Default enabled
     *
     * @param enabled False if you want to disable the tactile feedback.
     */
    public void setTactileFeedbackEnabled(boolean enabled) {
        this.tactileFeedback = enabled;
    }

    /**
     * Show the error dots and lock input.
     */
    public void showWrongState() {
        locked = true;
        // Paints every dot with the error drawable, whatever inputCount is.
        updateDots(true);
    }

    /**
     * 获取键盘上指定位置的按键
     *
     * @param number 按键序号
     * @return view
     */
    public final View getKeyView(int number) {
        // Index 9 is the bottom-left key and index 11 the bottom-right, on either side of the 0
        // key at index 10.
        if (number == 9) {
            return createClearButton();
            //如果number==11，得到的是一个imagebutton，也是删除按钮
        } else if (number == 11) {
            return createDeleteButton();
        } else {
            return createDigitButton(number);
        }
    }

    /**
     * 创建按钮 0-9
     *
     * @param digit 按键序号
     * @return button
     */
    public final Button createDigitButton(int digit) {
        LockNumberButton button = new LockNumberButton(getContext());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            button.setBackground(getItemBackground());
        } else {
            button.setBackgroundDrawable(getItemBackground());
        }
        // Size and colour go to the key's own paint, which is what draws the label.
        button.setTextSize(itemTextSize);
        // typeface is set only from a skin; otherwise this step is skipped.
        if (typeface != null) {
            button.setTypeface(typeface);
        }
        button.setTextColor(itemTextColor);
        String text;
        // Indices 0 to 8 show 1 to 9, and index 10 shows 0; for example, index 4 gives "5".
        if (digit != 10) {
            text = String.valueOf(digit + 1);
        } else {
            text = "0";
        }
        button.setIncludeFontPadding(false);
        button.setText(text);
        // The tag mirrors the label so onClick can parse the digit back.
        button.setTag(text);

        return button;
    }

    /**
     * 清除按钮
     *
     * @return Imagebutton
     */
    public final ImageButton createClearButton() {
        ImageButton imageButton = new ImageButton(getContext());
        imageButton.setBackgroundDrawable(clearBackground);
        imageButton.setImageDrawable(clearSrc);
        imageButton.setTag("tag_clear");
        return imageButton;
    }

    /**
     * Give the view a small tap feedback
     *
     * @param v The view to perform feedback.
     */
    public final void performTapFeedback(View v) {
        // VIRTUAL_KEY feedback is requested only while tactileFeedback is on.
        if (tactileFeedback) {
            v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY, 3);
        }
    }

    /**
     * Update the dots UI
     *
     * @param error Whether it comes to an error or not.
     */
    public final void updateDots(boolean error) {
        final int count = dotsLayout.getChildCount();
        // Skips the repaint when the dot row does not hold exactly dotCount images.
        if (count != dotCount) {
            return;
        }
        for (int i = 0; i < count; i++) {
            ImageView image = (ImageView) dotsLayout.getChildAt(i);
            // Dot i is filled once more than i digits are in. With inputCount 2 of 4, dots 0 and 1
            // are checked and dots 2 and 3 are normal.
            final boolean activate = inputCount > i;
            Drawable regularDrawable;
            if (error) {
                regularDrawable = getDotDrawable(3);
            } else if (activate) {
                regularDrawable = getDotDrawable(2);
            } else {
                regularDrawable = getDotDrawable(1);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                image.setBackground(regularDrawable);
            } else {
                image.setBackgroundDrawable(regularDrawable);
            }
        }
    }

    public interface NumPadListener {

        /**
         * When a digit is selected.
         *
         * @param number From '0' - '9'
         */
        void onDigitSelected(int number);

        /**
         * Called after inputCount is reset to 0 and the dots are repainted.
         */
        void onClearSelected();

        /**
         * Called after the count drops by one, even when it was already 0.
         */
        void onDeleteSelected();


    }
}
