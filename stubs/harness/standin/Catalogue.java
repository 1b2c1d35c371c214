// Stand-in for the five sites' content: loads stubs/catalogue.json, from which every page of the
// stand-in server is generated (see README).
package standin;

import com.google.gson.Gson;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

public class Catalogue {

    public static class Item {
        public String slug, name, summary, status, kind;
        public List<String> genres;
        public int year, episodes;
    }

    public List<String> genres;
    public Map<String, List<Item>> sources;

    public static Catalogue load(Path file) throws IOException {
        return new Gson().fromJson(new String(Files.readAllBytes(file), StandardCharsets.UTF_8), Catalogue.class);
    }

    public List<Item> of(String source) {
        return sources.get(source);
    }
}
