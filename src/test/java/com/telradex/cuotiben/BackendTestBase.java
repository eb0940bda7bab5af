package com.telradex.cuotiben;

import org.junit.AfterClass;
import org.junit.BeforeClass;

import backend.BackendServer;

/** A test class that talks to one backend stand-in, started before its tests and stopped after them. */
public abstract class BackendTestBase {

    protected static BackendServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = BackendServer.start(80, 443);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }
}
