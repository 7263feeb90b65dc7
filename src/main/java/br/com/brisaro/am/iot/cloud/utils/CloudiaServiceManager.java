package br.com.brisaro.am.iot.cloud.utils;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps presenters across configuration changes in a retained, view-less fragment added under the
 * given tag.
 */
public class CloudiaServiceManager {

    private final FragmentManager fragmentManager;
    private final String tag;
    private PresenterHolder holder;

    public CloudiaServiceManager(FragmentManager fragmentManager, String tag) {
        this.fragmentManager = fragmentManager;
        this.tag = tag;
    }

    /**
     * True the first time for this tag, when the holder fragment is created; false once it is
     * found again after a configuration change.
     */
    public boolean isInitializing() {
        holder = (PresenterHolder) fragmentManager.findFragmentByTag(tag);
        if (holder == null) {
            holder = new PresenterHolder();
            fragmentManager.beginTransaction().add(holder, tag).commit();
            return true;
        }
        return false;
    }

    public void storePresenter(String name, Object presenter) {
        if (holder != null) {
            holder.presenters.put(name, presenter);
        }
    }

    public Object getPresenter(String name) {
        return holder == null ? null : holder.presenters.get(name);
    }

    public static class PresenterHolder extends Fragment {
        final Map<String, Object> presenters = new HashMap<>();

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setRetainInstance(true);
        }
    }
}
