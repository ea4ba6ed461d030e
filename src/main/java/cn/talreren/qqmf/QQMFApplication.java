package cn.talreren.qqmf;

import android.app.Application;
import android.content.Intent;

import com.tencent.TIMManager;
import com.tencent.TIMUserStatusListener;

import org.xutils.x;

import cn.talreren.qqmf.bean.home.ConsultantBean;
import cn.talreren.qqmf.bridge.BridgeFactory;
import cn.talreren.qqmf.constant.Constants;

/**
 * 应用入口：初始化数据库、各模块和腾讯云的在线状态监听。
 * 另外保存微信支付前设置、支付结果页读取的数据。
 */
public class QQMFApplication extends Application {

    public static QQMFApplication qqmfApplication;

    /**
     * "setactivity" 表示微信授权来自设置界面的绑定
     */
    private String type;
    private String id;
    private String nickName;
    private ConsultantBean consultantBean;
    private String voice_id;

    @Override
    public void onCreate() {
        super.onCreate();
        qqmfApplication = this;
        x.Ext.init(this);
        BridgeFactory.init(this);
        // 被其他设备挤下线时通知 IMService 关闭所有界面
        TIMManager.getInstance().setUserStatusListener(new TIMUserStatusListener() {
            @Override
            public void onForceOffline() {
                sendBroadcast(new Intent(Constants.ONFORCEOFFlINE));
            }

            @Override
            public void onUserSigExpired() {
            }
        });
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public ConsultantBean getConsultantBean() {
        return consultantBean;
    }

    public void setConsultantBean(ConsultantBean consultantBean) {
        this.consultantBean = consultantBean;
    }

    public String getVoice_id() {
        return voice_id;
    }

    public void setVoice_id(String voice_id) {
        this.voice_id = voice_id;
    }
}
