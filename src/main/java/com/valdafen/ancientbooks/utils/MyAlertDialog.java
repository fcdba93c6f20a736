package com.valdafen.ancientbooks.utils;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Confirmation dialogs with a title and a message; the caller adds the buttons.
 */
public class MyAlertDialog {
    private Context context;

    public MyAlertDialog(Context context) {
        this.context = context;
    }

    public AlertDialog.Builder creatDia(String title, String message) {
        return new AlertDialog.Builder(context).setTitle(title).setMessage(message);
    }
}
