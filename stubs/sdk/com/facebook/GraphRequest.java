// Stand-in for the Facebook SDK: a Graph API request. Only the "me" request exists; it answers,
// posted on the main thread, with the fields of the account the access token belongs to,
// restricted to the "fields" parameter (id and name when none is given). Fields the account does
// not have are left out.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {
    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public final void setParameters(Bundle parameters) {
        this.parameters = parameters == null ? new Bundle() : parameters;
    }

    public final Bundle getParameters() {
        return parameters;
    }

    /**
     * Returns nothing, unlike the Facebook SDK, whose executeAsync returns a
     * GraphRequestAsyncTask. No network is reached here.
     */
    public final void executeAsync() {
        final String fields = parameters.getString("fields");
        if (FacebookSdk.isLoggingBehaviorEnabled(LoggingBehavior.REQUESTS)) {
            Log.d("Request", "GET me fields=" + fields);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (accessToken == null) {
                    GraphResponse response = new GraphResponse(null,
                            "An active access token must be used to query information about the current user.");
                    if (callback != null) {
                        callback.onCompleted(null, response);
                    }
                    return;
                }
                JSONObject me = answer(fields == null ? "id,name" : fields);
                if (callback != null) {
                    callback.onCompleted(me, new GraphResponse(me, null));
                }
            }
        });
    }

    private JSONObject answer(String fields) {
        Bundle account = accessToken.getUserFields();
        JSONObject me = new JSONObject();
        try {
            for (String field : fields.split(",")) {
                field = field.trim();
                String value = account.getString(field);
                if ("name".equals(field)) {
                    String first = account.getString("first_name");
                    String last = account.getString("last_name");
                    value = ((first == null ? "" : first) + " " + (last == null ? "" : last)).trim();
                }
                if (value != null && !value.isEmpty()) {
                    me.put(field, value);
                }
            }
        } catch (JSONException e) {
            throw new FacebookException("could not build the Graph answer", e);
        }
        return me;
    }
}
