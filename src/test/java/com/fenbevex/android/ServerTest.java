package com.fenbevex.android;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.StandInServer;

/** Base of the tests that run the app against the stand-in server, pointed at it before the Application starts. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {

	protected static StandInServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = StandInServer.start(0);
		System.setProperty("fenbevex.server", server.url());
	}

	@AfterClass
	public static void stopServer() {
		System.clearProperty("fenbevex.server");
		server.stop();
	}
}
