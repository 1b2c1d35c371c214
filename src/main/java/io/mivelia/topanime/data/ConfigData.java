package io.mivelia.topanime.data;

import com.google.gson.annotations.SerializedName;

/**
 * The remote config JSON that SplashActivity fetches and stores under "CONFIG"; Gson fills the
 * fields, and each part stays null when the JSON lacks it.
 */
public class ConfigData {

	@SerializedName("config_app")
	public ConfigApp config_app;

	@SerializedName("config_site")
	public ConfigSite config_site;

	@SerializedName("config_promoads")
	public ConfigPromoads config_promoads;

	@SerializedName("configFAN")
	public ConfigFAN configFAN;

	@SerializedName("configUnityads")
	public ConfigUnityads configUnityads;
}
