/*
 * Observable whose two notify overloads call setChanged first, so every notify call reaches the
 * registered observers instead of being dropped.
 */
package br.com.brisaro.am.iot.cloud.mvp.signin;

import java.util.Observable;

public class ChangeNotifyingObservable extends Observable {
    @Override
    public void notifyObservers(Object data) {
        super.setChanged();
        super.notifyObservers(data);
    }

    @Override
    public void notifyObservers() {
        super.setChanged();
        super.notifyObservers();
    }
}
