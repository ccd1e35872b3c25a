/*
 * Passes its brand's verified message to AuthDialogActivity.
 */
package brilavan.pay.common.dialog;

import brilavan.libPay.common.R;

public class HuaweiAuthDialogActivity extends AuthDialogActivity {
    public HuaweiAuthDialogActivity() {
        super(R.string.verified_notify_huawei);
    }
}
