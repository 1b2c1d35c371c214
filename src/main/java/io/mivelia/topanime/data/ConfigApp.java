package io.mivelia.topanime.data;

import com.google.gson.annotations.SerializedName;

/**
 * App status and the texts shown with it. player names an external player package; "" means the
 * app's own screens play.
 */
public class ConfigApp {

	@SerializedName("app_status")
	public AppStatus app_status;

	@SerializedName("app_info_desc")
	public String app_info_desc = "";

	@SerializedName("app_info_url")
	public String app_info_url = "";

	@SerializedName("player")
	public String player = "";

	/**
	 * Read by Gson from the constant's name, e.g. "ONLINE".
	 */
	public enum AppStatus {
		ONLINE, DEMO, MAINTENANCE, UPDATE
	}
}
