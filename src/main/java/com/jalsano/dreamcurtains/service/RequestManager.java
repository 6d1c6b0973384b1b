package com.jalsano.dreamcurtains.service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Singleton around one Volley queue. The listener list and the count of requests in progress are
 * static and shared by every caller.
 */
public class RequestManager {
    static List<RequestChangesListener> listeners = new CopyOnWriteArrayList<>();
    static AtomicInteger _requests = new AtomicInteger(0);
    private static RequestManager instance;
    private RequestQueue mRequestQueue;
    private Handler mainHandler;

    /**
     * Uses the application context, so the queue does not keep an activity alive.
     */
    private RequestManager(Context context) {
        mRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * The first call creates the instance. Contexts passed on later calls are ignored.
     */
    public static synchronized RequestManager getInstance(Context context) {
        if (instance == null) {
            instance = new RequestManager(context);
        }

        return instance;
    }

    /**
     * Valid only after getInstance(Context) has run once; before that it throws
     * IllegalStateException.
     */
    public static synchronized RequestManager getInstance() {
        if (instance == null) {
            throw new IllegalStateException(RequestManager.class.getSimpleName() +
                    " is not initialized, call getInstance(..) method first.");
        }

        return instance;
    }

    public static void GetRequestChanges(RequestChangesListener listener) {
        listeners.add(listener);
    }

    /**
     * Turns caching off for each request and hands it to the queue at once. Every request added
     * here must be matched by one requestFinished() call from its success or error listener.
     */
    public void addRequest(Request request) {
        request.setShouldCache(false);
        _requests.incrementAndGet();
        mRequestQueue.add(request);
        notifyListeners();
    }

    /**
     * Called once by each request's success or error listener.
     */
    public void requestFinished() {
        _requests.decrementAndGet();
        notifyListeners();
    }

    /**
     * True while at least one added request has not called requestFinished.
     */
    public boolean requestsInProgress() {
        return (_requests.get()>0 )?true:false;
    }

    /**
     * Listeners set views, so they are called on the main thread, with the count as it is then.
     */
    private void notifyListeners() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                int count = _requests.get();
                for (RequestChangesListener listener : listeners) {
                    listener.newRequestStatusCame(count);
                }
            }
        });
    }

    public interface RequestChangesListener {
        void newRequestStatusCame(int status);
    }
}
