/*
 * Wraps text messages, both received ones and new ones built from a string for sending, and draws
 * each as a white-text view inside the panel that getBubbleView picks.
 */
package cn.talreren.qqmf.tenIM.model;

import android.graphics.Color;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.TIMElem;
import com.tencent.TIMMessage;
import com.tencent.TIMTextElem;

import cn.talreren.qqmf.R;
import cn.talreren.qqmf.adapter.ChatAdapter;
import cn.talreren.qqmf.tenIM.ChatActivity;

/**
 * 文字消息：左右两侧的气泡
 */
public class TextMessage extends Message {

    public TextMessage(TIMMessage message) {
        this.message = message;
    }

    /**
     * 要发送的文字消息
     */
    public TextMessage(String text) {
        // Builds an unsent message with one text element; ChatActivity passes its getMessage() to
        // the conversation's send call.
        message = new TIMMessage();
        TIMTextElem elem = new TIMTextElem();
        elem.setText(text);
        message.addElement(elem);
    }

    @Override
    public void showMessage(ChatAdapter.ViewHolder viewHolder, ChatActivity context) {
        // getBubbleView empties the panel, so adding a new TextView on every bind does not pile
        // views up.
        RelativeLayout panel = getBubbleView(viewHolder);
        TextView textView = new TextView(context);
        textView.setText(getSummary());
        textView.setTextColor(Color.WHITE);
        // Padding values are in pixels: 20 left and right, 12 top and bottom.
        textView.setPadding(20, 12, 20, 12);
        textView.setBackgroundResource(isSelf() ? R.drawable.shape_fe5353 : R.drawable.shape_999999);
        panel.addView(textView);
    }

    @Override
    public String getSummary() {
        StringBuilder text = new StringBuilder();
        // Joins every text element in order, so elements "Hi" and " there" give "Hi there";
        // non-text elements add nothing.
        for (int i = 0; i < message.getElementCount(); i++) {
            TIMElem elem = message.getElement(i);
            if (elem instanceof TIMTextElem) {
                text.append(((TIMTextElem) elem).getText());
            }
        }
        return text.toString();
    }
}
