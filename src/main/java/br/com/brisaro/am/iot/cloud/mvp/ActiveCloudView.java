package br.com.brisaro.am.iot.cloud.mvp;

/**
 * Contract for screens that toggle a loading indicator.
 */
public interface ActiveCloudView {

    void showLoading();

    void hideLoading();

}
