// Stand-in for com.badoo.mobile.util.WeakHandler (android-weak-handler, not served by a registry).
// A Handler wrapper: it keeps the runnables and the callback itself, and the android.os.Handler's
// queue sees them only through weak references, so a queued message does not keep its owner alive.
package com.badoo.mobile.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.HashMap;

public class WeakHandler {

    private final Handler.Callback callback;
    private final Handler handler;
    private final Map<Runnable, WeakRunnable> runnables = new HashMap<>();

    public WeakHandler() {
        this((Handler.Callback) null);
    }

    public WeakHandler(Handler.Callback callback) {
        this.callback = callback;
        handler = new ExecHandler(Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper(),
                new WeakReference<>(callback));
    }

    public final boolean post(Runnable r) {
        return handler.post(wrap(r));
    }

    public final boolean postDelayed(Runnable r, long delayMillis) {
        return handler.postDelayed(wrap(r), delayMillis);
    }

    public final void removeCallbacks(Runnable r) {
        WeakRunnable w;
        synchronized (runnables) {
            w = runnables.remove(r);
        }
        if (w != null) {
            handler.removeCallbacks(w);
        }
    }

    public final void removeCallbacksAndMessages(Object token) {
        if (token == null) {
            synchronized (runnables) {
                runnables.clear();
            }
        }
        handler.removeCallbacksAndMessages(token);
    }

    public final void removeMessages(int what) {
        handler.removeMessages(what);
    }

    public final boolean sendEmptyMessage(int what) {
        return handler.sendEmptyMessage(what);
    }

    public final boolean sendEmptyMessageDelayed(int what, long delayMillis) {
        return handler.sendEmptyMessageDelayed(what, delayMillis);
    }

    public final boolean sendMessage(Message msg) {
        return handler.sendMessage(msg);
    }

    public final boolean sendMessageDelayed(Message msg, long delayMillis) {
        return handler.sendMessageDelayed(msg, delayMillis);
    }

    private WeakRunnable wrap(Runnable r) {
        if (r == null) {
            throw new NullPointerException("Runnable can't be null");
        }
        WeakRunnable w = new WeakRunnable(this, r);
        synchronized (runnables) {
            runnables.put(r, w);
        }
        return w;
    }

    private void done(Runnable r, WeakRunnable w) {
        synchronized (runnables) {
            if (runnables.get(r) == w) {
                runnables.remove(r);
            }
        }
    }

    /** What the queue holds: the runnable and this handler only weakly. */
    private static final class WeakRunnable implements Runnable {
        private final WeakReference<WeakHandler> owner;
        private final WeakReference<Runnable> target;

        WeakRunnable(WeakHandler owner, Runnable target) {
            this.owner = new WeakReference<>(owner);
            this.target = new WeakReference<>(target);
        }

        @Override
        public void run() {
            Runnable r = target.get();
            WeakHandler h = owner.get();
            if (r == null || h == null) {
                return;
            }
            h.done(r, this);
            r.run();
        }
    }

    private static final class ExecHandler extends Handler {
        private final WeakReference<Handler.Callback> callback;

        ExecHandler(Looper looper, WeakReference<Handler.Callback> callback) {
            super(looper);
            this.callback = callback;
        }

        @Override
        public void handleMessage(Message msg) {
            Handler.Callback cb = callback.get();
            if (cb != null) {
                cb.handleMessage(msg);
            }
        }
    }
}
