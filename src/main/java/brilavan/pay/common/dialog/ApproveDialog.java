/*
 * A Dialog form of the approval prompt: it fills the auth_dialog layout with the approval message,
 * and OK dismisses it. PayComManagerTest expects its window to be 80% of the shorter screen side
 * wide.
 */
package brilavan.pay.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import brilavan.libPay.common.R;

public class ApproveDialog extends Dialog {
    public ApproveDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.auth_dialog);
        ((TextView) findViewById(R.id.auth_message)).setText(R.string.verified_notify_approve);
        findViewById(R.id.auth_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
