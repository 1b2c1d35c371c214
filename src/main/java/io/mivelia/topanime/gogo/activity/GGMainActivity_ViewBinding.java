/*
 * Binds imgBanner and spin of GGMainActivity from the source view by id, and nulls them on unbind.
 * These are the fields the banner and the source spinner code use. A second unbind throws
 * IllegalStateException.
 */
package io.mivelia.topanime.gogo.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;

import butterknife.Unbinder;

import io.mivelia.topanime.R;

import common.ViewBinder;

public class GGMainActivity_ViewBinding implements Unbinder {
  private GGMainActivity target;

  public GGMainActivity_ViewBinding(GGMainActivity target, View source) {
    this.target = target;

    target.imgBanner = ViewBinder.findRequiredViewAsType(source, R.id.imgBanner, "field 'imgBanner'", ImageView.class);
    target.spin = ViewBinder.findRequiredViewAsType(source, R.id.spinner, "field 'spin'", Spinner.class);
  }

  @Override
  public void unbind() {
    GGMainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgBanner = null;
    target.spin = null;
  }
}
