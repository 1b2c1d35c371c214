/*
 * Gson model of string keys, each defaulting to empty. A key absent from the JSON keeps that empty
 * string when Gson builds the object through the implicit no-argument constructor.
 */
package io.mivelia.topanime.data;

import com.google.gson.annotations.SerializedName;

public class ConfigUnityads {


	@SerializedName("app_id")
	public String app_id= "";

	@SerializedName("inter_gogo")
	public String inter_gogo= "";

	@SerializedName("inter_thewatch")
	public String inter_thewatch= "";


	@SerializedName("inter_vidstreaming")
	public String inter_vidstreaming = "";


	@SerializedName("inter_nelo")
	public String inter_nelo = "";
	@SerializedName("inter_katana")
	public String inter_katana = "";


}
