package io.mivelia.topanime.data;

/**
 * Plain holder whose three fields stay null until a caller sets them.
 */
public class MyVideo {

	public String title;
	public String linkPlay;
	public String urlAnime;

}
