/*
 * A full-width dialog pinned to the top of the window that shows an icon and text taken from a
 * push condition, with close and confirm buttons. The constructor stores the condition before
 * building the views, because binding reads it. Clicks go to an optional listener, which receives
 * the dialog and decides what happens next.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.talrobex.clean.lite.R;
import com.talrobex.clean.lite.work.push.info.IPushCondition;

public class PushDialog extends Dialog {
    /**
     * May stay null or be set after construction; the click handlers read it only when clicked.
     */
    public PushDialogListener listener;
    public IPushCondition condition;

    public void setListener(PushDialogListener listener) {
        this.listener = listener;
    }

    public PushDialog(@NonNull Context context, @NonNull IPushCondition condition) {
        super(context, R.style.MainPushDialog);
        this.condition = condition;
        initView(context);
    }

    public void initView(Context context) {
        // Window features must be requested before content is added, so this precedes
        // setContentView.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_dialog_push);
        Window window = getWindow();
        // Full width and only as tall as its content, anchored to the top.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.TOP);

        setCanceledOnTouchOutside(true);
        setCancelable(true);
        bindView(condition);
    }

    /**
     * Icon and text come from the parameter, while confirm reports the condition field; from
     * initView both are the same object.
     */
    public final void bindView(IPushCondition condition) {
        ImageView topImage = findViewById(R.id.img_icon);
        TextView contentText = findViewById(R.id.text_content);

        topImage.setImageResource(condition.getIconRes());
        contentText.setText(condition.getContentText());
        // The dialog does not dismiss itself here; the listener gets the dialog to close it.
        findViewById(R.id.img_close).setOnClickListener(v -> {
            if (listener != null) {
                listener.onCloseClick(this);
            }
        });
        findViewById(R.id.btn_positive).setOnClickListener(v -> {
            if (listener != null) {
                listener.onConfirmClick(this.condition, this);
            }
        });
    }

    public interface PushDialogListener {
        void onConfirmClick(IPushCondition condition, PushDialog dialog);

        void onCloseClick(PushDialog dialog);
    }
}
