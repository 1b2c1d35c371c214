/*
 * Mirrors a nested JSON configuration as plain objects for Gson, with one top-level field per
 * site. Each site holds URL strings plus groups of further string keys. The string in each
 * SerializedName annotation, not the Java field name, is what must match the JSON, so fields can
 * be renamed freely but an annotation string can't change without breaking the mapping. Every
 * nested type is a non-static inner class, so building one by hand needs an enclosing instance,
 * for example config.new Gogo().
 */
package io.mivelia.topanime.data;

import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

/**
 * Holds per-site settings, with each field tagged by SerializedName. Every site entry stays null until it is
 * assigned.
 */
public class ConfigSite {
	/**
	 * The explicit null matches the default the other four site fields get implicitly, so removing
	 * it changes nothing.
	 */
	@SerializedName("gogo")
	public Gogo gogo = null;


	@SerializedName("manganelo")
	public Manganelo manganelo;

	/**
	 * The field name and JSON key differ in case, theWatch against "thewatch", which works because
	 * the annotation value is what gets matched.
	 */
	@SerializedName("thewatch")
	public TheWatch theWatch;

	@SerializedName("vidstreaming")
	public Vidstreaming vidstreaming;

	@SerializedName("mangakatana")
	public Mangakatana mangakatana;


	/**
	 * Groups URL strings, filter choices and two key groups read from "crawllist" and
	 * "crawl_detail". Its nested types share names with those of other site classes but are
	 * distinct types that can't be assigned to one another.
	 */
	public class Mangakatana {

		@SerializedName("url_newest")
		public String url_newest;

		@SerializedName("url_latest")
		public String url_latest;

		@SerializedName("url_search")
		public String url_search;

		@SerializedName("url_advanced")
		public String url_advanced;

		@SerializedName("filter")
		public Filter filter;

		@SerializedName("crawllist")
		public CrawlList crawlList;

		@SerializedName("crawl_detail")
		public CrawlDetail crawl_detail;

		/**
		 * All four lists use the same Genres entry type, so chapter, order and status choices are
		 * stored as name/value pairs exactly like genres. A list whose key is absent from the JSON
		 * stays null rather than empty.
		 */
		public class Filter {
			@SerializedName("genres")
			public ArrayList<Genres> listGenres;

			@SerializedName("chapter")
			public ArrayList<Genres> listChapter;

			@SerializedName("orderby")
			public ArrayList<Genres> listorderbys;

			@SerializedName("status")
			public ArrayList<Genres> liststatus;

			public class Genres {
				@SerializedName("name")
				public
				String name;
				@SerializedName("value")
				public
				String value;

				/**
				 * Returns only name, so any code that turns an entry into a String shows its name
				 * and never its value; a null name gives null.
				 */
				@Override
				public String toString() {
					return name;
				}
			}
		}

		public class CrawlList {

			@SerializedName("esAnime")
			public String esAnime;
			@SerializedName("eImg")
			public String eImg;
			@SerializedName("eTitle")
			public String eTitle;
			@SerializedName("eUrl")
			public String eUrl;
			@SerializedName("attrImg")
			public String attrImg;
			@SerializedName("attrUrl")
			public String attrUrl;
			@SerializedName("headerUrl")
			public String headerUrl;
			@SerializedName("headerImg")
			public String headerImg;
		}

		/**
		 * Sixteen string keys read from "crawl_detail". This layout recurs in two other site
		 * classes, but each copy is its own type.
		 */
		public class CrawlDetail {

			@SerializedName("esAnime")
			public String esAnime;
			@SerializedName("eImg")
			public String eImg;
			@SerializedName("eTitle")
			public String eTitle;
			@SerializedName("eSummary")
			public String eSummary;
			@SerializedName("eUrl")
			public String eUrl;
			@SerializedName("mElementMovieId")
			public String mElementMovieId;
			@SerializedName("mElementEpisodes")
			public String mElementEpisodes;
			@SerializedName("mElementLastPos")
			public String mElementLastPos;

