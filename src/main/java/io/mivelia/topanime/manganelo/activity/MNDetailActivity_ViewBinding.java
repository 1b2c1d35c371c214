/*
 * Binds MNDetailActivity's eight view fields by id under the given root and routes clicks on the
 * gotoepisodes button to gotoepisodesClick. unbind reverses both steps. It throws if called a
 * second time, because target is cleared on the first call.
 */
package io.mivelia.topanime.manganelo.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;

import com.github.ybq.android.spinkit.SpinKitView;

import io.mivelia.topanime.R;

import common.ViewBinder;
import butterknife.internal.DebouncingOnClickListener;

public class MNDetailActivity_ViewBinding implements Unbinder {
    private MNDetailActivity target;

    /**
     * Kept separately from the target's field so unbind can still remove the click listener after
     * the field has been nulled.
     */
    private View gotoepisodesView;

    public MNDetailActivity_ViewBinding(final MNDetailActivity target, View source) {
        this.target = target;

        View view;
        target.toolbar = ViewBinder.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.loading = ViewBinder.findRequiredViewAsType(source, R.id.progressBar, "field 'loading'", SpinKitView.class);
        target.imgItem = ViewBinder.findRequiredViewAsType(source, R.id.imgItem, "field 'imgItem'", ImageView.class);
        target.tvItem = ViewBinder.findRequiredViewAsType(source, R.id.tvItem, "field 'tvItem'", TextView.class);
        target.tvSum = ViewBinder.findRequiredViewAsType(source, R.id.tvSum, "field 'tvSum'", TextView.class);
        // The button is looked up as a plain View first, so the same view can both be cast into
        // the field and receive the click listener.
        view = ViewBinder.findRequiredView(source, R.id.gotoepisodes, "field 'gotoepisodes' and method 'gotoepisodesClick'");
        target.gotoepisodes = ViewBinder.castView(view, R.id.gotoepisodes, "field 'gotoepisodes'", Button.class);
        gotoepisodesView = view;
        // The debouncing listener passes clicks on to gotoepisodesClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.gotoepisodesClick();
            }
        });
        target.imgNative = ViewBinder.findRequiredViewAsType(source, R.id.imgNative, "field 'imgNative'", ImageView.class);
        target.tvSource = ViewBinder.findRequiredViewAsType(source, R.id.tvSource, "field 'tvSource'", TextView.class);
    }

    @Override
    public void unbind() {
        MNDetailActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbar = null;
        target.loading = null;
        target.imgItem = null;
        target.tvItem = null;
        target.tvSum = null;
        target.gotoepisodes = null;
        target.imgNative = null;
        target.tvSource = null;

        // The listener is removed last, after the fields are cleared, so the button no longer
        // calls into the released activity.
        gotoepisodesView.setOnClickListener(null);
        gotoepisodesView = null;
    }
}
