// Stand-in for Android-SpinKit's SpinKitView (com.github.ybq:Android-SpinKit, not served by any
// registry): an indeterminate ProgressBar that shows the indeterminate drawable it is given.
package com.github.ybq.android.spinkit;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class SpinKitView extends ProgressBar {

    public SpinKitView(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyle);
        setIndeterminate(true);
    }
}
