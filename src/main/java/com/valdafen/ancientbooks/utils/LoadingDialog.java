package com.valdafen.ancientbooks.utils;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.valdafen.ancientbooks.R;

/**
 * A spinner with a line of text, shown while a request runs.
 */
public class LoadingDialog extends Dialog {
    private TextView textView;

    public LoadingDialog(Context context) {
        super(context, R.style.AlertChooser);
        setContentView(R.layout.loading_dialog);
        textView = findViewById(R.id.loading_text);
    }

    public void setText(String text) {
        textView.setText(text);
    }
}
