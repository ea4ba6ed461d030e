/*
 * Security bridge whose lifecycle hooks do nothing; its one working method passes get32MD5Str to
 * SecurityUtils and returns that result unchanged.
 */
package cn.talreren.qqmf.bridge.security;

import android.content.Context;

import cn.talreren.qqmf.bridge.BridgeLifeCycleListener;
import cn.talreren.qqmf.capabilities.security.SecurityUtils;

public class SecurityManager implements BridgeLifeCycleListener {

    @Override
    public void initOnApplicationCreate(Context context) {
    }

    @Override
    public void clearOnApplicationQuit() {
    }

    public String get32MD5Str(String key) {
        return SecurityUtils.get32MD5Str(key);
    }
}
