package io.mivelia.topanime.base.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import io.mivelia.topanime.R;

import support.ViewBinder;

public class ListAdapter$EpisodesViewHolder_ViewBinding implements Unbinder {
  public ListAdapter$EpisodesViewHolder_ViewBinding(ListAdapter.EpisodesViewHolder target,
      View source) {
    // tvName is the only @BindView field of EpisodesViewHolder, and item_episodes must contain it.
    target.tvName = ViewBinder.findViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
  }
}
