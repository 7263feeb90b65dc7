/*
 * Declares the main-thread callbacks a presenter uses to drive its view: a status text with a
 * delay, hiding progress, messages at several severity levels, and an invalid-token dialog.
 */
package br.com.brisaro.am.iot.m;

import android.support.annotation.Nullable;
import android.support.annotation.UiThread;

public interface PresenterView {
    @UiThread
    void showStatus(@Nullable final String basic, final long delayed);

    @UiThread
    void hideProgress();

    @UiThread
    void showError(final String message);

    @UiThread
    void showInfo(final String message);

    @UiThread
    void showWarning(final String message);

    @UiThread
    void showMessage(final String message);

    @UiThread
    void showNotice(final String message);

    @UiThread
    void showInvalidTokenDialog();
}
