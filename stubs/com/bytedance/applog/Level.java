// Stand-in for the analytics SDK's common-params level.
package com.bytedance.applog;

public enum Level {
    L0
}
