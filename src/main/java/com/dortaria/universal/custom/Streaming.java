/*
 * Reads name, color, link and type from a JSON object once and exposes them through getters; an
 * absent key leaves its field as an empty string.
 */
package com.dortaria.universal.custom;

import org.json.JSONObject;

class Streaming {
    private final String name;
    private final String color;
    private final String link;
    private final String type;

    public Streaming(JSONObject jsonObject) {
        name = jsonObject.optString("name");
        color = jsonObject.optString("color");
        link = jsonObject.optString("link");
        type = jsonObject.optString("type");
    }

    public String getName() {
        return name;
    }

    public String getColor() {
        return color;
    }

    public String getLink() {
        return link;
    }

    public String getType() {
        return type;
    }
}
