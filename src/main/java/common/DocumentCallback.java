package common;

import org.jsoup.nodes.Document;

/**
 * Receives the page an HtmlLoadTask fetched, on the main thread; doc is null when the fetch failed.
 */
public interface DocumentCallback {
    void onDocumentLoaded(Document doc);
}
