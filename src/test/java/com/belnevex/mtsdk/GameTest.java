/*
 * Gives every subclass test its own server, with the SDK pointed at it, and a fresh example game
 * that is already past privacy consent and init; the server is stopped after each test.
 */
package com.belnevex.mtsdk;

import com.belnevex.mtsdk.example.ExampleGameActivity;
import com.belnevex.mtsdk.standin.SdkServerStandIn;

import org.junit.After;
import org.junit.Before;

/**
 * Base of the tests that start from a fresh example game (privacy agreed, init done) against their
 * own server stand-in.
 */
public abstract class GameTest {
    protected SdkServerStandIn server;
    protected ExampleGameActivity game;

    @Before
    public void startServerAndGame() {
        server = TestSupport.startServer();
        game = TestSupport.startGame();
    }

    @After
    public void stopServer() {
        server.stop();
    }
}
