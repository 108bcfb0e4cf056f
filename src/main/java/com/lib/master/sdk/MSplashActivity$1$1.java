package com.lib.master.sdk;

class MSplashActivity$1$1 implements Runnable {
    final MSplashActivity$1 outer;

    MSplashActivity$1$1(MSplashActivity$1 outer) {
        this.outer = outer;
    }

    /**
     * Calls onSplashFinish on the splash activity that the enclosing callback belongs to.
     */
    public void run() {
        outer.this$0.onSplashFinish();
    }
}
