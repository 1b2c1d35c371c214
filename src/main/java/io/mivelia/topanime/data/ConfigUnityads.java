package io.mivelia.topanime.data;

import ov2.a8PP;

/**
 * Every id starts as an empty string, so a new instance holds no null ids.
 */
public class ConfigUnityads {


	@a8PP("app_id")
	public String app_id= "";

	@a8PP("inter_gogo")
	public String inter_gogo= "";

	@a8PP("inter_thewatch")
	public String inter_thewatch= "";


	@a8PP("inter_vidstreaming")
	public String inter_vidstreaming = "";


	@a8PP("inter_nelo")
	public String inter_nelo = "";
	@a8PP("inter_katana")
	public String inter_katana = "";


}