			@SerializedName("headerUrl")
			public String headerUrl;
			@SerializedName("headerImg")
			public String headerImg;
			@SerializedName("headerEpisode")
			public String headerEpisode;


			@SerializedName("attrUrl")
			public String attrUrl;
			@SerializedName("attrImg")
			public String attrImg;
			@SerializedName("attrEpisode")
			public String attrEpisode;

			@SerializedName("attrMovieIdValue")
			public String attrMovieIdValue;
			@SerializedName("attrLastPos")
			public String attrLastPos;

		}
	}


	/**
	 * Adds url_top and a "crawlsearch" group to the layout of the class above, and its filter has
	 * no chapter list.
	 */
	public class Manganelo {

		@SerializedName("url_newest")
		public String url_newest;

		@SerializedName("url_latest")
		public String url_latest;

		@SerializedName("url_top")
		public String url_top;

		@SerializedName("url_search")
		public String url_search;

		@SerializedName("url_advanced")
		public String url_advanced;

		@SerializedName("filter")
		public Filter filter;

		@SerializedName("crawllist")
		public CrawlList crawlList;

		@SerializedName("crawl_detail")
		public CrawlDetail crawl_detail;

		/**
		 * Reuses this class's CrawlList type, so the "crawlsearch" object is read with the same
		 * eight keys as "crawllist". Any key it lacks leaves that field null.
		 */
		@SerializedName("crawlsearch")
		public CrawlList crawlsearch;


		public class Filter {
			@SerializedName("genres")
			public ArrayList<Genres> listGenres;

			@SerializedName("orderby")
			public ArrayList<Genres> listorderbys;

			@SerializedName("status")
			public ArrayList<Genres> liststatus;

			public class Genres {
				@SerializedName("name")
				public
				String name;
				@SerializedName("value")
				public
				String value;

				/**
				 * As in the class above, only name is returned.
				 */
				@Override
				public String toString() {
					return name;
				}
			}
		}

		public class CrawlList {

			@SerializedName("esAnime")
			public String esAnime;
			@SerializedName("eImg")
			public String eImg;
			@SerializedName("eTitle")
			public String eTitle;
			@SerializedName("eUrl")
			public String eUrl;
			@SerializedName("attrImg")
			public String attrImg;
			@SerializedName("attrUrl")
			public String attrUrl;
			@SerializedName("headerUrl")
			public String headerUrl;
			@SerializedName("headerImg")
			public String headerImg;
		}

		public class CrawlDetail {

			@SerializedName("esAnime")
			public String esAnime;
			@SerializedName("eImg")
			public String eImg;
			@SerializedName("eTitle")
			public String eTitle;
			@SerializedName("eSummary")
			public String eSummary;
			@SerializedName("eUrl")
			public String eUrl;
			@SerializedName("mElementMovieId")
			public String mElementMovieId;
			@SerializedName("mElementEpisodes")
			public String mElementEpisodes;
			@SerializedName("mElementLastPos")
			public String mElementLastPos;

			@SerializedName("headerUrl")
			public String headerUrl;
			@SerializedName("headerImg")
			public String headerImg;
			@SerializedName("headerEpisode")
			public String headerEpisode;


			@SerializedName("attrUrl")
			public String attrUrl;
			@SerializedName("attrImg")
			public String attrImg;
			@SerializedName("attrEpisode")
			public String attrEpisode;

			@SerializedName("attrMovieIdValue")
			public String attrMovieIdValue;
			@SerializedName("attrLastPos")
			public String attrLastPos;

		}
	}


	/**
	 * Only five URL strings and no nested groups; Gson ignores any other keys in this site's JSON
	 * object.
	 */
	public class TheWatch {

		@SerializedName("url_home")
		public String url_home;

		@SerializedName("url_subbed")
		public String url_subbed;

		@SerializedName("url_dubbed")
		public String url_dubbed;

