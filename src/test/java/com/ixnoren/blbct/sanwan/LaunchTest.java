package com.ixnoren.blbct.sanwan;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class LaunchTest extends GameTestBase {

    @Test
    public void launchReachesTheGameAndPreparesTheNativeSide() throws Exception {
        launchGame();
        waitFor("prepared in the native game", () -> logged("game", "prepared "));
        assertTrue(logs("game").toString(), logs("game").get(0).contains("GameProxyNativeStub"));
    }
}
