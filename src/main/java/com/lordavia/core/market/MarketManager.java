package com.lordavia.core.market;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.lordavia.core.config.CoreConfig;

/**
 * Opens app store pages through market:// view intents.
 */
public class MarketManager {
    private static final MarketManager instance = new MarketManager();

    public static MarketManager getInstance() {
        return instance;
    }

    public boolean isRateEnabled() {
        return CoreConfig.getInstance().isRateEnabled();
    }

    public boolean isCommentEnabled() {
        return CoreConfig.getInstance().isCommentEnabled();
    }

    public void openMarket(Context context, String packageName) {
        openUri(context, "market://details?id=" + packageName);
    }

    public void openUri(Context context, String uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        // Android needs the new-task flag to start an activity from a context that is not an
        // activity, such as the application context.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.e("MarketManager", "no store app for " + uri);
        }
    }
}
