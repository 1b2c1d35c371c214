package io.mivelia.topanime.data;

import com.google.gson.annotations.SerializedName;

/**
 * Facebook Audience Network placement ids, one banner and one interstitial per source. Every id
 * starts as an empty string, so a new instance holds no null ids.
 */
public class ConfigFAN {

	@SerializedName("banner_gogo")
	public String banner_gogo = "";

	@SerializedName("banner_thewatch")
	public String banner_thewatch = "";

	@SerializedName("banner_vidstreaming")
	public String banner_vidstreaming = "";

	@SerializedName("banner_nelo")
	public String banner_nelo = "";

	@SerializedName("banner_katana")
	public String banner_katana = "";

	@SerializedName("inter_gogo")
	public String inter_gogo = "";

	@SerializedName("inter_thewatch")
	public String inter_thewatch = "";

	@SerializedName("inter_vidstreaming")
	public String inter_vidstreaming = "";

	@SerializedName("inter_nelo")
	public String inter_nelo = "";

	@SerializedName("inter_katana")
	public String inter_katana = "";
}
