package app.lock.lib.core.util;

import com.talrobex.superlock.lib.core.ui.view.pattern.LockPatternView;

import java.util.List;

/**
 * Turns entered passwords into the strings AppLockDataManager stores. A PIN keeps its digits; a
 * pattern becomes its cell numbers 1-9 (counted row by row) in drawing order.
 */
public class PasswordConverter {

    public static String digitsToString(List<Integer> digits) {
        StringBuilder sb = new StringBuilder();
        for (Integer digit : digits) {
            sb.append(digit);
        }
        return sb.toString();
    }

    public static String patternToString(List<LockPatternView.Cell> cells) {
        StringBuilder sb = new StringBuilder();
        if (cells != null) {
            for (LockPatternView.Cell cell : cells) {
                sb.append(cell.row * 3 + cell.column + 1);
            }
        }
        return sb.toString();
    }
}
