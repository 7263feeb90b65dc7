/*
 * View that the presenter calls for a Context and to report login errors or success.
 */
package br.com.brisaro.am.iot.cloud.mvp.cameras;

import android.content.Context;

import com.hannesdorfmann.mosby3.mvp.MvpView;

public interface LiveViewView extends MvpView {

    Context getContext() ;

    void showError(String error) ;

    void showLoginSuccess() ;

}
