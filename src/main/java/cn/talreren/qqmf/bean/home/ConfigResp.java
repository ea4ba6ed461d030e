/*
 * Response that carries one Config object alongside BaseResp's state. toString shows it through
 * string concatenation, so it reads config=null when unset.
 */
package cn.talreren.qqmf.bean.home;

import cn.talreren.qqmf.bean.BaseResp;

public class ConfigResp extends BaseResp {
    private Config config;

    @Override
    public String toString() {
        return "ConfigResp{" +
                "config=" + config +
                '}';
    }

    public Config getConfig() {
        return config;
    }

    public void setConfig(Config config) {
        this.config = config;
    }
}
