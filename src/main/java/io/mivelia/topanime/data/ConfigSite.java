package io.mivelia.topanime.data;

import java.util.ArrayList;

import ov2.a8PP;

/**
 * Holds per-site settings, with each field tagged by a8PP. Every site entry stays null until it is
 * assigned.
 */
public class ConfigSite {
	/**
	 * Explicitly null, the same as the other site fields that have no initializer.
	 */
	@a8PP("gogo")
	public Gogo gogo = null;


	@a8PP("manganelo")
	public Manganelo manganelo;

	@a8PP("thewatch")
	public TheWatch theWatch;

	@a8PP("vidstreaming")
	public Vidstreaming vidstreaming;

	@a8PP("mangakatana")
	public Mangakatana mangakatana;


	/**
	 * Non-static inner class, so an instance needs an enclosing ConfigSite. The same holds for
	 * every nested type below.
	 */
	public class Mangakatana {

		@a8PP("url_newest")
		public String url_newest;

		@a8PP("url_latest")
		public String url_latest;

		@a8PP("url_search")
		public String url_search;

		@a8PP("url_advanced")
		public String url_advanced;

		@a8PP("filter")
		public Filter filter;

		@a8PP("crawllist")
		public CrawlList crawlList;

		@a8PP("crawl_detail")
		public CrawlDetail crawl_detail;

		/**
		 * All four option lists share the Genres name/value type.
		 */
		public class Filter {
			@a8PP("genres")
			public ArrayList<Genres> listGenres;

			/**
			 * The chapter, order and status options reuse Genres, even though they are not genres.
			 */
			@a8PP("chapter")
			public ArrayList<Genres> listChapter;

			@a8PP("orderby")
			public ArrayList<Genres> listorderbys;

			@a8PP("status")
			public ArrayList<Genres> liststatus;

			/**
			 * One selectable option: name is the text shown and value is stored separately.
			 */
			public class Genres {
				@a8PP("name")
				public
				String name;
				@a8PP("value")
				public
				String value;

				/**
				 * Returns only name, so anything that renders the object as text shows the name,
				 * not the value. It returns null when name is unset.
				 */
				@Override
				public String toString() {
					return name;
				}
			}
		}

		/**
		 * Keys for list pages. Manganelo, Vidstreaming and several Gogo types use the same key
		 * set, but each is a separate class, so an instance of one cannot be assigned where
		 * another is expected.
		 */
		public class CrawlList {

			@a8PP("esAnime")
			public String esAnime;
			@a8PP("eImg")
			public String eImg;
			@a8PP("eTitle")
			public String eTitle;
			@a8PP("eUrl")
			public String eUrl;
			@a8PP("attrImg")
			public String attrImg;
			@a8PP("attrUrl")
			public String attrUrl;
			@a8PP("headerUrl")
			public String headerUrl;
			@a8PP("headerImg")
			public String headerImg;
		}

		/**
		 * Manganelo and Gogo have CrawlDetail types with the same keys. Vidstreaming's version
		 * lacks the mElement, movie-id and last-position entries.
		 */
		public class CrawlDetail {

			@a8PP("esAnime")
			public String esAnime;
			@a8PP("eImg")
			public String eImg;
			@a8PP("eTitle")
			public String eTitle;
			@a8PP("eSummary")
			public String eSummary;
			@a8PP("eUrl")
			public String eUrl;
			@a8PP("mElementMovieId")
			public String mElementMovieId;
			@a8PP("mElementEpisodes")
			public String mElementEpisodes;
			@a8PP("mElementLastPos")
			public String mElementLastPos;

			@a8PP("headerUrl")
			public String headerUrl;
			@a8PP("headerImg")
			public String headerImg;
			@a8PP("headerEpisode")
			public String headerEpisode;


			@a8PP("attrUrl")
			public String attrUrl;
			@a8PP("attrImg")
			public String attrImg;
			@a8PP("attrEpisode")
			public String attrEpisode;

			@a8PP("attrMovieIdValue")
			public String attrMovieIdValue;
			@a8PP("attrLastPos")
			public String attrLastPos;

		}
	}


	/**
	 * Same layout as Mangakatana, except that it adds url_top and crawlsearch and has no chapter
	 * filter.
	 */
	public class Manganelo {

		@a8PP("url_newest")
		public String url_newest;

		@a8PP("url_latest")
		public String url_latest;

		@a8PP("url_top")
		public String url_top;

		@a8PP("url_search")
		public String url_search;

		@a8PP("url_advanced")
		public String url_advanced;

		@a8PP("filter")
		public Filter filter;

		@a8PP("crawllist")
		public CrawlList crawlList;

