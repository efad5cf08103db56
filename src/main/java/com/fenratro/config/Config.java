/*
 * Holds constants read across the app. getApiUrl resolves the root on every call, so setting the
 * property later changes later requests.
 */
package com.fenratro.config;

/**
 * App-wide settings: SharedUtils keys and the API root.
 */
public class Config {

	/** SharedUtils key of the last 点工 entry a worker saved (a CountInfoEntity). */
	public static final String WORKER_DIAN_COUNTINFOENTITY = "worker_dian_countinfoentity";

	/** The API root when the system property "api.url" is not set. */
	public static final String DEFAULT_API_URL = "https://api.example/api_v3";

	/**
	 * The root every request is sent to: the system property "api.url" when set, else
	 * DEFAULT_API_URL.
	 */
	public static String getApiUrl() {
		// Any non-null property value wins over the default.
		return System.getProperty("api.url", DEFAULT_API_URL);
	}
}
