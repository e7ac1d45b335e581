// Stand-in for the plug-in framework's Application base class: a plain Application whose
// attachBaseContext the plug-in framework (here the host example) may call.
package com.volcengine.zeus;

import android.app.Application;
import android.content.Context;

public class ZeusApplication extends Application {
    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }
}
