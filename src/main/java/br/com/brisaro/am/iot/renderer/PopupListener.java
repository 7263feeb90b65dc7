/*
 * Opens the overflow popup for one card: it locks the host UI, picks a menu resource by the
 * cloud's subscription flag, enables or disables items by connection state, then attaches the
 * dismiss and item listeners and shows the menu. The UI stays locked until DismissListener runs on
 * dismissal, or until the catch below when showing fails. Items are addressed by position: the
 * loops mostly leave the last item alone, and the item at index 2 has its own notification rule.
 */
package br.com.brisaro.am.iot.renderer;

import android.util.Log;
import android.view.MenuInflater;
import android.view.View;
import android.widget.PopupMenu;

import br.com.brisaro.am.iot.R;
import br.com.brisaro.am.iot.cloud.model.ActiveCloud;
import br.com.brisaro.am.iot.utils.JCAMApplication;
import br.com.brisaro.am.iot.utils.PreferencesManager;

class PopupListener implements View.OnClickListener {
    final ActiveCloudRenderer renderer;
    final ActiveCloud cloud;
    final ActiveCloudRenderer.ActiveCloudViewHolder holder;

    PopupListener(final ActiveCloudRenderer renderer, final ActiveCloud cloud, final ActiveCloudRenderer.ActiveCloudViewHolder holder) {
        this.renderer = renderer;
        this.cloud = cloud;
        this.holder = holder;
    }

    @Override
    public void onClick(final View v) {
        Log.d("POPUP Opened ", "UI Locked");
        renderer.activity.setUiLocked(true);

        PopupMenu popupMenu = new PopupMenu(renderer.context, v);
        MenuInflater inflater = popupMenu.getMenuInflater();
        // A subscription stored in preferences for this serial; it is only read in the
        // not-connected branch below.
        boolean subscription = PreferencesManager.hasSubscription(JCAMApplication.getAppContext(), cloud.getSerialNumber());

        if (cloud.isSubscribed()) {
            inflater.inflate(R.menu.menu_active_cloud, popupMenu.getMenu());
        } else {
            inflater.inflate(R.menu.menu_active_cloud_silenced, popupMenu.getMenu());
        }

        // if this cloud is connected
        if (renderer.presenter.getConnectedActiveCloud() != null && renderer.presenter.getConnectedActiveCloud().getCode() == cloud.getCode()) {
            int size = popupMenu.getMenu().size();
            // Stops at size - 1, so the last item keeps its inflated state; with 4 items, items 0
            // to 2 are disabled and item 3 is untouched.
            for (int i = 0; i < size - 1; i++) {
                popupMenu.getMenu().getItem(i).setEnabled(false);
            }

            // With exactly three items, index 2 is the last item the loop skipped, so this check
            // alone decides its state.
            if (!cloud.isPermNotify()) {
                popupMenu.getMenu().getItem(2).setEnabled(false);
            }
            // this cloud is not connected
        } else {
            int size = popupMenu.getMenu().size();
            for (int i = 0; i < size - 1; i++) {
                popupMenu.getMenu().getItem(i).setEnabled(true);
            }

            // If another cloud is connected and this card's connect button is hidden, all but the
            // last item end up disabled; otherwise every item, the last included, is enabled.
            if (renderer.presenter.getConnectedActiveCloud() != null && holder.connectButton.getVisibility() == View.GONE) {
                for (int i = 0; i < size - 1; i++) {
                    popupMenu.getMenu().getItem(i).setEnabled(false);
                }
            } else {
                // allow
                for (int i = 0; i < size; i++) {
                    popupMenu.getMenu().getItem(i).setEnabled(true);
                }
            }

            Log.d(ActiveCloudRenderer.LOG_TAG, "onClick: !!activeCloud.isPermNotify <>" + !cloud.isPermNotify());
            // Index 2 also needs the cloud's permission to notify and a stored subscription for
            // its serial; missing either disables it.
            if (!cloud.isPermNotify() || !subscription) {
                popupMenu.getMenu().getItem(2).setEnabled(false);
            }
        }

        // DismissListener releases the UI lock taken at the start of this method.
        popupMenu.setOnDismissListener(new DismissListener(PopupListener.this));
        popupMenu.setOnMenuItemClickListener(new MenuItemListener(PopupListener.this));
        // A failure to show the menu is logged and the UI is unlocked again.
        try {
            popupMenu.show();
        } catch (Exception e) {
            Log.e(ActiveCloudRenderer.LOG_TAG, "onClick: ", e);
            renderer.activity.setUiLocked(false);
        }
    }
}
