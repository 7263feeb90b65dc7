package br.com.brisaro.am.iot.cloud.mvp;

/**
 * Told by CloudiaService when a station's programming starts downloading and when it has been
 * received.
 */
public interface ActiveCloudView {

    void onNewProgramming();

    void onActiveCloudUpdate();

}
