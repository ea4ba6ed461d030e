/*
 * Turns incoming IM messages into a system notification. The single instance registers itself with
 * MessageEvent when getInstance first creates it, so notifications start only after that first
 * call. For each message from someone else, the text elements are joined into the body, and the
 * notification opens ChatActivity for the sender as a C2C conversation. Sound and vibration follow
 * two boolean settings that default to on.
 */
package cn.talreren.qqmf.tenIM;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.tencent.TIMConversationType;
import com.tencent.TIMElem;
import com.tencent.TIMMessage;
import com.tencent.TIMTextElem;
import com.tencent.qcloud.presentation.event.MessageEvent;

import java.util.Observable;
import java.util.Observer;

import cn.talreren.qqmf.QQMFApplication;
import cn.talreren.qqmf.R;
import cn.talreren.qqmf.bridge.BridgeFactory;
import cn.talreren.qqmf.bridge.cache.sharePref.EBSharedPrefManager;
import cn.talreren.qqmf.bridge.cache.sharePref.EBSharedPrefSetting;

/**
 * 收到新消息时在通知栏提醒，点击进入聊天
 */
public class PushUtil implements Observer {

    private static PushUtil instance;
    /**
     * A fixed id means each new notification replaces the previous one, so only one from this
     * class is shown at a time.
     */
    private static final int PUSH_ID = 1;

    private PushUtil() {
        MessageEvent.getInstance().addObserver(this);
    }

    public static PushUtil getInstance() {
        if (instance == null) {
            instance = new PushUtil();
        }
        return instance;
    }

    @Override
    public void update(Observable observable, Object data) {
        // The user's own messages and payloads that are not messages produce no notification.
        if (!(data instanceof TIMMessage) || ((TIMMessage) data).isSelf()) {
            return;
        }
        TIMMessage msg = (TIMMessage) data;
        String content = "";
        // Only text elements add to the body, so a message with only custom elements gets an empty
        // body.
        for (int i = 0; i < msg.getElementCount(); i++) {
            TIMElem elem = msg.getElement(i);
            if (elem instanceof TIMTextElem) {
                content += ((TIMTextElem) elem).getText();
            }
        }
        // Uses the application context because no activity is involved, which is why the intent
        // needs FLAG_ACTIVITY_NEW_TASK.
        Context context = QQMFApplication.qqmfApplication;
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra("identify", msg.getSender());
        intent.putExtra("type", TIMConversationType.C2C);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        EBSharedPrefManager manager = (EBSharedPrefManager) BridgeFactory.getBridge("cn.talreren.qqmf.SHARED_PREFERENCE");
        EBSharedPrefSetting setting = manager.getKDPreferenceTestSetting();
        int defaults = 0;
        // The flags combine bitwise: with both settings true, defaults is DEFAULT_SOUND |
        // DEFAULT_VIBRATE; with both false, it stays 0 and neither default is applied.
        if (setting.getBoolean(EBSharedPrefSetting.SOUND_REMINDER, true)) {
            defaults |= Notification.DEFAULT_SOUND;
        }
        if (setting.getBoolean(EBSharedPrefSetting.VIBRATION_REMINDER, true)) {
            defaults |= Notification.DEFAULT_VIBRATE;
        }
        Notification notification = new Notification.Builder(context)
                .setSmallIcon(R.mipmap.qqmf_logo)
                .setContentTitle(msg.getSender())
                .setContentText(content)
                .setTicker(content)
                .setDefaults(defaults)
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, 0, intent, 0))
                .build();
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.notify(PUSH_ID, notification);
    }
}
