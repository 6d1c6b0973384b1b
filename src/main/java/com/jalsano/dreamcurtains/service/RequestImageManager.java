package com.jalsano.dreamcurtains.service;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.List;

/**
 * Singleton around one Volley queue. The listener list and the pending request list are static and
 * shared by every caller.
 */
public class RequestImageManager {
    static List<RequestChangesListener> listeners = new ArrayList<>();
    static List<Request> _requests = new ArrayList<>();
    private static RequestImageManager instance;
    private RequestQueue mRequestQueue;

    /**
     * Uses the application context, so the queue does not keep an activity alive.
     */
    private RequestImageManager(Context context) {
        mRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
    }

    /**
     * The first call creates the instance. Contexts passed on later calls are ignored.
     */
    public static synchronized RequestImageManager getInstance(Context context) {
        if (instance == null) {
            instance = new RequestImageManager(context);
        }

        return instance;
    }

    /**
     * Valid only after getInstance(Context) has run once; before that it throws
     * IllegalStateException.
     */
    public static synchronized RequestImageManager getInstance() {
        if (instance == null) {
            throw new IllegalStateException(RequestImageManager.class.getSimpleName() +
                    " is not initialized, call getInstance(..) method first.");
        }

        return instance;
    }

    public static void GetRequestChanges(RequestChangesListener listener) {
        listeners.add(listener);
    }

    /**
     * Turns caching off for each request. The request is only held in the list until startRequests
     * hands it to the queue.
     */
    public void addRequest(Request request) {
        request.setShouldCache(false);
        _requests.add(request);

    }

    /**
     * Queues every held request, then tells each listener the count. The list is not cleared here,
     * so requestsInProgress keeps returning true afterwards.
     */
    public void startRequests() {
        for (Request request : _requests) {
            mRequestQueue.add(request);
        }

        for (RequestChangesListener listener : listeners) {
            listener.newRequestStatusCame(_requests.size());
        }
    }

    /**
     * True whenever _requests holds at least one request.
     */
    public boolean requestsInProgress() {
        return (_requests.size()>0 )?true:false;
    }

    public interface RequestChangesListener {
        void newRequestStatusCame(int status);
    }
}
