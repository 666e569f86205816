/*
 * Inflates a row layout into this RelativeLayout and exposes its title, summary and checkbox
 * views, so callers fill in both texts with setTexts and handle taps on the whole row through
 * setViewListener.
 */
package com.talrobex.clean.lite.ui.widget.lock;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.R;

public class DetailSwitchItem extends RelativeLayout {

    public Context context;
    public TextView titleView, summaryView;
    public CheckBox checkBox;

    /**
     * Only the XML-inflation constructor exists, and it calls initViews immediately, so the three
     * child views are looked up before any setter can run.
     */
    public DetailSwitchItem(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public final void initViews() {
        LayoutInflater.from(context).inflate(2131427412, this);

        titleView = (TextView) findViewById(2131231841);
        summaryView = (TextView) findViewById(2131231778);
        checkBox = findViewById(R.id.checkbox);
    }

    public CheckBox getCheckBox(){
        return checkBox;
    }

    /**
     * The listener is attached to the row itself, not to the checkbox, and nothing here toggles
     * the checkbox, so a caller that wants the check state to change must do it inside the
     * listener through getCheckBox.
     */
    public void setViewListener(View.OnClickListener listener) {
        this.setOnClickListener(listener);
    }

    public void setTexts(String title, String summary) {
        titleView.setText(title);
        summaryView.setText (summary);
    }
}
