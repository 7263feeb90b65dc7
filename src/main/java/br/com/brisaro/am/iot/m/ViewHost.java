package br.com.brisaro.am.iot.m;

import android.content.Context;
import android.support.annotation.UiThread;

/**
 * Host of a presenter's view. Only getContext2 and finishView carry no main-thread requirement.
 */
public interface ViewHost {
    Context getContext2();

    @UiThread
    void showProgress();

    @UiThread
    void setTitle(int stringId);

    @UiThread
    void setIcon(int iconResource);

    void finishView();
}
