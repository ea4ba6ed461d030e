/*
 * Base for chat rows. Each subclass wraps one TIMMessage and draws it into a reused
 * ChatAdapter.ViewHolder. A subclass calls either clearView directly or getBubbleView, which
 * clears the row and then shows one side chosen by isSelf.
 */
package cn.talreren.qqmf.tenIM.model;

import android.view.View;
import android.widget.RelativeLayout;

import com.tencent.TIMMessage;

import cn.talreren.qqmf.adapter.ChatAdapter;
import cn.talreren.qqmf.tenIM.ChatActivity;

/**
 * 聊天消息的基类：包装一条 TIMMessage，由子类把内容显示到 ChatAdapter 的行上
 */
public abstract class Message {

    /**
     * Set by each subclass constructor; isSelf and the subclasses read it without a null check.
     */
    protected TIMMessage message;

    public TIMMessage getMessage() {
        return message;
    }

    /**
     * 是否自己发出的消息（显示在右侧）
     */
    public boolean isSelf() {
        return message.isSelf();
    }

    /**
     * 显示消息
     *
     * @param viewHolder 行的控件
     * @param context    聊天界面
     */
    public abstract void showMessage(ChatAdapter.ViewHolder viewHolder, ChatActivity context);

    /**
     * 消息的文字摘要（最近会话列表显示）
     */
    public abstract String getSummary();

    /**
     * 行是复用的：先隐藏所有部分，清空气泡里的内容
     */
    protected void clearView(ChatAdapter.ViewHolder viewHolder) {
        // Removes views added by earlier binds, such as a TextMessage's text view, so a recycled
        // row does not keep old content.
        viewHolder.leftPanel.removeAllViews();
        viewHolder.rightPanel.removeAllViews();
        viewHolder.leftMessage.setVisibility(View.GONE);
        viewHolder.rightMessage.setVisibility(View.GONE);
        viewHolder.sending.setVisibility(View.GONE);
        viewHolder.error.setVisibility(View.GONE);
        viewHolder.sender.setVisibility(View.GONE);
        viewHolder.rightDesc.setVisibility(View.GONE);
        viewHolder.systemMessage.setVisibility(View.GONE);
        viewHolder.tv_evaluate.setVisibility(View.GONE);
        viewHolder.tv_bargain.setVisibility(View.GONE);
    }

    /**
     * 显示自己（右侧）或对方（左侧）的一侧，返回放消息内容的气泡
     */
    protected RelativeLayout getBubbleView(ChatAdapter.ViewHolder viewHolder) {
        // Because the row is cleared first, each call returns an empty panel ready for new
        // content.
        clearView(viewHolder);
        if (isSelf()) {
            viewHolder.rightMessage.setVisibility(View.VISIBLE);
            return viewHolder.rightPanel;
        } else {
            viewHolder.leftMessage.setVisibility(View.VISIBLE);
            return viewHolder.leftPanel;
        }
    }
}
