/*
 * A TextView that shortens its own text to fit. It keeps the full text, and when the laid-out text
 * exceeds maxLines or the measured height, it shows only the visible lines, trimmed at the end so
 * that the ellipsis text and the last suffixLength characters of the full text fit on the last
 * visible line. onMeasure restores the full text before each measure and then ellipsizes if
 * needed. recordingText is switched off during truncation so the shortened text does not replace
 * fullText. Trimming moves back over whole code points and jumps to the start of any
 * CharacterStyle span it lands in, so no span is cut in half.
 */
package com.talrobex.clean.lite.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.CharacterStyle;
import android.util.AttributeSet;
import android.widget.TextView;

import com.talrobex.clean.lite.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressLint("AppCompatCustomView")
public class EllipsizeTextView extends TextView {

    /**
     * The source text; what is shown may be a shortened copy built from it.
     */
    public CharSequence fullText;
    public CharSequence ellipsisText;
    public int maxLines;
    public boolean exactWidth;
    public int suffixLength;
    /**
     * While false, setText changes only what is shown, not fullText.
     */
    public boolean recordingText = true;

    public EllipsizeTextView(Context context) {
        this(context, null);
    }

    public EllipsizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        fullText = getText();
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.EllipsizeTextView);
        // Styleable indexes 0 and 1; suffixLength defaults to 0, which means no suffix.
        suffixLength = array.getInt(0, 0);
        ellipsisText = array.getText(1);
        if (ellipsisText == null) {
            ellipsisText = "...";
        }
        array.recycle();
    }

    /**
     * 计算需要从末尾截掉的字符数, 使截掉部分的宽度不小于targetWidth,
     * 且截断位置不会落在CharacterStyle span的中间
     */
    public final int findTruncateOffset(
            int targetWidth, CharSequence text) 
    {
        if (TextUtils.isEmpty(text)) return 0;

        List<Range<Integer>> ranges = collectSpanRanges(text);

        String source = text.toString();
        int count = source.codePointCount(0, text.length());
        int width = 0;

        // Steps back one code point at a time and measures the tail from there to the end, until
        // the tail is at least targetWidth wide or the text runs out. For example, with "abcdef"
        // at 10 px per char and a target of 25, the tail grows to 10, 20 and then 30, stopping
        // with count 3, so 3 chars are cut.
        while (count > 0 && targetWidth > width) {
            count--;
            // Converts the code point count to a char offset, so a surrogate pair is never split.
            int offset = source.offsetByCodePoints(0, count);
            Range<Integer> range = findSpanContaining(ranges, offset);
            if (null != range) {
                // An offset inside a span snaps to the span's start, so the whole span is cut;
                // count is resynced so the next step continues before the span.
                offset = range.getLower();
                count = source.codePointCount(0, offset);
            }

            CharSequence sub = text.subSequence(offset, text.length());
            width = (int)Layout.getDesiredWidth(sub, getPaint());
        }

        // The result is a count of UTF-16 chars to drop from the end, not of code points.
        return text.length() - source.offsetByCodePoints(0, count);
    }

    /**
     * find span which the contain the offset from all of style span ranges
     *
     * @param ranges 从一个CharSequence收集出来的SpanRanges
     */
    public final Range<Integer> findSpanContaining(
            List<Range<Integer>> ranges, int offset) 
    {
        if (ranges == null || ranges.isEmpty()) {
            return null;
        }

        for (Range<Integer> r: ranges) {
            // Ranges are half-open, so an offset equal to a span's end is outside that span, and
            // cutting there leaves the span whole.
            if (r.contains(offset)) {
                return r;
            }
        }

        return null;
    }
    
    /**
     * find the style span ranges for handle CharacterStyle of Text.
     */
    public final List<Range<Integer>> collectSpanRanges(CharSequence text) {
        SpannableStringBuilder builder = SpannableStringBuilder.valueOf(text);
        // Only CharacterStyle spans are considered; other span types may be cut anywhere.
        CharacterStyle[] spans = builder.getSpans(
                0, builder.length(), CharacterStyle.class);
        if (spans == null || spans.length == 0) {
            return Collections.emptyList();
        }

        List<Range<Integer>> ranges = new ArrayList<Range<Integer>>();
        for (CharacterStyle style: spans) {
            ranges.add(new Range<Integer>(
                    builder.getSpanStart(style),
                    builder.getSpanEnd(style)
            ));
        }

        return ranges;
    }

	public final void ellipsizeToFit(Layout layout) {
        // The suffix is the last suffixLength chars of the full text. A suffixLength longer than
        // the text makes subSequence throw, and onMeasure catches that.
        CharSequence strSuffix = fullText.subSequence(fullText.length() - suffixLength, fullText.length());
        int targetWidth = layout.getWidth() - getPaddingLeft() - getPaddingRight();

        int line = Math.max(1, findVisibleLineCount(layout)) - 1;
        int width = (int)layout.getLineWidth(line);
        int end = layout.getLineEnd(line);

        // The extra pixel covers the fractions lost in the int casts.
        int ellipsisWidth = (int)(
                Layout.getDesiredWidth(ellipsisText, getPaint()) + Layout.getDesiredWidth(strSuffix, getPaint())) + 1;

        // setText and append below would otherwise overwrite fullText with the shortened text.
        recordingText = false;
        if (width + ellipsisWidth > targetWidth) {
            int offset = findTruncateOffset(
                    width + ellipsisWidth - targetWidth, fullText.subSequence(0, end)
            );
            setText(fullText.subSequence(0, end - offset));
            append(ellipsisText);
            append(strSuffix);
        } else {
            setText(fullText.subSequence(0, end));
            append(ellipsisText);
            append(strSuffix);
        }
        recordingText = true;
	}
    
	public final int findVisibleLineCount(Layout layout) {
		// Returns how many lines end within the padded height. For example, a height of 100 with
		// line bottoms at 40, 80 and 120 returns 2; if every line fits, it returns the full line
		// count.
		int targetHeight = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
		for (int line = 0; line < layout.getLineCount(); line++) {
			int bottom = layout.getLineBottom(line);
			if (targetHeight < bottom) {
				return line;
			}
		}
		return layout.getLineCount();
	}
    
    /**
     * 是否已经超过了声明的maxLines
     */
    public final boolean isOverMaxLines(Layout layout) {
        // A maxLines of 0 or less, including the field's default, turns this check off.
        return layout.getLineCount() > maxLines && maxLines > 0;
    }

    /**
     * 是否已经超过了控件的可用高度
     */
    public final boolean isOverHeight(Layout layout) {
        int layoutHeight = getMeasuredHeight()
                - getPaddingTop()
                - getPaddingBottom();
        
        return layout.getHeight() > layoutHeight;
    }
    
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Starting each measure from the full text keeps repeated measures from ellipsizing text
        // that is already shortened.
        setText(fullText);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        try {
            // Remembered so that later setText calls with an exact width can ask for a new layout.
            exactWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY;
            Layout layout = getLayout();
            if (null != layout) {
                if (isOverMaxLines(layout) || isOverHeight(layout)) {
                    ellipsizeToFit(layout);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setMaxLines(int maxLines) {
        // The value is forwarded only when it changes, and the field stays in step for
        // isOverMaxLines.
        if (this.maxLines != maxLines) {
            super.setMaxLines(maxLines);
            this.maxLines = maxLines;
        }
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        if (recordingText) {
            fullText = text;
        }
        super.setText(text, type);
        // With an exact width, new text triggers a fresh measure so ellipsizing runs again.
        if (exactWidth) {
            requestLayout();
        }
    }

    /**
     * A minimal comparable range that includes its lower bound and excludes its upper bound.
     */
    public static final class Range <T extends Comparable<? super T>> {
        public final T lower;
        public final T upper;

        public Range(T lower, T upper) {
            this.lower = lower;
            this.upper = upper;

            if (lower.compareTo(upper) > 0) {
                throw new IllegalArgumentException("lower must be less than or equal to upper");
            }
        }

        public T getLower() {
            return lower;
        }

        public boolean contains(T value) {
            return  value.compareTo(lower) >= 0
                    && value.compareTo(upper) < 0;
        }
    }
}
