// Stand-in for the Sanwan channel SDK's login listener so the project's code can run in its host
// (Robolectric); not the real SDK.
package com.sanwan.supersdk.api.listener;

import android.os.Bundle;

public interface OnLoginListener {
    void onLoginSuccess(Bundle bundle);

    void onLoginFailed(String msg);
}
