package io.mivelia.topanime.base.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import io.mivelia.topanime.R;

import support.ViewBinder;

public class ListAdapter$FavoriteViewHolder_ViewBinding implements Unbinder {
  public ListAdapter$FavoriteViewHolder_ViewBinding(ListAdapter.FavoriteViewHolder target,
      View source) {
    // tvTitle and imgPoster share their ids with AnimeDataViewHolder. tvSource is extra and must
    // exist in item_favorite.
    target.tvTitle = ViewBinder.findViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.imgPoster = ViewBinder.findViewAsType(source, R.id.imgPoster, "field 'imgPoster'", ImageView.class);
    target.tvSource = ViewBinder.findViewAsType(source, R.id.tvSource, "field 'tvSource'", TextView.class);
  }
}
