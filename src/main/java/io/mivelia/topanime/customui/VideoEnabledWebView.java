package io.mivelia.topanime.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The WebView the player layouts hold; VideoEnabledWebChromeClient moves its page's full-screen
 * video in and out of the video layout. Layouts inflate it through the usual two-argument View
 * constructor.
 */
public class VideoEnabledWebView extends WebView {

    public VideoEnabledWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
