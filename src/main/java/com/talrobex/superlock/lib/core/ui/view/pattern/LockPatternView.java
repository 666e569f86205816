package com.talrobex.superlock.lib.core.ui.view.pattern;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.talrobex.superlock.lib.R;

import app.lock.lib.core.skin.SkinManager;
import app.util.DensityUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The 3x3 pattern grid. A drag joins the cells it passes; a cell lying exactly between the last
 * cell and the next one is joined too. The listener hears the start, each new cell, the release
 * (complete) and a cancelled drag (cleared).
 */
public class LockPatternView extends View {

    /**
     * One grid point; the same instance is handed out for each row and column.
     */
    public static final class Cell {
        public final int row;
        public final int column;

        private static final Cell[][] CELLS = new Cell[3][3];

        static {
            for (int i = 0; i < 3; i++) {
                for (int j = 0; j < 3; j++) {
                    CELLS[i][j] = new Cell(i, j);
                }
            }
        }

        private Cell(int row, int column) {
            this.row = row;
            this.column = column;
        }

        public static Cell of(int row, int column) {
            return CELLS[row][column];
        }
    }

    /**
     * Correct draws the pattern in the checked colour, Wrong in the error colour.
     */
    public enum DisplayMode {
        Correct, Wrong
    }

    public interface PatternListener {
        void onPatternStart();

        void onPatternCleared();

        void onPatternProgress(List<Cell> cells);

        void onPatternComplete(List<Cell> cells);
    }

    private final ArrayList<Cell> mPattern = new ArrayList<>(9);
    private final boolean[][] mChecked = new boolean[3][3];
    private DisplayMode mDisplayMode = DisplayMode.Correct;
    private PatternListener mListener;
    private boolean mInProgress;
    private boolean mHideLine;
    private boolean mTactileFeedback = true;
    private float mTouchX;
    private float mTouchY;

    private final Paint mDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private final int mNormalColor;
    private final int mCheckedColor;
    private final int mWrongColor;

    /**
     * @param supportSkin take the colours from the current skin when one is installed
     */
    public LockPatternView(Context context, boolean supportSkin) {
        super(context);
        boolean skin = supportSkin && SkinManager.isSkinAvailable(SkinManager.getInstance().getCurrentSkin());
        mNormalColor = color(skin, "lock_pattern_normal", R.color.lock_pattern_normal);
        mCheckedColor = color(skin, "lock_pattern_checked", R.color.lock_pattern_checked);
        mWrongColor = color(skin, "lock_pattern_wrong", R.color.lock_pattern_wrong);
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setStrokeCap(Paint.Cap.ROUND);
        mLinePaint.setStrokeJoin(Paint.Join.ROUND);
        int minSize = DensityUtils.dp2px(context, 240);
        setMinimumWidth(minSize);
        setMinimumHeight(minSize);
    }

    private int color(boolean skin, String name, int resId) {
        return skin ? SkinManager.getInstance().getResource().getColor(name)
                : ContextCompat.getColor(getContext(), resId);
    }

    public void setOnPatternListener(PatternListener listener) {
        mListener = listener;
    }

    public void setTactileFeedbackEnabled(boolean enabled) {
        mTactileFeedback = enabled;
    }

    /**
     * Hides the drawn path and the chosen cells while drawing; a wrong pattern is still shown.
     */
    public void setHideLine(boolean hideLine) {
        mHideLine = hideLine;
        invalidate();
    }

    public void setDisplayMode(DisplayMode mode) {
        mDisplayMode = mode;
        invalidate();
    }

