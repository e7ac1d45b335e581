// Stand-in for the settings library's update listener.
package com.bytedance.ttgame.library.luffy.core;

public interface RemoteConfigListener {
    void onUpdate();
}
