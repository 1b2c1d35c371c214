package io.mivelia.topanime.data;

import com.google.gson.annotations.SerializedName;

/**
 * The three promotions: the dialog on the main screens, the banner under them and the native image
 * on the detail screens. An empty icon means no promotion.
 */
public class ConfigPromoads {

	@SerializedName("promo_dialog")
	public Promo promo_dialog;

	@SerializedName("promo_banner")
	public Promo promo_banner;

	@SerializedName("promo_native")
	public Promo promo_native;

	/**
	 * icon is the image URL, packagee the promoted app's package (not shown once installed), url
	 * the page opened on a click.
	 */
	public static class Promo {

		@SerializedName("icon")
		public String icon = "";

		@SerializedName("packagee")
		public String packagee = "";

		@SerializedName("url")
		public String url = "";
	}
}
