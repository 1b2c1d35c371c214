package io.mivelia.topanime.data;

/**
 * Plain holder whose fields stay null until a caller sets them, except linkPlay, which TWWebActivity compares with "".
 */
public class MyVideo {

	public String title;
	public String linkPlay = "";
	public String urlAnime;

}
