package br.com.brisaro.am.iot.m;

import android.content.Context;
import android.support.annotation.UiThread;

/**
 * Host of a presenter's view. Only getAppContext and finishView carry no main-thread requirement.
 */
public interface ViewHost {
    Context getAppContext();

    @UiThread
    void showProgress();

    @UiThread
    void setTitle(int stringId);

    @UiThread
    void showFailureMessage(int messageId);

    void finishView();
}
