/*
 * Asks the local service about the readers of an environment, off the calling thread. Mode 1 waits
 * for the next reader event and answers the reader's info (null when the wait ends without one);
 * mode 0 only checks that the environment still exists and answers its readers.
 */
package com.fenlelia.scmapi;

import com.fenlelia.scmapi.http.HttpClient;

import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;

public final class EnvironmentUpdateTask implements Callable<Object> {
	private final SCMEnvironment environment;
	private final int mode;

	public EnvironmentUpdateTask(SCMEnvironment environment, int mode) {
		this.environment = environment;
		this.mode = mode;
	}

	@Override
	public Object call() throws Exception {
		if (mode == 1) {
			String event = HttpClient.request(environment.getReaderIndex(), "/dyn/get_event?env=", environment.getName(), true);
			JSONObject info = new JSONObject(event);
			return info.length() == 0 ? null : info;
		}
		return new JSONArray(HttpClient.request(environment.getReaderIndex(), "/dyn/get_readers?env=", environment.getName(), true));
	}
}