		@SerializedName("url_cartoon")
		public String url_cartoon;

		@SerializedName("url_search")
		public String url_search;
	}

	/**
	 * Seven category URLs, a search URL and two key groups. The field names keep the mixed case of
	 * their JSON keys, such as url_Anime_Movies.
	 */
	public class Vidstreaming {

		@SerializedName("url_Anime_Movies")
		public String url_Anime_Movies;

		@SerializedName("url_Ongoing_Series")
		public String url_Ongoing_Series;

		@SerializedName("url_Popular_Anime")
		public String url_Popular_Anime;

		@SerializedName("url_New_Season")
		public String url_New_Season;

		@SerializedName("url_recently_added_sub")
		public String url_recently_added_sub;

		@SerializedName("url_recently_added_dub")
		public String url_recently_added_dub;

		@SerializedName("url_recently_added_raw")
		public String url_recently_added_raw;

		@SerializedName("url_search")
		public String url_search;

		@SerializedName("crawllist")
		public CrawlList crawlList;

		/**
		 * Named crawlDetail here, where the other site classes use crawl_detail. Only Java callers
		 * see the difference, since the JSON key is "crawl_detail" in each case.
		 */
		@SerializedName("crawl_detail")
		public CrawlDetail crawlDetail;

		public class CrawlList {

			@SerializedName("esAnime")
			public String esAnime;
			@SerializedName("eImg")
			public String eImg;
			@SerializedName("eTitle")
			public String eTitle;
			@SerializedName("eUrl")
			public String eUrl;

			@SerializedName("attrImg")
			public String attrImg;
			@SerializedName("attrUrl")
			public String attrUrl;

			@SerializedName("headerUrl")
			public String headerUrl;
			@SerializedName("headerImg")
			public String headerImg;
		}

		/**
		 * Eleven keys. It lacks the three mElement entries, attrMovieIdValue and attrLastPos found
		 * in the other CrawlDetail types, so those can't be configured for this site.
		 */
		public class CrawlDetail {

			@SerializedName("esAnime")
			public String esAnime;
			@SerializedName("eImg")
			public String eImg;
			@SerializedName("eTitle")
			public String eTitle;
			@SerializedName("eSummary")
			public String eSummary;
			@SerializedName("eUrl")
			public String eUrl;

			@SerializedName("attrUrl")
			public String attrUrl;
			@SerializedName("attrImg")
			public String attrImg;
			@SerializedName("attrEpisode")
			public String attrEpisode;

			@SerializedName("headerUrl")
			public String headerUrl;
			@SerializedName("headerImg")
			public String headerImg;
			@SerializedName("headerEpisode")
			public String headerEpisode;
		}
	}

	/**
	 * Has the most key groups of any site: home, list, list server, recent, detail and genres.
	 * Each has its own type even where the keys coincide.
	 */
	public class Gogo {

		@SerializedName("home")
		public String home;

		@SerializedName("popular")
		public String popular;

		@SerializedName("new_seasson")
		public String new_seasson;

		@SerializedName("recent_sub")
		public String recent_sub;

		@SerializedName("recent_dub")
		public String recent_dub;

		@SerializedName("movie")
		public String movie;

		@SerializedName("search")
		public String search;

		@SerializedName("list_episode")
		public String list_episode;

		@SerializedName("crawl_home")
		public CrawlHome crawl_home;


		class CrawlHome {

			@SerializedName("esAnime")
			public String esAnime;
			@SerializedName("eImg")
			public String eImg;
			@SerializedName("eTitle")
			public String eTitle;
			@SerializedName("eUrl")
			public String eUrl;

			@SerializedName("attrImg")
			public String attrImg;
			@SerializedName("attrUrl")
			public String attrUrl;

			@SerializedName("headerUrl")
			public String headerUrl;
			@SerializedName("headerImg")
			public String headerImg;
		}


