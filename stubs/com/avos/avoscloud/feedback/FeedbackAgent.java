/*
 * Stand-in for the LeanCloud feedback module (not served by any registry): opens the feedback
 * thread screen, whose messages the in-process server in stubs/cloudserver stores. See README.
 */
package com.avos.avoscloud.feedback;

import android.content.Context;
import android.content.Intent;

public class FeedbackAgent {
    private final Context context;

    public FeedbackAgent(Context context) {
        this.context = context;
    }

    /**
     * Opens the screen of this device's feedback thread.
     */
    public void startDefaultThreadActivity() {
        context.startActivity(new Intent(context, ThreadActivity.class));
    }
}
