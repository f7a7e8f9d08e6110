// Stand-in for the Facebook SDK: the answer to a Graph request.
package com.facebook;

/**
 * Has no getError, unlike the Facebook SDK's GraphResponse.
 */
public class GraphResponse {
    private final org.json.JSONObject graphObject;
    private final String error;

    GraphResponse(org.json.JSONObject graphObject, String error) {
        this.graphObject = graphObject;
        this.error = error;
    }

    public final org.json.JSONObject getJSONObject() {
        return graphObject;
    }

    @Override
    public String toString() {
        return "{Response:  responseCode: " + (error == null ? 200 : 400) + ", graphObject: " + graphObject
                + ", error: " + error + "}";
    }
}
