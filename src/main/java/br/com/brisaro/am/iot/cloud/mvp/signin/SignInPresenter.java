/*
 * Presenter contract for sign-in: a cloud presenter that also accepts a submitted email.
 */
package br.com.brisaro.am.iot.cloud.mvp.signin;

import br.com.brisaro.am.iot.cloud.mvp.base.CloudPresenter;

public interface SignInPresenter extends CloudPresenter {
    void submitEmail(String email);
}
