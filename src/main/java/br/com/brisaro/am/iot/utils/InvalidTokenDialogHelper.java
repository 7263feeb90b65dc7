/*
 * Shows the invalid-token message in a non-cancelable, alert-styled InvalidTokenDialog, built and
 * shown through the given FragmentManager with text from the context's resources.
 */
package br.com.brisaro.am.iot.utils;

import android.content.Context;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

import br.com.brisaro.am.iot.R;
import br.com.brisaro.am.iot.cloud.InvalidTokenDialog;

public class InvalidTokenDialogHelper {

  public static void showInvalidTokenDialog(final FragmentManager fragmentManager,
      final Context context) {
    final InvalidTokenDialog listDialog = InvalidTokenDialog
        .newInstance(fragmentManager, context.getString(R.string.dialog_invalid_token));
    // Back press and outside touches cannot dismiss it.
    listDialog.setCancelable(false);
    listDialog
        .setStyle(DialogFragment.STYLE_NORMAL, R.style.Theme_AppCompat_Light_Dialog_Alert);

    listDialog.showDialog(fragmentManager);
  }

}
