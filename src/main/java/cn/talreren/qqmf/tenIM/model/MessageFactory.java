/*
 * Only element 0 decides the wrapper: a message whose first element is text becomes a TextMessage
 * even if later elements are custom. Empty messages and other element kinds give null, which
 * ChatActivity skips.
 */
package cn.talreren.qqmf.tenIM.model;

import com.tencent.TIMCustomElem;
import com.tencent.TIMElem;
import com.tencent.TIMMessage;
import com.tencent.TIMTextElem;

/**
 * 按消息的第一个元素生成对应的 Message，其他类型返回 null
 */
public class MessageFactory {

    public static Message getMessage(TIMMessage message) {
        if (message.getElementCount() == 0) {
            return null;
        }
        TIMElem elem = message.getElement(0);
        if (elem instanceof TIMTextElem) {
            return new TextMessage(message);
        } else if (elem instanceof TIMCustomElem) {
            return new CustomMessage(message);
        }
        return null;
    }
}
