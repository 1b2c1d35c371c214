package io.mivelia.topanime.data;

import java.util.ArrayList;

/**
 * One list item, title, episode or chapter. The screens store it as JSON through Gson, so it keeps
 * a no-argument constructor and plain public fields. Text fields start as "" and episodes as an
 * empty list, because the screens append to them and compare them with "" before anything is
 * scraped.
 */
public class AnimeData {

	public String name = "";
	public String url = "";
	public String img = "";
	public String summary = "";
	public String genres = "";
	public String urlEpisode = "";
	public ArrayList<AnimeData> episodes = new ArrayList<>();
	public boolean isFavourite;
	public boolean isWatched;
	/**
	 * ListAdapter uses the ordinal as the view type, so a new item is never left without a type.
	 */
	public AnimeDataType animeDataType = AnimeDataType.ITEM;
	public AnimeSource animeSource;

	public enum AnimeDataType {
		ITEM, EPISODE, FAVORITE, GENRES
	}

	public enum AnimeSource {
		A_GOGO, A_THEWATCH, A_VIDSTREAMING, M_NELO, M_KATANA
	}

	/**
	 * MKWebActivity's chapter Spinner shows each chapter through this.
	 */
	@Override
	public String toString() {
		return name;
	}
}
