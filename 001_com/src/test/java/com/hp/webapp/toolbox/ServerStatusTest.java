package com.hp.webapp.toolbox;

import static org.junit.Assert.*;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

import com.hp.webapp.TestToolbox;

import standin.StatusClient;

/** A serverstatus=shutdown request sends QUIT to the status client and ends the server; another value shows ToolBox.jsp. */
public class ServerStatusTest {

	/** The server in its own process, since shutdown exits the JVM; prints READY once started. */
	public static void main(String[] args) throws Exception {
		TestToolbox.start();
		System.out.println("READY");
		Thread.currentThread().join();
	}

	@Test(timeout = 60000)
	public void shutdownSendsQuitAndEndsServer() throws Exception {
		Process server = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
			"-cp", System.getProperty("java.class.path"), "-Dbasedir=" + System.getProperty("basedir", "."),
			ServerStatusTest.class.getName()).redirectErrorStream(true).start();
		try {
			BufferedReader out = new BufferedReader(new InputStreamReader(server.getInputStream()));
			StringBuilder log = new StringBuilder();
			for (String line = ""; !line.equals("READY"); line = out.readLine())
				assertNotNull("server ended before READY: " + log.append(line).append('\n'), line);
			StatusClient sc = TestToolbox.statusClient();
			TestToolbox.Response page = TestToolbox.get("/Toolbox/servlet.toolboxcontroller?serverstatus=status");
			assertEquals(200, page.status);
			assertTrue(page.body, page.body.contains("<title>hp Devices - Toolbox</title>"));
			try {
				TestToolbox.get("/Toolbox/servlet.toolboxcontroller?serverstatus=shutdown");
			} catch (java.io.IOException e) {
				// the server exits before it answers
			}
			assertEquals("QUIT", sc.receive(5000));
			assertTrue(server.waitFor(20, TimeUnit.SECONDS));
			assertEquals(0, server.exitValue());
		} finally {
			server.destroyForcibly();
		}
	}
}
