/*
 * A configurable prompt dialog whose button clicks are delivered as Messages through a Handler
 * rather than by calling listeners directly. setPositiveButton and setNegativeButton store a
 * template Message that carries a DialogInterface.OnClickListener. A button click copies that
 * template, sends it, and then queues a dismiss message, and ButtonHandler runs the listener
 * before closing the dialog. Builder and AlertParams apply only the values that were given, and a
 * custom view suppresses the message text, color and size.
 */
package com.talrobex.clean.lite.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import com.tradplus.crosspro.R;

import java.lang.ref.WeakReference;

public class CommonPromptDialog extends Dialog {
    /**
     * Created in the constructor with the no-argument Handler constructor, so it is bound to the
     * Looper of the thread that builds the dialog. The dialog must therefore be built on a thread
     * that has a Looper.
     */
    public Handler handler;
    public TextView messageView;
    public ImageView iconView;
    public ImageView headerImage;
    public TextView positiveButton;
    public TextView titleView;
    public TextView negativeButton;
    public LinearLayout contentPanel;
    public LinearLayout customPanel;
    /**
     * Template messages for the two buttons. They stay null until the matching setter runs; while
     * null, a click on that button sends no listener message.
     */
    public Message negativeMessage;
    public Message positiveMessage;

    public static Message getPositiveMessage(CommonPromptDialog dialog) {
        return dialog.positiveMessage;
    }

    public static Message getNegativeMessage(CommonPromptDialog dialog) {
        return dialog.negativeMessage;
    }

