// Stand-in for the Sanwan channel SDK's logout listener so the project's code can run in its host
// (Robolectric); not the real SDK.
package com.sanwan.supersdk.api.listener;

import android.os.Bundle;

public interface OnLogoutListener {
    void onLogout(Bundle bundle);
}
