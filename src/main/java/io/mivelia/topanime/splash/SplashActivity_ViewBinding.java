/*
 * Fills SplashActivity's progressBar from the activity's view, by id and type, when
 * ButterKnife.bind(this) runs. The stored target is not used again, since unbind releases nothing.
 */
package io.mivelia.topanime.splash;

import android.view.View;

import butterknife.Unbinder;

import com.github.ybq.android.spinkit.SpinKitView;

import io.mivelia.topanime.R;

import common.ViewBinder;

public class SplashActivity_ViewBinding implements Unbinder {
  private SplashActivity target;

  public SplashActivity_ViewBinding(SplashActivity target, View source) {
    this.target = target;

    target.progressBar = ViewBinder.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'",
        SpinKitView.class);
  }

  @Override
  public void unbind() {
  }
}