    public void setIcon(Drawable drawable) {
        // A null drawable hides the icon. A non-null one is shown and set as the view's
        // background, not as its image.
        iconView.setVisibility(drawable == null ? View.GONE : View.VISIBLE);
        if (drawable != null) {
            // setBackground exists only from API 16; older releases fall back to
            // setBackgroundDrawable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                iconView.setBackground(drawable);
            } else {
                iconView.setBackgroundDrawable(drawable);
            }
        }
    }


    public void setContentGravity(int gravity) {
        contentPanel.setGravity(gravity);
    }

    public void setMessageText(String text) {
        messageView.setText(text);
    }

    public void setTitleText(String text) {
        titleView.setText(text);
    }

    public void setMessageColor(@ColorInt int color) {
        messageView.setTextColor(color);
    }

    public void setMessageGravity(int gravity) {
        messageView.setGravity(gravity);
    }


    public void setHeaderImage(Drawable drawable) {
        // Every call makes the header visible, even when the drawable is null.
        headerImage.setVisibility(View.VISIBLE);
        headerImage.setImageDrawable(drawable);
    }


    public void setMessageSize(int size) {
        messageView.setTextSize(size);
    }

    public void setTitleColor(@ColorInt int color) {
        titleView.setTextColor(color);
    }

    public void setTitleSize(int size) {
        titleView.setTextSize(size);
    }

    public void setPositiveText(String text) {
        positiveButton.setText(text);
    }

    public void setPositiveColor(@ColorInt int color) {
        positiveButton.setTextColor(color);
    }

    public void setPositiveSize(int size) {
        positiveButton.setTextSize(size);
    }

    public void setNegativeText(String text) {
        negativeButton.setText(text);
    }

    public void setNegativeColor(@ColorInt int color) {
        negativeButton.setTextColor(color);
    }

    public void setNegativeSize(int size) {
        negativeButton.setTextSize(size);
    }


    public void setNegativeButton(final DialogInterface.OnClickListener listener) {
        // The template is built only on the first call, so a second call keeps the first listener
        // and only re-attaches the shared click handler.
        if (negativeMessage == null) {
            negativeMessage = handler.obtainMessage(Dialog.BUTTON_NEGATIVE, listener);
        }
        negativeButton.setOnClickListener(buttonClickListener);
    }

    public void setPositiveButton(final DialogInterface.OnClickListener listener) {
        if (positiveMessage == null) {
            positiveMessage = handler.obtainMessage(Dialog.BUTTON_POSITIVE, listener);
        }

        positiveButton.setOnClickListener(buttonClickListener);
    }


    public void setCustomView(View view) {
        // Clears any earlier custom view so that the panel holds just the new one.
        if (customPanel.getChildCount() > 0) {
            customPanel.removeAllViews();
        }
        customPanel.addView(view);
    }

    /**
     * Both buttons share this listener, which tells them apart by view id.
     */
    public final View.OnClickListener buttonClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            Message m = null;
            if (v.getId() == 2131230831 && positiveMessage != null) {
                // Message.obtain copies the template because the queue recycles a message after it
                // is handled, and the template must stay usable for the next click.
                m = Message.obtain(positiveMessage);
            } else if (v.getId() == R.id.btn_cancel && negativeMessage != null) {
                m = Message.obtain(negativeMessage);
            }
            if (m != null) {
                m.sendToTarget();
            }

            // Post a message so we dismiss after the above handlers are executed
            handler.obtainMessage(ButtonHandler.MSG_DISMISS_DIALOG, CommonPromptDialog.this)
                    .sendToTarget();
        }
    };


    public CommonPromptDialog(@NonNull Context context) {
        super(context, 2131820990);
        setContentView(2131427419);

        contentPanel = findViewById(2131231123);
        iconView = findViewById(2131231065);
        titleView = findViewById(2131231841);
        negativeButton = findViewById(R.id.btn_cancel);
        positiveButton = findViewById(2131230831);
        messageView = findViewById(2131231796);
        headerImage = findViewById(2131231050);
        customPanel = findViewById(2131230900);

        handler = new ButtonHandler(this);

    }

    public static final class ButtonHandler extends Handler {
        /**
         * The dismiss code 1 does not clash with BUTTON_POSITIVE (-1) or BUTTON_NEGATIVE (-2),
         * which share the same switch.
         */
        private static final int MSG_DISMISS_DIALOG = 1;

        /**
         * The reference is weak, so the handler itself does not keep the dialog alive. get() can
         * return null once the dialog is collected, and that null is then passed to the listener.
         */
        public WeakReference<DialogInterface> dialogRef;

        public ButtonHandler(DialogInterface dialog) {
            dialogRef = new WeakReference<>(dialog);
        }

        @Override
        public void handleMessage(Message msg) {

            // Button messages carry the listener in obj and call it with the dialog and the button
            // constant; the dismiss message carries the dialog itself. The click handler sends the
            // button message first and the dismiss message second on the same queue, so the
            // listener runs before the dialog closes.
            switch (msg.what) {
                case DialogInterface.BUTTON_POSITIVE:
                case DialogInterface.BUTTON_NEGATIVE:
                    ((DialogInterface.OnClickListener) msg.obj).onClick(dialogRef.get(), msg.what);
                    break;
                case MSG_DISMISS_DIALOG:
                    ((DialogInterface) msg.obj).dismiss();
            }

        }
    }


    public static class Builder {

        public AlertParams params;

        public Builder(Context context) {
            params = new AlertParams(context);
        }


        public Builder setMessage(String message) {
            params.message = message;
            return this;
        }

        public Builder setTitle(String title) {
            params.title = title;
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            params.negativeText = text;
            params.negativeListener = listener;
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            params.positiveText = text;
            params.positiveListener = listener;
            return this;
        }


        public Builder setDismissListener(DialogInterface.OnDismissListener listener) {
            params.dismissListener = listener;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            params.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            params.cancelable = cancelable;
            return this;
        }


        public CommonPromptDialog create() {
            CommonPromptDialog dialog = new CommonPromptDialog(params.context);
            dialog.setCanceledOnTouchOutside(params.canceledOnTouchOutside);
            // The cancel flags are set before apply, which may then attach cancel and dismiss
            // listeners.
            dialog.setCancelable(params.cancelable);
            params.apply(dialog);
            return dialog;
        }

    }


    public static class AlertParams {
        public String title;
        public Context context;
        public boolean canceledOnTouchOutside = true;
        public boolean cancelable = true;
        /**
         * Int fields use 0 for "not set", checked through isSet or a direct comparison, so a
         * gravity, color or size of 0 is never applied. For example, titleColor left at 0 keeps
         * the layout's title color.
         */
        public int contentGravity;
        public int titleColor;
        public int positiveColor;
        public int negativeColor;
        public int titleSize;
        public int positiveSize;
        public int negativeSize;
        public String positiveText;
        public String negativeText;
        public OnClickListener positiveListener;
        public OnClickListener negativeListener;
        public int messageColor;
        public int messageSize;
        public Drawable icon;
        /**
         * When this is non-null, the message text, color and size are skipped, and the view goes
         * into the custom panel instead.
         */
        public View customView;

        public DialogInterface.OnCancelListener cancelListener;
        public DialogInterface.OnDismissListener dismissListener;
        public String message;

        public AlertParams(Context context) {
            this.context = context;
        }

        public final boolean isSet(int item) {
            return item != 0;
        }

        public void apply(CommonPromptDialog dialog) {

            if (cancelListener != null) {
                dialog.setOnCancelListener(cancelListener);
            }

            if (dismissListener != null) {
                dialog.setOnDismissListener(dismissListener);
            }

            if (title != null) {
                dialog.setTitleText(title);
            }

            if (icon != null) {
                dialog.setIcon(icon);
            }

            if (contentGravity != 0) {
                dialog.setContentGravity(contentGravity);
            }

            if (message != null && customView == null) {
                dialog.setMessageText(message);
            }

            if (negativeText != null) {
                dialog.setNegativeText(negativeText);
            }

            // A button whose listener is null gets no click handler from here, so tapping it
            // neither notifies anyone nor dismisses the dialog.
            if (negativeListener != null) {
                dialog.setNegativeButton(negativeListener);
            }

            if (positiveText != null) {
                dialog.setPositiveText(positiveText);
            }

            if (positiveListener != null) {
                dialog.setPositiveButton(positiveListener);
            }

            if (customView != null) {
                dialog.setCustomView(customView);
            }

            if (isSet(negativeColor)) {
                dialog.setNegativeColor(negativeColor);
            }

            if (isSet(positiveColor)) {
                dialog.setPositiveColor(positiveColor);
            }

            if (isSet(titleColor)) {
                dialog.setTitleColor(titleColor);
            }

            if (isSet(messageColor) && customView == null) {
                dialog.setMessageColor(messageColor);
            }

            if (isSet(titleSize)) {
                dialog.setTitleSize(titleSize);
            }

            if (isSet(messageSize) && customView == null) {
                dialog.setMessageSize(messageSize);
            }

            if (isSet(positiveSize)) {
                dialog.setPositiveSize(positiveSize);
            }

            if (isSet(negativeSize)) {
                dialog.setNegativeSize(negativeSize);
            }
        }
    }
}
