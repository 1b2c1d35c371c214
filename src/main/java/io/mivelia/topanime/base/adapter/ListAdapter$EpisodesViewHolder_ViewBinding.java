/*
 * Binds the single episode-name TextView of an EpisodesViewHolder to its id in the row view.
 * unbind sets that field back to null and allows only one call.
 */
package io.mivelia.topanime.base.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import io.mivelia.topanime.R;

import common.ViewBinder;

public class ListAdapter$EpisodesViewHolder_ViewBinding implements Unbinder {
  private ListAdapter.EpisodesViewHolder target;

  public ListAdapter$EpisodesViewHolder_ViewBinding(ListAdapter.EpisodesViewHolder target,
      View source) {
    this.target = target;

    target.tvName = ViewBinder.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
  }

  @Override
  public void unbind() {
    ListAdapter.EpisodesViewHolder target = this.target;
    // Reaching here with a null target means unbind already ran once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvName = null;
  }
}
