/*
 * An email field that offers domain completions. Filtering looks only at the text from the first
 * '@' onward, or at "@" when there is none, so the adapter's suffix list is matched against the
 * typed domain. Picking a suggestion keeps everything before '@' and attaches the chosen suffix.
 * Each dropdown row shows the current local part joined with its suffix. Gaining focus with text
 * present, or a click, brings the suggestions back.
 */
package com.talrobex.clean.lite.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

import com.talrobex.clean.lite.R;

/**
 * 带自动匹配后缀的邮箱输入控件.
 */
public class EmailAutoCompleteTextView extends AppCompatAutoCompleteTextView {
    public static final String TAG = "EmailAutoCompleteTextView";

    public EmailAutoCompleteTextView(Context context) {
        super(context);
        init(context);
    }

    public EmailAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public EmailAutoCompleteTextView(Context context, AttributeSet attrs,
                                     int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * These default suffixes can be swapped out through setAdapterString.
     */
    public String[] mEmailSuffixes = {"@gmail.com", "@yahoo.com",
            "@hotmail.com"};

    /**
     * 初始化.
     */
    private void init(Context context) {
        setAdapter(new SuffixAdapter(context, R.layout.global_edittext_layout,
                mEmailSuffixes));
        // A threshold of 1 lets a single typed character open suggestions.
        setThreshold(1);
        setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    String text = getText().toString();
                    if (!TextUtils.isEmpty(text)) {
                        performFiltering(text, 0);
                    }
                }
            }
        });

        setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                showDropDown();
            }
        });
    }

    @Override
    public void performFiltering(CharSequence text, int keyCode) {
        // For example, "bob" filters with "@", which ArrayAdapter's prefix filter matches against
        // every suffix, while "bob@ya" filters with "@ya" and matches only "@yahoo.com".
        String filterText = text.toString();
        int atPosition = filterText.indexOf("@");
        if (atPosition == -1) {
            filterText = "@";
            super.performFiltering(filterText, keyCode);
        } else {
            filterText = filterText.substring(atPosition);
            super.performFiltering(filterText, keyCode);
        }
    }

    @Override
    public void replaceText(CharSequence text) {
        String email = getText().toString();
        int atPosition = email.indexOf("@");
        if (atPosition != -1) {
            email = email.substring(0, atPosition);
        }
        email += text;
        super.replaceText(email);
    }

    public void setAdapterString(String[] strings) {
        // A null or empty array is ignored, and the current suffixes are kept.
        if (strings != null && strings.length > 0) {
            mEmailSuffixes = strings;
            setAdapter(new SuffixAdapter(getContext(),
                    R.layout.global_edittext_layout, mEmailSuffixes));
        }
    }

    /**
     * 内部适配器.
     */
    public class SuffixAdapter extends ArrayAdapter<String> {
        public SuffixAdapter(Context context, int textViewResourceId,
                             String[] objects) {
            super(context, textViewResourceId, objects);
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                LayoutInflater layoutInflater = LayoutInflater
                        .from(getContext());
                // The layout's root must be a TextView, because the row is cast to one below.
                convertView = layoutInflater.inflate(
                        R.layout.global_edittext_layout, null);
            }
            TextView textView = (TextView) convertView;
            String text = getText().toString();
            int atPosition = text.indexOf("@");
            if (atPosition != -1) {
                text = text.substring(0, atPosition);
            }
            textView.setText(String.format("%s%s", text, getItem(position)));
            return convertView;
        }
    }
}