		@a8PP("crawl_detail")
		public CrawlDetail crawl_detail;

		/**
		 * Search results reuse the CrawlList type under their own key, so list and search settings
		 * can differ.
		 */
		@a8PP("crawlsearch")
		public CrawlList crawlsearch;


		public class Filter {
			@a8PP("genres")
			public ArrayList<Genres> listGenres;

			@a8PP("orderby")
			public ArrayList<Genres> listorderbys;

			@a8PP("status")
			public ArrayList<Genres> liststatus;

			public class Genres {
				@a8PP("name")
				public
				String name;
				@a8PP("value")
				public
				String value;

				@Override
				public String toString() {
					return name;
				}
			}
		}

		public class CrawlList {

			@a8PP("esAnime")
			public String esAnime;
			@a8PP("eImg")
			public String eImg;
			@a8PP("eTitle")
			public String eTitle;
			@a8PP("eUrl")
			public String eUrl;
			@a8PP("attrImg")
			public String attrImg;
			@a8PP("attrUrl")
			public String attrUrl;
			@a8PP("headerUrl")
			public String headerUrl;
			@a8PP("headerImg")
			public String headerImg;
		}

		public class CrawlDetail {

			@a8PP("esAnime")
			public String esAnime;
			@a8PP("eImg")
			public String eImg;
			@a8PP("eTitle")
			public String eTitle;
			@a8PP("eSummary")
			public String eSummary;
			@a8PP("eUrl")
			public String eUrl;
			@a8PP("mElementMovieId")
			public String mElementMovieId;
			@a8PP("mElementEpisodes")
			public String mElementEpisodes;
			@a8PP("mElementLastPos")
			public String mElementLastPos;

			@a8PP("headerUrl")
			public String headerUrl;
			@a8PP("headerImg")
			public String headerImg;
			@a8PP("headerEpisode")
			public String headerEpisode;


			@a8PP("attrUrl")
			public String attrUrl;
			@a8PP("attrImg")
			public String attrImg;
			@a8PP("attrEpisode")
			public String attrEpisode;

			@a8PP("attrMovieIdValue")
			public String attrMovieIdValue;
			@a8PP("attrLastPos")
			public String attrLastPos;

		}
	}


	/**
	 * Holds only URL strings, with no crawl settings.
	 */
	public class TheWatch {

		@a8PP("url_home")
		public String url_home;

		@a8PP("url_subbed")
		public String url_subbed;

		@a8PP("url_dubbed")
		public String url_dubbed;

		@a8PP("url_cartoon")
		public String url_cartoon;

		@a8PP("url_search")
		public String url_search;
	}

	/**
	 * Has list and detail crawl settings but no filter options.
	 */
	public class Vidstreaming {

		@a8PP("url_Anime_Movies")
		public String url_Anime_Movies;

		@a8PP("url_Ongoing_Series")
		public String url_Ongoing_Series;

		@a8PP("url_Popular_Anime")
		public String url_Popular_Anime;

		@a8PP("url_New_Season")
		public String url_New_Season;

		@a8PP("url_recently_added_sub")
		public String url_recently_added_sub;

		@a8PP("url_recently_added_dub")
		public String url_recently_added_dub;

		@a8PP("url_recently_added_raw")
		public String url_recently_added_raw;

		@a8PP("url_search")
		public String url_search;

		@a8PP("crawllist")
		public CrawlList crawlList;

		@a8PP("crawl_detail")
		public CrawlDetail crawlDetail;

		public class CrawlList {

			@a8PP("esAnime")
			public String esAnime;
			@a8PP("eImg")
			public String eImg;
			@a8PP("eTitle")
			public String eTitle;
			@a8PP("eUrl")
			public String eUrl;

			@a8PP("attrImg")
			public String attrImg;
			@a8PP("attrUrl")
			public String attrUrl;

			@a8PP("headerUrl")
			public String headerUrl;
			@a8PP("headerImg")
			public String headerImg;
		}

		public class CrawlDetail {

			@a8PP("esAnime")
			public String esAnime;
			@a8PP("eImg")
			public String eImg;
			@a8PP("eTitle")
			public String eTitle;
			@a8PP("eSummary")
			public String eSummary;
			@a8PP("eUrl")
			public String eUrl;

			@a8PP("attrUrl")
			public String attrUrl;
			@a8PP("attrImg")
			public String attrImg;
			@a8PP("attrEpisode")
			public String attrEpisode;

			@a8PP("headerUrl")
			public String headerUrl;
			@a8PP("headerImg")
			public String headerImg;
			@a8PP("headerEpisode")
			public String headerEpisode;
		}
	}