    /**
     * Removes the drawn pattern without telling the listener.
     */
    public void clearPattern() {
        mPattern.clear();
        for (boolean[] row : mChecked) {
            Arrays.fill(row, false);
        }
        mDisplayMode = DisplayMode.Correct;
        mInProgress = false;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    /**
     * Side of one cell: the grid is the largest square inside the padding.
     */
    private float cellSize() {
        int w = getWidth() - getPaddingLeft() - getPaddingRight();
        int h = getHeight() - getPaddingTop() - getPaddingBottom();
        return Math.min(w, h) / 3f;
    }

    private float centerX(int column) {
        int w = getWidth() - getPaddingLeft() - getPaddingRight();
        return getPaddingLeft() + (w - cellSize() * 3) / 2 + cellSize() * (column + 0.5f);
    }

    private float centerY(int row) {
        int h = getHeight() - getPaddingTop() - getPaddingBottom();
        return getPaddingTop() + (h - cellSize() * 3) / 2 + cellSize() * (row + 0.5f);
    }

    /**
     * The cell whose hit circle (70% of the cell) holds the point, or null.
     */
    private Cell hitCell(float x, float y) {
        float radius = cellSize() * 0.35f;
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                float dx = x - centerX(column);
                float dy = y - centerY(row);
                if (dx * dx + dy * dy <= radius * radius) {
                    return Cell.of(row, column);
                }
            }
        }
        return null;
    }

    private void addCell(Cell cell) {
        mChecked[cell.row][cell.column] = true;
        mPattern.add(cell);
        if (mTactileFeedback) {
            performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY,
                    HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING
                            | HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
        }
    }

    /**
     * Adds the cell under the point, and first the skipped middle cell on a straight two-cell
     * jump. The first cell starts the pattern. Returns whether anything was added.
     */
    private boolean addHit(float x, float y) {
        Cell cell = hitCell(x, y);
        if (cell == null || mChecked[cell.row][cell.column]) {
            return false;
        }
        if (mPattern.isEmpty()) {
            mInProgress = true;
            if (mListener != null) {
                mListener.onPatternStart();
            }
        } else {
            Cell last = mPattern.get(mPattern.size() - 1);
            int dRow = cell.row - last.row;
            int dColumn = cell.column - last.column;
            if (dRow % 2 == 0 && dColumn % 2 == 0) {
                Cell middle = Cell.of(last.row + dRow / 2, last.column + dColumn / 2);
                if (!mChecked[middle.row][middle.column]) {
                    addCell(middle);
                }
            }
        }
        addCell(cell);
        if (mListener != null) {
            mListener.onPatternProgress(new ArrayList<>(mPattern));
        }
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        mTouchX = event.getX();
        mTouchY = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                clearPattern();
                addHit(mTouchX, mTouchY);
                break;
            case MotionEvent.ACTION_MOVE:
                for (int i = 0; i < event.getHistorySize(); i++) {
                    addHit(event.getHistoricalX(i), event.getHistoricalY(i));
                }
                addHit(mTouchX, mTouchY);
                break;
            case MotionEvent.ACTION_UP:
                if (!mPattern.isEmpty()) {
                    mInProgress = false;
                    if (mListener != null) {
                        mListener.onPatternComplete(new ArrayList<>(mPattern));
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (mInProgress) {
                    clearPattern();
                    if (mListener != null) {
                        mListener.onPatternCleared();
                    }
                }
                break;
            default:
                return false;
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cell = cellSize();
        boolean wrong = mDisplayMode == DisplayMode.Wrong;
        boolean hidden = mHideLine && !wrong;
        int activeColor = wrong ? mWrongColor : mCheckedColor;

        if (!hidden && !mPattern.isEmpty()) {
            mPath.rewind();
            for (int i = 0; i < mPattern.size(); i++) {
                Cell c = mPattern.get(i);
                if (i == 0) {
                    mPath.moveTo(centerX(c.column), centerY(c.row));
                } else {
                    mPath.lineTo(centerX(c.column), centerY(c.row));
                }
            }
            if (mInProgress) {
                mPath.lineTo(mTouchX, mTouchY);
            }
            mLinePaint.setColor(activeColor);
            mLinePaint.setStrokeWidth(cell * 0.06f);
            canvas.drawPath(mPath, mLinePaint);
        }

        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                boolean checked = mChecked[row][column] && !hidden;
                mDotPaint.setColor(checked ? activeColor : mNormalColor);
                canvas.drawCircle(centerX(column), centerY(row), cell * (checked ? 0.14f : 0.1f), mDotPaint);
            }
        }
    }
}
