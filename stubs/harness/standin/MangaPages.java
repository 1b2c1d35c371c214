// Part of the stand-in for the five sites (see README): the pages of the two manga sites, manganelo
// and mangakatana, generated from stubs/catalogue.json, and their entries of the config's config_site.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class MangaPages {

    static final int PAGE_SIZE = 2;
    static final int IMAGES_PER_CHAPTER = 3;
    // The genres of stubs/catalogue.json, for the filter spinners (config() is not given the catalogue).
    static final String[] GENRES = {"action", "comedy", "drama", "fantasy", "romance"};

    public static JsonObject config(String base) {
        String mn = base + "/manganelo";
        JsonObject nelo = new JsonObject();
        nelo.addProperty("url_newest", mn + "/newest/{page}");
        nelo.addProperty("url_latest", mn + "/latest/");
        nelo.addProperty("url_top", mn + "/top/{page}");
        nelo.addProperty("url_search", mn + "/search/");
        nelo.addProperty("url_advanced", mn + "/filter?genre={genres}&status={status}&orderby={orderby}&page=");
        JsonObject neloFilter = new JsonObject();
        neloFilter.add("genres", genreOptions());
        neloFilter.add("orderby", options("Latest", "latest", "Newest", "newest", "Top view", "top", "A-Z", "az"));
        neloFilter.add("status", options("All", "all", "Ongoing", "ongoing", "Completed", "completed"));
        nelo.add("filter", neloFilter);
        nelo.add("crawllist", crawlList());
        nelo.add("crawlsearch", crawlList());
        nelo.add("crawl_detail", crawlDetail());

        String mk = base + "/mangakatana";
        JsonObject katana = new JsonObject();
        katana.addProperty("url_newest", mk + "/newest/");
        katana.addProperty("url_latest", mk + "/latest/");
        katana.addProperty("url_search", mk + "/search?q=");
        katana.addProperty("url_advanced", mk + "/filter?genre={genres}&status={status}&orderby={orderby}&chapters={chapter}&page={page}");
        JsonObject katanaFilter = new JsonObject();
        katanaFilter.add("genres", genreOptions());
        katanaFilter.add("chapter", options("Any chapters", "0", "2+ chapters", "2", "3+ chapters", "3"));
        katanaFilter.add("orderby", options("Latest", "latest", "Newest", "newest", "A-Z", "az", "Most chapters", "top"));
        katanaFilter.add("status", options("All", "all", "Ongoing", "ongoing", "Completed", "completed"));
        katana.add("filter", katanaFilter);
        katana.add("crawllist", crawlList());
        katana.add("crawl_detail", crawlDetail());

        JsonObject sites = new JsonObject();
        sites.add("manganelo", nelo);
        sites.add("mangakatana", katana);
        return sites;
    }

    static JsonArray genreOptions() {
        JsonArray list = options("All", "all");
        for (String genre : GENRES) {
            list.addAll(options(genre.substring(0, 1).toUpperCase() + genre.substring(1), genre));
        }
        return list;
    }

    static JsonArray options(String... nameValues) {
        JsonArray list = new JsonArray();
        for (int i = 0; i < nameValues.length; i += 2) {
            JsonObject option = new JsonObject();
            option.addProperty("name", nameValues[i]);
            option.addProperty("value", nameValues[i + 1]);
            list.add(option);
        }
        return list;
    }

    // For the list, search and filter pages: <div class="item"><a href=detail><img src=poster></a><h3><a href=detail>name</a></h3></div>
    static JsonObject crawlList() {
        JsonObject c = new JsonObject();
        c.addProperty("esAnime", "div.item");
        c.addProperty("eImg", "img");
        c.addProperty("eTitle", "h3 a");
        c.addProperty("eUrl", "h3 a");
        c.addProperty("attrImg", "src");
        c.addProperty("headerUrl", "");
        c.addProperty("headerImg", "");
        return c;
    }

    // For the detail page (see detailPage): each chapter is one a.chapter, newest first.
    static JsonObject crawlDetail() {
        JsonObject c = new JsonObject();
        c.addProperty("esAnime", "div.chapters a.chapter");
        c.addProperty("eImg", "img.poster");
        c.addProperty("eTitle", "h1.title");
        c.addProperty("eSummary", "div.summary");
        c.addProperty("attrImg", "src");
        c.addProperty("attrEpisode", "href");
        c.addProperty("headerUrl", "");
        c.addProperty("headerImg", "");
        c.addProperty("headerEpisode", "");
        return c;
    }

    /**
     * Pages: /SITE/latest/N, /SITE/newest/N, /manganelo/top/N, /manganelo/search/WORDS_WITH_UNDERSCORES,
     * /mangakatana/search?q=WORDS+WITH+PLUSES, /SITE/filter?genre=&status=&orderby=&chapters=&page=N,
     * /SITE/manga/SLUG, /SITE/chapter/SLUG/N. Null (404) for anything else.
     */
    public static String handle(String base, Catalogue cat, String path, Map<String, String> query) {
        String[] parts = path.split("/");
        if (parts.length < 3 || !(parts[1].equals("manganelo") || parts[1].equals("mangakatana"))) {
            return null;
        }
        String site = parts[1];
        List<Catalogue.Item> items = cat.of(site);
        try {
            switch (parts[2]) {
                case "latest":
                    return listPage(base, site, sorted(items, "latest"), Integer.parseInt(parts[3]));
                case "newest":
                    return listPage(base, site, sorted(items, "newest"), Integer.parseInt(parts[3]));
                case "top":
                    return site.equals("manganelo") ? listPage(base, site, sorted(items, "top"), Integer.parseInt(parts[3])) : null;
                case "search":
                    String words = site.equals("manganelo") ? (parts.length > 3 ? parts[3] : "") : query.getOrDefault("q", "");
                    words = words.replace('_', ' ').replace('+', ' ').toLowerCase();
                    List<Catalogue.Item> found = new ArrayList<>();
                    for (Catalogue.Item item : items) {
                        if (item.name.toLowerCase().contains(words)) found.add(item);
                    }
                    return listPage(base, site, found, 1);
                case "filter":
                    String genre = query.getOrDefault("genre", "all");
                    String status = query.getOrDefault("status", "all");
                    int chapters = Integer.parseInt(query.getOrDefault("chapters", "0"));
                    List<Catalogue.Item> matching = new ArrayList<>();
                    for (Catalogue.Item item : items) {
                        if ((genre.equals("all") || item.genres.contains(genre))
                                && (status.equals("all") || item.status.equals(status))
                                && item.episodes >= chapters) {
                            matching.add(item);
                        }
                    }
                    return listPage(base, site, sorted(matching, query.getOrDefault("orderby", "latest")),
                            Integer.parseInt(query.getOrDefault("page", "1")));
                case "manga":
                    Catalogue.Item manga = find(items, parts[3]);
                    return manga == null ? null : detailPage(base, site, manga);
                case "chapter":
                    Catalogue.Item of = find(items, parts[3]);
                    int number = Integer.parseInt(parts[4]);
                    if (of == null || number < 1 || number > of.episodes) return null;
                    return chapterPage(base, site, of, number);
                default:
                    return null;
            }
        } catch (ArrayIndexOutOfBoundsException | NumberFormatException e) {
            return null;
        }
    }

    static Catalogue.Item find(List<Catalogue.Item> items, String slug) {
        for (Catalogue.Item item : items) {
            if (item.slug.equals(slug)) return item;
        }
        return null;
    }

    // latest: catalogue order; newest: by year; top: most chapters first; az: by name.
    static List<Catalogue.Item> sorted(List<Catalogue.Item> items, String order) {
        List<Catalogue.Item> list = new ArrayList<>(items);
        if (order.equals("newest")) list.sort(Comparator.comparingInt((Catalogue.Item i) -> i.year).reversed());
        if (order.equals("top")) list.sort(Comparator.comparingInt((Catalogue.Item i) -> i.episodes).reversed());
        if (order.equals("az")) list.sort(Comparator.comparing((Catalogue.Item i) -> i.name));
        return list;
    }

    // PAGE_SIZE items a page; a page past the end has none.
    static String listPage(String base, String site, List<Catalogue.Item> items, int page) {
        if (page < 1) return null;
        StringBuilder html = new StringBuilder("<html><head><title>" + site + "</title></head><body>\n<div class=\"list\">\n");
        for (int i = (page - 1) * PAGE_SIZE; i < items.size() && i < page * PAGE_SIZE; i++) {
            Catalogue.Item item = items.get(i);
            String detail = base + "/" + site + "/manga/" + item.slug;
            html.append("<div class=\"item\"><a href=\"").append(detail).append("\"><img src=\"").append(base)
                    .append("/img/").append(item.slug).append(".png\"></a><h3><a href=\"").append(detail).append("\">")
                    .append(item.name).append("</a></h3></div>\n");
        }
        return html.append("</div>\n</body></html>\n").toString();
    }

    static String detailPage(String base, String site, Catalogue.Item item) {
        StringBuilder html = new StringBuilder("<html><head><title>" + item.name + "</title></head><body>\n<div class=\"info\">\n");
        html.append("<img class=\"poster\" src=\"").append(base).append("/img/").append(item.slug).append(".png\">\n");
        html.append("<h1 class=\"title\">").append(item.name).append("</h1>\n");
        html.append("<p class=\"status\">Status: ").append(item.status).append("</p>\n<p class=\"genres\">Genres:");
        for (String genre : item.genres) {
            html.append(" <a href=\"").append(base).append("/").append(site).append("/filter?genre=").append(genre)
                    .append("&amp;page=1\">").append(genre).append("</a>");
        }
        html.append("</p>\n<div class=\"summary\">").append(item.summary).append("</div>\n</div>\n<div class=\"chapters\">\n");
        for (int n = item.episodes; n >= 1; n--) {
            html.append("<a class=\"chapter\" href=\"").append(base).append("/").append(site).append("/chapter/")
                    .append(item.slug).append("/").append(n).append("\">Chapter ").append(n).append("</a>\n");
        }
        return html.append("</div>\n</body></html>\n").toString();
    }

    // mangakatana: the image list in "var ytaw=[...]" and the title in ol.uk-breadcrumb>li>span, as
    // MKWebActivity reads them; manganelo: the images as <img> in div.container-chapter-reader.
    static String chapterPage(String base, String site, Catalogue.Item item, int number) {
        String title = item.name + " - Chapter " + number;
        StringBuilder html = new StringBuilder("<html><head><title>" + title + "</title></head><body>\n");
        html.append("<ol class=\"uk-breadcrumb\"><li><a href=\"").append(base).append("/").append(site).append("/manga/")
                .append(item.slug).append("\">").append(item.name).append("</a></li><li><span>").append(title)
                .append("</span></li></ol>\n");
        List<String> images = new ArrayList<>();
        for (int i = 1; i <= IMAGES_PER_CHAPTER; i++) {
            images.add(base + "/img/" + item.slug + "-" + number + "-" + i + ".png");
        }
        if (site.equals("mangakatana")) {
            html.append("<script>var ytaw=['").append(String.join("','", images)).append("'];</script>\n");
        } else {
            html.append("<div class=\"container-chapter-reader\">\n");
            for (String image : images) {
                html.append("<img src=\"").append(image).append("\">\n");
            }
            html.append("</div>\n");
        }
        return html.append("</body></html>\n").toString();
    }
}
