// Stand-in for the Sanwan channel SDK's pay listener so the project's code can run in its host
// (Robolectric); not the real SDK.
package com.sanwan.supersdk.api.listener;

import android.os.Bundle;

public interface OnPayListener {
    void onPaySuccess(Bundle bundle);

    void onPayFailed(String msg);

    void onPayCancel();
}
