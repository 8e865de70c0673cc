/*
 * Describes a backend endpoint by scheme, host, port and context path. It also holds two
 * process-wide selections: currentServer for the CPS endpoints and currentApi for the plain API.
 * Each instance builds its base URL once, and buildUrl appends a relative path to it. The
 * synchronized setters replace a selection only when the new one is not equal. They then post an
 * event on the default EventBus, ApiConfig for the server and ApiResult for the API, so setting an
 * equal config posts nothing.
 */
package com.sy.bapi.app;

import com.sy.bapi.model.ApiConfig;
import com.sy.bapi.model.ApiResult;

import de.greenrobot.event.EventBus;

public class ServerConfig {
	/**
	 * Only these release constants pass true. The public constructor always makes non-release
	 * configs, so isDevelop is true for any config built elsewhere.
	 */
	public static final ServerConfig RELEASE_CPS = new ServerConfig(true, "app.backend.example", 80, "mzbl-cps/", false);
	public static final ServerConfig DEV_CPS = new ServerConfig("192.168.0.12", 8092, "mzbl-cps/", false);
	public static final ServerConfig RELEASE = new ServerConfig(true, "app.backend.example", 80, "", false);
	public static final ServerConfig DEV = new ServerConfig("192.168.0.12", 8093, "", false);

	/**
	 * These defaults equal the release constants, so selecting release at startup posts no event.
	 */
	public static ServerConfig currentServer = RELEASE_CPS;
	public static ServerConfig currentApi = RELEASE;

	private boolean release;
	private String host;
	private int port;
	private boolean secure;
	private String path;
	private String baseUrl;

	private ServerConfig(boolean release, String host, int port, String path, boolean secure) {
		this.release = release;
		this.host = host;
		this.port = port;
		this.secure = secure;
		this.path = path;
		this.baseUrl = buildBaseUrl();
	}

	public ServerConfig(String host, int port, String path, boolean secure) {
		this(false, host, port, path, secure);
	}

	public boolean isRelease() {
		return release;
	}

	public boolean isDevelop() {
		return !isRelease();
	}

	private String buildBaseUrl() {
		StringBuffer url = new StringBuffer();
		if (secure) {
			url.append("https://");
		} else {
			url.append("http://");
		}
		// The format is scheme, host, ":" port, "/" and then path. The port is written even when
		// it is the scheme default, and a non-empty path must end in "/" for joins to stay
		// separated.
		url.append(host).append(":").append(Integer.toString(port)).append("/").append(path);
		return url.toString();
	}

	public String buildUrl(String path) {
		StringBuffer url = new StringBuffer();
		// At most one leading slash is dropped. For example, "/a/b.do" and "a/b.do" both give the
		// base URL followed by "a/b.do".
		url.append(baseUrl).append(path, path.startsWith("/") ? 1 : 0, path.length());
		return url.toString();
	}

	@Override
	public int hashCode() {
		// Every field hashed here is also compared in equals. Neither method looks at release.
		return host.hashCode() + path.hashCode() + port;
	}

	@Override
	public boolean equals(Object object) {
		if (object == null || !(object instanceof ServerConfig)) {
			return false;
		} else if (this == object) {
			return true;
		}

		ServerConfig config = (ServerConfig) object;
		if (secure == config.secure && host.equals(config.host) && port == config.port && path.equals(config.path)) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public String toString() {
		return baseUrl;
	}

	public static synchronized void setCurrentServer(ServerConfig server) {
		// Because the comparison uses equals, an equal but distinct instance is never stored and
		// posts nothing.
		if (!currentServer.equals(server)) {
			currentServer = server;
			EventBus.getDefault().post(new ApiConfig());
		}
	}

	public static synchronized ServerConfig getCurrentServer() {
		return currentServer;
	}

	public static synchronized void setCurrentApi(ServerConfig api) {
		if (!currentApi.equals(api)) {
			currentApi = api;
			EventBus.getDefault().post(new ApiResult());
		}
	}

	public static synchronized ServerConfig getCurrentApi() {
		return currentApi;
	}
}
