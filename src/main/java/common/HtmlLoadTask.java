package common;

import android.content.Context;
import android.os.AsyncTask;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

/**
 * Fetches and parses one page with jsoup off the main thread, then hands the Document (null when
 * the fetch or parse failed) to the callback on the main thread. A task stopped with cancel(true)
 * does not call back.
 */
public class HtmlLoadTask extends AsyncTask<Void, Void, Document> {
    private final String url;
    private final DocumentCallback callback;

    /**
     * The context is part of the callers' signature; the fetch itself needs none.
     */
    public HtmlLoadTask(Context context, String url, DocumentCallback callback) {
        this.url = url;
        this.callback = callback;
    }

    @Override
    protected Document doInBackground(Void... voids) {
        try {
            return Jsoup.connect(url).get();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(Document document) {
        callback.onDocumentLoaded(document);
    }
}
