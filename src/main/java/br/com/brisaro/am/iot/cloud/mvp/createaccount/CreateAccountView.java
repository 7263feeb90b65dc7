/*
 * Callbacks the create-account presenter needs beyond CloudView: an error message and notice of a
 * successful save.
 */
package br.com.brisaro.am.iot.cloud.mvp.createaccount;

import br.com.brisaro.am.iot.cloud.mvp.base.CloudView;

public interface CreateAccountView extends CloudView {
    /**
     * Show an error;
     */
    void showErrorMessage(String string);

    void onSaveSucceeded();

}
