/*
 * Sends one feedback message as a JSON POST to the base API's Contacts endpoint through the shared
 * RequestManager queue. The message is wrapped in a ContactItem with the current client id and
 * serialized by Gson. The Gson string is reparsed into a JSONObject, because that is the body type
 * JsonObjectRequest takes. The server's reply is only logged; nothing is stored locally and
 * nothing is retried.
 */
package com.jalsano.dreamcurtains.sync.data;

import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jalsano.dreamcurtains.DCApplication;
import com.jalsano.dreamcurtains.service.RequestManager;
import com.jalsano.dreamcurtains.sync.models.ContactItem;

import org.json.JSONException;
import org.json.JSONObject;

public class DCFeedback {
    final String logName = "Feedback / Contacts";

    public void postFeedback(String title, String body) {
        String _url = DCApplication.getBaseApiUrl() + "Contacts";
        ContactItem item = new ContactItem();
        item.setContactiId(0);
        item.setUserId(DCApplication.getClientId());
        item.setMessageTitle(title);
        item.setMessageBody(body);

        // Uses the app date pattern so any date fields come out in the same format as the sync
        // code.
        final Gson gson = new GsonBuilder().setDateFormat(DCApplication.getDateFormat()).create();
        String json = gson.toJson(item);

        JSONObject object;
        try {
            // If the Gson output cannot be reparsed, the method returns below without sending
            // anything.
            object = new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
            object = null;
        }

        if (object == null)
            return;

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, _url, object, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(final JSONObject response) {
                // Both listeners call requestFinished, so RequestManager hears about the request
                // whether it succeeds or fails.
                RequestManager.getInstance().requestFinished();
                // Logging happens on a new thread, not on the thread that delivered the response.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Log.d(logName, response.toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                RequestManager.getInstance().requestFinished();
            }
        }) {
            @Override
            public String getBodyContentType() {
                return "application/json";
            }
        };
        RequestManager.getInstance().addRequest(request);
    }


}
