/*
 * Starts the Python server stubs/server.py at most once per JVM, each time with a fresh temporary
 * state folder. It reads the server's port from the first line the server prints. The resulting
 * base URL goes into system properties and into Global's URL fields, which every call sets again.
 */
package com.tt.muma;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;

/** Starts the replacement server of stubs/ once, on a free loopback port, and points the app at it. */
public class Server {

	/**
	 * The base URL stays null until the first successful start and afterwards marks the server as
	 * running.
	 */
	private static String url;

	public static synchronized String start() throws Exception {
		if (url == null) {
			File state = Files.createTempDirectory("mum-server").toFile();
			// Needs python3 on the PATH and the project root as the working directory. Because
			// stderr is merged into stdout, an error printed first would be read as the port line.
			Process process = new ProcessBuilder("python3", "stubs/server.py", "--state", state.getPath()).redirectErrorStream(true).start();
			// Stops the server when the JVM exits, since nothing else ends it.
			Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
			String line = new BufferedReader(new InputStreamReader(process.getInputStream())).readLine();
			url = "http://127.0.0.1:" + line.split(" ")[1] + "/";
			System.setProperty("mum.web_service_url", url);
			System.setProperty("mum.sql_file_url", url + "files/");
		}
		// Runs on every call, so a test that pointed Global.web_service_url elsewhere gets the
		// server back at the next start.
		Global.web_service_url = System.getProperty("mum.web_service_url");
		Global.sql_file_url = System.getProperty("mum.sql_file_url");
		return url;
	}
}