	public class Gogo {

		@a8PP("home")
		public String home;

		@a8PP("popular")
		public String popular;

		@a8PP("new_seasson")
		public String new_seasson;

		@a8PP("recent_sub")
		public String recent_sub;

		@a8PP("recent_dub")
		public String recent_dub;

		@a8PP("movie")
		public String movie;

		@a8PP("search")
		public String search;

		@a8PP("list_episode")
		public String list_episode;

		@a8PP("crawl_home")
		public CrawlHome crawl_home;


		/**
		 * Package-private while crawl_home is public, so code outside this package can read the
		 * field but cannot name its type.
		 */
		class CrawlHome {

			@a8PP("esAnime")
			public String esAnime;
			@a8PP("eImg")
			public String eImg;
			@a8PP("eTitle")
			public String eTitle;
			@a8PP("eUrl")
			public String eUrl;

			@a8PP("attrImg")
			public String attrImg;
			@a8PP("attrUrl")
			public String attrUrl;

			@a8PP("headerUrl")
			public String headerUrl;
			@a8PP("headerImg")
			public String headerImg;
		}


		@a8PP("crawl_list")
		public CrawlList crawl_list;

		public class CrawlList {

			@a8PP("esAnime")
			public String esAnime;
			@a8PP("eImg")
			public String eImg;
			@a8PP("eTitle")
			public String eTitle;
			@a8PP("eUrl")
			public String eUrl;

			@a8PP("attrImg")
			public String attrImg;
			@a8PP("attrUrl")
			public String attrUrl;

			@a8PP("headerUrl")
			public String headerUrl;
			@a8PP("headerImg")
			public String headerImg;

		}

		@a8PP("crawl_list_server")
		public CrawlListServer crawl_list_server;

		public class CrawlListServer {

			@a8PP("esAnime")
			public String esAnime;
			@a8PP("eImg")
			public String eImg;
			@a8PP("eTitle")
			public String eTitle;
			@a8PP("eUrl")
			public String eUrl;

			@a8PP("attrImg")
			public String attrImg;
			@a8PP("attrUrl")
			public String attrUrl;

			@a8PP("headerUrl")
			public String headerUrl;
			@a8PP("headerImg")
			public String headerImg;
		}

		@a8PP("crawl_recent")
		public CrawlRecent crawl_recent;

		/**
		 * Unlike the other Gogo crawl types, it has no attrImg or attrUrl keys.
		 */
		public class CrawlRecent {

			@a8PP("esAnime")
			public String esAnime;
			@a8PP("eImg")
			public String eImg;
			@a8PP("eTitle")
			public String eTitle;
			@a8PP("eUrl")
			public String eUrl;

			@a8PP("headerUrl")
			public String headerUrl;
			@a8PP("headerImg")
			public String headerImg;
		}

		@a8PP("crawl_detail")
		public CrawlDetail crawl_detail;

		public class CrawlDetail {

			@a8PP("esAnime")
			public String esAnime;
			@a8PP("eImg")
			public String eImg;
			@a8PP("eTitle")
			public String eTitle;
			@a8PP("eSummary")
			public String eSummary;
			@a8PP("eUrl")
			public String eUrl;
			@a8PP("mElementMovieId")
			public String mElementMovieId;
			@a8PP("mElementEpisodes")
			public String mElementEpisodes;
			@a8PP("mElementLastPos")
			public String mElementLastPos;

			@a8PP("headerUrl")
			public String headerUrl;
			@a8PP("headerImg")
			public String headerImg;
			@a8PP("headerEpisode")
			public String headerEpisode;


			@a8PP("attrUrl")
			public String attrUrl;
			@a8PP("attrImg")
			public String attrImg;
			@a8PP("attrEpisode")
			public String attrEpisode;

			@a8PP("attrMovieIdValue")
			public String attrMovieIdValue;
			@a8PP("attrLastPos")
			public String attrLastPos;

		}

		@a8PP("crawl_genres")
		public CrawlGenres crawl_genres;

		/**
		 * Same keys as CrawlList, but a separate type, so one cannot stand in for the other.
		 */
		public class CrawlGenres {
			@a8PP("esAnime")
			public String esAnime;
			@a8PP("eImg")
			public String eImg;
			@a8PP("eTitle")
			public String eTitle;
			@a8PP("eUrl")
			public String eUrl;

			@a8PP("attrImg")
			public String attrImg;
			@a8PP("attrUrl")
			public String attrUrl;

			@a8PP("headerUrl")
			public String headerUrl;
			@a8PP("headerImg")
			public String headerImg;
		}
	}
}
