// Stand-in for the Tencent IM SDK's TIMLogLevel. The app passes DEBUG.ordinal() on, so the order is the SDK's.
package com.tencent;

public enum TIMLogLevel {
    OFF,
    ERROR,
    WARN,
    INFO,
    DEBUG
}
