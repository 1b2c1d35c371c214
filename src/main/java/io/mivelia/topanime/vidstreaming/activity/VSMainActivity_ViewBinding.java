/*
 * Assigns VSMainActivity's spinner and banner image fields from an inflated layout.
 */
package io.mivelia.topanime.vidstreaming.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;

import butterknife.Unbinder;

import io.mivelia.topanime.R;

import common.ViewBinder;

public class VSMainActivity_ViewBinding implements Unbinder {
  private VSMainActivity target;

  /**
   * Each view is looked up by id and typed to its field's class, with a field description supplied
   * for that lookup.
   */
  public VSMainActivity_ViewBinding(VSMainActivity target, View source) {
    this.target = target;

    target.imgBanner = ViewBinder.findRequiredViewAsType(source, R.id.imgBanner, "field 'imgBanner'", ImageView.class);
    target.spin = ViewBinder.findRequiredViewAsType(source, R.id.spinner, "field 'spin'", Spinner.class);
  }

  // Releases the reference to the bound activity.
  @Override
  public void unbind() {
    target = null;
  }
}
