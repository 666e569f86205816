/*
 * Shows short toasts through one reused Toast, so a new message replaces the current text instead
 * of stacking. Null or empty text is ignored.
 */
package app.util;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.StringRes;

public class ToastUtil {
    public static Toast toast;

    @SuppressLint("ShowToast")
    public static void showToast(String msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        // Created with the application context on first use, then only updated through setText.
        if (toast == null) {
            toast = Toast.makeText(AppContext.getContext(), msg, Toast.LENGTH_SHORT);
        } else {
            toast.setText(msg);
        }
        toast.show();
    }

    public static void showToastFromRes(@StringRes int textId) {
        String str = AppContext.getContext().getString(textId);
        showToast(str);
    }
}
