/*
 * Binds and unbinds the three views of a FavoriteViewHolder: title, poster and source. The
 * constructor stores each view found by id in the row into the holder. unbind drops those
 * references once, so the holder no longer keeps views alive.
 */
package io.mivelia.topanime.base.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import io.mivelia.topanime.R;

import common.ViewBinder;

public class ListAdapter$FavoriteViewHolder_ViewBinding implements Unbinder {
  private ListAdapter.FavoriteViewHolder target;

  public ListAdapter$FavoriteViewHolder_ViewBinding(ListAdapter.FavoriteViewHolder target,
      View source) {
    this.target = target;

    target.tvTitle = ViewBinder.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.imgPoster = ViewBinder.findRequiredViewAsType(source, R.id.imgPoster, "field 'imgPoster'", ImageView.class);
    // tvSource is bound only for favorite rows; the plain anime binding has no such field.
    target.tvSource = ViewBinder.findRequiredViewAsType(source, R.id.tvSource, "field 'tvSource'", TextView.class);
  }

  @Override
  public void unbind() {
    ListAdapter.FavoriteViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes any later unbind throw instead of working on a stale
    // holder.
    this.target = null;

    target.tvTitle = null;
    target.imgPoster = null;
    target.tvSource = null;
  }
}
