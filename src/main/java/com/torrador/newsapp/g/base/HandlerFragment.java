/*
 * Gives subclasses a main-thread Handler tied to attachment. It is created with the fragment and
 * recreated on re-attach. On detach, every pending runnable is dropped and the handler is
 * discarded.
 */
package com.torrador.newsapp.g.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public abstract class HandlerFragment extends BaseFragment {
    protected Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Runs on the main thread; only valid while attached, since onDetach nulls the handler.
     */
    protected void postDelayed(Runnable runnable, long millis){
        handler.postDelayed(runnable, millis);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if(handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        if(handler != null) {
            // Passing null removes every pending callback and message, so delayed work cannot run
            // against a detached fragment.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }
}
