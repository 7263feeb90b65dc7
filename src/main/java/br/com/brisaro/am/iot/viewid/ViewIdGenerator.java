/*
 * Hands out view ids: on API 17 and later it uses View.generateViewId, and on older versions it
 * counts up from 1 in a shared atomic counter.
 */
package br.com.brisaro.am.iot.viewid;

import android.annotation.SuppressLint;
import android.os.Build;
import android.view.View;

import java.util.concurrent.atomic.AtomicInteger;

public class ViewIdGenerator {


    private static final AtomicInteger nextId = new AtomicInteger(1);

    @SuppressLint("NewApi")
    public static int generateId(){
        // The compare-and-set loop retries if another thread changed the counter in between, so
        // each caller gets a distinct value. When the counter holds 16777215, that value is
        // returned and the counter goes back to 1.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            int result;
            int newValue;
            do{
                result = nextId.get();
                newValue = result+1;
                if(newValue > 16777215){
                    newValue = 1;
                }
            }
            while(!nextId.compareAndSet(result, newValue));
            return result;
        }
        return View.generateViewId();
    }
}
