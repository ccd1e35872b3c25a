/*
 * Passes its brand's verified message to AuthDialogActivity.
 */
package brilavan.pay.common.dialog;

import brilavan.libPay.common.R;

public class MiAuthDialogActivity extends AuthDialogActivity {
    public MiAuthDialogActivity() {
        super(R.string.verified_notify_mi);
    }
}
