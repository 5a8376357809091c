/*
 * Stand-in for the ad network's SDK: the template of a native feed ad's view, as JSON of the view
 * ids that the ad's parts go into (see com.xiaomi.ad.AdSdk).
 */
package com.xiaomi.ad.internal;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class CustomNewsFeedJson {
    private final JSONObject json;

    private CustomNewsFeedJson(JSONObject json) {
        this.json = json;
    }

    public JSONObject toJsonObject() {
        return json;
    }

    public static class Builder {
        private final JSONObject json = new JSONObject();

        public Builder(int mode) {
            put("mode", mode);
        }

        private Builder put(String key, Object value) {
            try {
                json.put(key, value);
            } catch (JSONException e) {
                throw new IllegalArgumentException(e);
            }
            return this;
        }

        public Builder setLayoutId(int id) {
            return put("layoutId", id);
        }

        public Builder setTitleId(int id) {
            return put("titleId", id);
        }

        public Builder setSumaryId(int id) {
            return put("summaryId", id);
        }

        public Builder setPopularizeId(int id) {
            return put("popularizeId", id);
        }

        public Builder setInstallId(int id) {
            return put("installId", id);
        }

        public Builder setIsInstallApp(boolean installApp) {
            return put("isInstallApp", installApp);
        }

        public Builder setSmallImageIds(List<Integer> ids) {
            return put("smallImageIds", new JSONArray(ids));
        }

        public Builder setBigImageIds(List<Integer> ids) {
            return put("bigImageIds", new JSONArray(ids));
        }

        public CustomNewsFeedJson build() {
            return new CustomNewsFeedJson(json);
        }
    }
}
