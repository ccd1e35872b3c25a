/*
 * Base class for the brand prompt activities: each subclass passes one string resource for
 * onCreate to show in the auth_dialog layout, and OK finishes the activity.
 */
package brilavan.pay.common.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import brilavan.libPay.common.R;

/**
 * Tells the player that the brand's account has verified the real name; OK closes it.
 */
abstract class AuthDialogActivity extends Activity {
    /**
     * A string resource id that is fixed by the subclass constructor's super call.
     */
    private final int messageId;

    AuthDialogActivity(int messageId) {
        this.messageId = messageId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.auth_dialog);
        ((TextView) findViewById(R.id.auth_message)).setText(messageId);
        findViewById(R.id.auth_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
