/*
 * Inflates a header layout that shows a number, a unit and a line of tips, and binds those three
 * text views. The number and unit setters also copy the same text into the content description, so
 * accessibility services read the displayed value. The tips text is replaced at build time only
 * when the stored guide flag is set.
 */
package com.talrobex.clean.lite.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.util.SettingsStore;

import com.talrobex.clean.lite.R;

public class ProfessionalTopView extends RelativeLayout {
    public TextView numberView;
    public TextView unitView;
    public TextView cleanTipsView;

    public ProfessionalTopView(Context context) {
        super(context);
        initViews(context);
    }

    public ProfessionalTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public final void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_professional_clean_top, this);
        numberView = (TextView) findViewById(R.id.tv_number);
        unitView = (TextView) findViewById(R.id.tv_unit);
        cleanTipsView = (TextView) findViewById(R.id.tv_number_tips);
        // When the flag is false, the tips view keeps whatever text the layout gives it.
        if (SettingsStore.isProfessionGuideShown()) {
            setmCleanTips(getResources().getString(R.string.ts_clean_after_notice));
        }
    }

    public TextView getmCleanTips() {
        return cleanTipsView;
    }

    /**
     * Text and content description are set together so the two never diverge.
     */
    public void setNumber(CharSequence number) {
        numberView.setText(number);
        numberView.setContentDescription(number);
    }

    public void setUnit(CharSequence unit) {
        unitView.setText(unit);
        unitView.setContentDescription(unit);
    }

    public void setmCleanTips(String cleanTips) {
        this.cleanTipsView.setText(cleanTips);
    }
}
