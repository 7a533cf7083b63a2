/*
 * Parses the JSON parameter string passed from the page into public fields for one ad request.
 */
package com.zj.zjsdkplug.internal.jsbridge;

import org.json.JSONException;
import org.json.JSONObject;

public class AdRequestParams {
    public String posId;
    public int flags;
    public String userId;
    public boolean volumeOn;
    public String extra;

    public boolean hide;
    public boolean remove;

    public int width;
    public int height;
    public int top;
    public int left;

    public AdRequestParams(String paramsJson) throws JSONException {
        JSONObject json = new JSONObject(paramsJson);
        // posId is the only required key. getString throws JSONException when it is missing, and
        // JsBridge.parseParams turns that into null.
        posId = json.getString("posId");
        userId = json.optString("userId");
        volumeOn = json.optBoolean("volumeOn");
        extra = json.optString("extra");
        hide = json.optBoolean("hide");
        remove = json.optBoolean("remove");

        // width and height default to -1 when absent; top, left and flags default to 0, and
        // missing strings and booleans get org.json's empty and false defaults.
        width = json.optInt("width", -1);
        height = json.optInt("height", -1);
        top = json.optInt("top", 0);
        left = json.optInt("left", 0);
        flags = json.optInt("flags", 0);
    }
}
