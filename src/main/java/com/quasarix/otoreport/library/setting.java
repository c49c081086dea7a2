package com.quasarix.otoreport.library;

/**
 * The app's configuration: the database name, the server it talks to, its API key and the keys of
 * a push message. The server runs on this machine (the stand-in of stubs/ listens on this port).
 */
public class setting {

	public static final String DB_NAME = "otoreport.db";

	/**
	 * hostURL is built from host, so changing host moves both the base address and the API
	 * endpoint.
	 */
	public static final String host = "http://localhost:18470";
	public static final String hostURL = host + "/api.php";
	public static final String API_KEY = "OTR-2-ANDROID";

	// the push sender id that registration asks for
	public static final String SENDER_ID = "otoreport";

	// the extras of a push message: its title, its text and its type
	public static final String TTL_KEY = "title";
	public static final String MSG_KEY = "message";
	public static final String TYPE_KEY = "type";
}
