// Stand-in for the Sanwan channel SDK's exit listener so the project's code can run in its host
// (Robolectric); not the real SDK.
package com.sanwan.supersdk.api.listener;

public interface OnExitListener {
    void onSdkExit();
}
