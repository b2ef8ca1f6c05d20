/*
 * Holds one discount tag's id and name, copied from a JSON object by set.
 */
package com.sydera.minigame.entity;

import org.json.JSONObject;

public class DiscountTag {
    private String id;
    private String name;

    public void set(JSONObject object) {
        // optString returns "" for a missing key, so neither field is null after set.
        id = object.optString("id");
        name = object.optString("name");
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
