package io.mivelia.topanime.base.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import io.mivelia.topanime.R;

import support.ViewBinder;

public class ListAdapter$AnimeDataViewHolder_ViewBinding implements Unbinder {
  public ListAdapter$AnimeDataViewHolder_ViewBinding(ListAdapter.AnimeDataViewHolder target,
      View source) {
    // These ids must match the @BindView ids on AnimeDataViewHolder. The quoted text names the
    // target field.
    target.tvTitle = ViewBinder.findViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.imgPoster = ViewBinder.findViewAsType(source, R.id.imgPoster, "field 'imgPoster'", ImageView.class);
  }
}
