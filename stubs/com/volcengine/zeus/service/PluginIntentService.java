// Stand-in for the plug-in framework's IntentService base class: a plain IntentService.
package com.volcengine.zeus.service;

import android.app.IntentService;
import android.content.Intent;

public abstract class PluginIntentService extends IntentService {
    public PluginIntentService(String name) {
        super(name);
    }

    @Override
    public abstract void onHandleIntent(Intent intent);
}
