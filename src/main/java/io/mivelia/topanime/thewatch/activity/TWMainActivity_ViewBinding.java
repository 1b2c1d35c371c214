/*
 * Fills TWMainActivity's imgBanner and spin with views required by id from source, and sets both
 * back to null in unbind, which throws when the bindings were already cleared.
 */
package io.mivelia.topanime.thewatch.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;

import butterknife.Unbinder;

import io.mivelia.topanime.R;

import common.ViewBinder;

public class TWMainActivity_ViewBinding implements Unbinder {
  private TWMainActivity target;

  public TWMainActivity_ViewBinding(TWMainActivity target, View source) {
    this.target = target;

    target.imgBanner = ViewBinder.findRequiredViewAsType(source, R.id.imgBanner, "field 'imgBanner'", ImageView.class);
    target.spin = ViewBinder.findRequiredViewAsType(source, R.id.spinner, "field 'spin'", Spinner.class);
  }

  @Override
  public void unbind() {
    TWMainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgBanner = null;
    target.spin = null;
  }
}
