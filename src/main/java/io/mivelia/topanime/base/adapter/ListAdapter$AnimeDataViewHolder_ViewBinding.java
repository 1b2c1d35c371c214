/*
 * Binds and unbinds the title and poster views of an AnimeDataViewHolder. The constructor finds
 * each view by id in the inflated row and stores it in the holder's fields. unbind clears them and
 * can run once per binding.
 */
package io.mivelia.topanime.base.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import io.mivelia.topanime.R;

import common.ViewBinder;

public class ListAdapter$AnimeDataViewHolder_ViewBinding implements Unbinder {
  private ListAdapter.AnimeDataViewHolder target;

  public ListAdapter$AnimeDataViewHolder_ViewBinding(ListAdapter.AnimeDataViewHolder target,
      View source) {
    this.target = target;

    // Each lookup uses the required variant, which fails on a missing or wrongly typed view.
    target.tvTitle = ViewBinder.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.imgPoster = ViewBinder.findRequiredViewAsType(source, R.id.imgPoster, "field 'imgPoster'", ImageView.class);
  }

  @Override
  public void unbind() {
    ListAdapter.AnimeDataViewHolder target = this.target;
    // A second unbind call fails here because target was set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.imgPoster = null;
  }
}
