/*
 * Shows a title, an optional subtitle, a message and two buttons. The constructor binds every
 * view, so the setters can be called as soon as the dialog exists, before show(). The window
 * background is made transparent in onCreate, which runs when the dialog is first shown.
 */
package com.talrobex.clean.lite.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

public class FileDetailDialog extends Dialog {

    public TextView titleView;
    public TextView subtitleView;
    public TextView messageView;
    public TextView cancelButton;
    public TextView confirmButton;
    public TextView footerView;
    public View subtitleContainer;

    public FileDetailDialog(@NonNull Context context) {
        super(context, 2131820990);
        initViews(getContext());
    }

    /**
     * The content view must be set before any findViewById call, or each lookup returns null.
     */
    public final void initViews(Context context) {
        setContentView(2131427423);

        setCanceledOnTouchOutside(true);
        titleView = findViewById(2131231779);
        messageView = findViewById(2131231823);
        subtitleView = findViewById(2131231808);
        cancelButton = findViewById(2131231799);
        confirmButton = findViewById(2131231810);
        subtitleContainer = findViewById(2131231150);
        footerView = findViewById(2131231848);
    }

    public void setSubtitle(String subtitle) {
        // A null or empty subtitle hides the whole container with GONE, so it takes no space. For
        // example, "" hides the row, and "3 files" shows it with that text.
        if(!TextUtils.isEmpty(subtitle)) {
            subtitleContainer.setVisibility(View.VISIBLE);
            subtitleView.setText(subtitle);
        } else {
            subtitleContainer.setVisibility(View.GONE);
        }
    }

    public void setMessage(String msg) {
        messageView.setText(msg);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    /**
     * The given listener replaces any earlier one. Nothing here dismisses the dialog on click, so
     * the listener must do that if needed.
     */
    public void setConfirmButton(String text, View.OnClickListener onClickListener) {
        confirmButton.setText(text);
        confirmButton.setOnClickListener(onClickListener);
    }

    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setCancelButton(String text, View.OnClickListener onClickListener) {
        cancelButton.setText(text);
        cancelButton.setOnClickListener(onClickListener);
    }
}
