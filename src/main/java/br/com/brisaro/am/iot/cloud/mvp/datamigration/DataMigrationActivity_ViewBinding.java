/*
 * Connects the finish-migration button to DataMigrationActivity.click through a
 * DebouncingOnClickListener, which ignores rapid repeat taps. unbind removes that link and the
 * stored references.
 */
package br.com.brisaro.am.iot.cloud.mvp.datamigration;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import br.com.brisaro.am.iot.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class DataMigrationActivity_ViewBinding implements Unbinder {
  private DataMigrationActivity target;

  private View finishMigrationView;

  @UiThread
  public DataMigrationActivity_ViewBinding(final DataMigrationActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the layout lacks the button.
    view = Utils.findRequiredView(source, R.id.btn_finish_migration, "method 'click'");
    finishMigrationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DataMigrationActivity target = this.target;
    // A second unbind throws, because the target was already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    finishMigrationView.setOnClickListener(null);
    finishMigrationView = null;
  }
}
