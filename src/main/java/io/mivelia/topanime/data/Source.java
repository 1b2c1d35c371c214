/*
 * Pairs each content source with two activity classes and builds the ordered list of sources
 * offered. The length of that list depends on the configured app status and on the launch count
 * from FeatureGate. buildSourceList always puts the same entry first, so index 0 is the same in
 * every mode.
 */
package io.mivelia.topanime.data;

import android.content.Context;

import io.mivelia.topanime.MyApp;
import io.mivelia.topanime.gogo.activity.GGDetailActivity;
import io.mivelia.topanime.gogo.activity.GGMainActivity;
import io.mivelia.topanime.mangakatana.activity.MKDetailActivity;
import io.mivelia.topanime.mangakatana.activity.MKMainActivity;
import io.mivelia.topanime.manganelo.activity.MNDetailActivity;
import io.mivelia.topanime.manganelo.activity.MNMainActivity;
import io.mivelia.topanime.thewatch.activity.TWDetailActivity;
import io.mivelia.topanime.thewatch.activity.TWMainActivity;
import io.mivelia.topanime.vidstreaming.activity.VSDetailActivity;
import io.mivelia.topanime.vidstreaming.activity.VSMainActivity;

import java.util.ArrayList;

import common.FeatureGate;

public class Source {

	public AnimeData.AnimeSource name;
	public Class<?> cls;
	public Class<?> clsDetail;

	public Source(AnimeData.AnimeSource name, Class<?> cls, Class<?> clsDetail) {
		this.name = name;
		this.cls = cls;
		this.clsDetail = clsDetail;
	}

	@Override
	public String toString() {
		// Throws NullPointerException if the constructor received a null name, since nothing
		// checks it.
		return name.toString();
	}


	/**
	 * Counts follow from the two checks. Demo mode gives one entry. Otherwise the list has three
	 * entries when the launch count is 10 or less, and five at 11 or more.
	 */
	public static ArrayList<Source> buildSourceList(Context context) {
		ArrayList<Source> listS = new ArrayList<>();
		listS.add(new Source(AnimeData.AnimeSource.A_GOGO, GGMainActivity.class, GGDetailActivity.class));

		// demo mode only offers the first source
		if (MyApp.getConfigData(context).config_app.app_status == ConfigApp.AppStatus.DEMO)
			return listS;

		listS.add(new Source(AnimeData.AnimeSource.A_THEWATCH, TWMainActivity.class, TWDetailActivity.class));

		listS.add(new Source(AnimeData.AnimeSource.A_VIDSTREAMING, VSMainActivity.class, VSDetailActivity.class));

		// Both manga sources are added only when FeatureGate.getLaunchCount() returns more than 10.
		if (FeatureGate.getLaunchCount() > 10) {
			listS.add(new Source(AnimeData.AnimeSource.M_NELO, MNMainActivity.class, MNDetailActivity.class));
			listS.add(new Source(AnimeData.AnimeSource.M_KATANA, MKMainActivity.class, MKDetailActivity.class));
		}
		return listS;
	}

}
