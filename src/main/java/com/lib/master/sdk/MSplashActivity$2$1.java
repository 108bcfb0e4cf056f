package com.lib.master.sdk;

class MSplashActivity$2$1 implements Runnable {
    final MSplashActivity$2 outer;

    MSplashActivity$2$1(MSplashActivity$2 outer) {
        this.outer = outer;
    }

    /**
     * Like the other runnable, this hands control to the splash activity's onSplashFinish.
     */
    public void run() {
        outer.this$0.onSplashFinish();
    }
}
