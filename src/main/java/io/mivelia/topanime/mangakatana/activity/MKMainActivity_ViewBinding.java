/*
 * Binds MKMainActivity's banner image and source spinner to views found under the given root, and
 * clears both fields on unbind. ButterKnife.bind in the activity creates it.
 */
package io.mivelia.topanime.mangakatana.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;

import butterknife.Unbinder;

import io.mivelia.topanime.R;

import common.ViewBinder;

public class MKMainActivity_ViewBinding implements Unbinder {
  private MKMainActivity target;

  public MKMainActivity_ViewBinding(MKMainActivity target, View source) {
    this.target = target;

    target.imgBanner = ViewBinder.findRequiredViewAsType(source, R.id.imgBanner, "field 'imgBanner'", ImageView.class);
    target.spin = ViewBinder.findRequiredViewAsType(source, R.id.spinner, "field 'spin'", Spinner.class);
  }

  @Override
  public void unbind() {
    MKMainActivity target = this.target;
    // unbind may run only once; a second call throws because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgBanner = null;
    target.spin = null;
  }
}
