/*
 * The no-argument constructor lets the system create this prompt from an intent.
 */
package brilavan.pay.common.dialog;

import brilavan.libPay.common.R;

public class VivoAuthDialogActivity extends AuthDialogActivity {
    public VivoAuthDialogActivity() {
        super(R.string.verified_notify_vivo);
    }
}
