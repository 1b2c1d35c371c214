/*
 * Connects MNMainActivity's banner image and source spinner fields to their views in an inflated
 * layout. The constructor looks up and type-checks each view by id and stores it. unbind nulls
 * both fields, and a repeat call does nothing because the stored target is cleared first.
 */
package io.mivelia.topanime.manganelo.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;

import butterknife.Unbinder;

import io.mivelia.topanime.R;

import common.ViewBinder;

public class MNMainActivity_ViewBinding implements Unbinder {
  private MNMainActivity target;

  public MNMainActivity_ViewBinding(MNMainActivity target, View source) {
    this.target = target;

    target.imgBanner = ViewBinder.findRequiredViewAsType(source, R.id.imgBanner, "field 'imgBanner'", ImageView.class);
    target.spin = ViewBinder.findRequiredViewAsType(source, R.id.spinner, "field 'spin'", Spinner.class);
  }

  @Override
  public void unbind() {
    MNMainActivity target = this.target;
    if (target == null) return;
    this.target = null;

    target.imgBanner = null;
    target.spin = null;
  }
}