		/**
		 * Declared between nested types. Gson matches by key, so the order of fields in the class
		 * has no effect on reading.
		 */
		@SerializedName("crawl_list")
		public CrawlList crawl_list;

		public class CrawlList {

			@SerializedName("esAnime")
			public String esAnime;
			@SerializedName("eImg")
			public String eImg;
			@SerializedName("eTitle")
			public String eTitle;
			@SerializedName("eUrl")
			public String eUrl;

			@SerializedName("attrImg")
			public String attrImg;
			@SerializedName("attrUrl")
			public String attrUrl;

			@SerializedName("headerUrl")
			public String headerUrl;
			@SerializedName("headerImg")
			public String headerImg;

		}

		/**
		 * Has its own type although its eight keys equal those of CrawlList, so the two can't be
		 * swapped without changing this declaration.
		 */
		@SerializedName("crawl_list_server")
		public CrawlListServer crawl_list_server;

		public class CrawlListServer {

			@SerializedName("esAnime")
			public String esAnime;
			@SerializedName("eImg")
			public String eImg;
			@SerializedName("eTitle")
			public String eTitle;
			@SerializedName("eUrl")
			public String eUrl;

			@SerializedName("attrImg")
			public String attrImg;
			@SerializedName("attrUrl")
			public String attrUrl;

			@SerializedName("headerUrl")
			public String headerUrl;
			@SerializedName("headerImg")
			public String headerImg;
		}

		@SerializedName("crawl_recent")
		public CrawlRecent crawl_recent;

		/**
		 * Six keys only; unlike the eight-key groups of this site, it has no attrImg or attrUrl.
		 */
		public class CrawlRecent {

			@SerializedName("esAnime")
			public String esAnime;
			@SerializedName("eImg")
			public String eImg;
			@SerializedName("eTitle")
			public String eTitle;
			@SerializedName("eUrl")
			public String eUrl;

			@SerializedName("headerUrl")
			public String headerUrl;
			@SerializedName("headerImg")
			public String headerImg;
		}

		@SerializedName("crawl_detail")
		public CrawlDetail crawl_detail;

		/**
		 * Same sixteen keys as the detail groups of the first two site classes.
		 */
		public class CrawlDetail {

			@SerializedName("esAnime")
			public String esAnime;
			@SerializedName("eImg")
			public String eImg;
			@SerializedName("eTitle")
			public String eTitle;
			@SerializedName("eSummary")
			public String eSummary;
			@SerializedName("eUrl")
			public String eUrl;
			@SerializedName("mElementMovieId")
			public String mElementMovieId;
			@SerializedName("mElementEpisodes")
			public String mElementEpisodes;
			@SerializedName("mElementLastPos")
			public String mElementLastPos;

			@SerializedName("headerUrl")
			public String headerUrl;
			@SerializedName("headerImg")
			public String headerImg;
			@SerializedName("headerEpisode")
			public String headerEpisode;


			@SerializedName("attrUrl")
			public String attrUrl;
			@SerializedName("attrImg")
			public String attrImg;
			@SerializedName("attrEpisode")
			public String attrEpisode;

			@SerializedName("attrMovieIdValue")
			public String attrMovieIdValue;
			@SerializedName("attrLastPos")
			public String attrLastPos;

		}

		/**
		 * The last group, again with the common eight keys. A missing "crawl_genres" object leaves
		 * this field null, so readers have to check it before use.
		 */
		@SerializedName("crawl_genres")
		public CrawlGenres crawl_genres;

		public class CrawlGenres {
			@SerializedName("esAnime")
			public String esAnime;
			@SerializedName("eImg")
			public String eImg;
			@SerializedName("eTitle")
			public String eTitle;
			@SerializedName("eUrl")
			public String eUrl;

			@SerializedName("attrImg")
			public String attrImg;
			@SerializedName("attrUrl")
			public String attrUrl;

			@SerializedName("headerUrl")
			public String headerUrl;
			@SerializedName("headerImg")
			public String headerImg;
		}
	}
}
