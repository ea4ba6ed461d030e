/*
 * Wraps a message whose payload is a custom element. The data bytes are read as a UTF-8 link whose
 * prefix chooses how the row is drawn, while the element's description is both the shown text and
 * the summary. Messages built with the two-string constructor exist only locally, for the
 * end-of-session notice that ChatActivity appends. A bargain payload is decoded only when its
 * button is tapped, not when the row is drawn.
 */
package cn.talreren.qqmf.tenIM.model;

import android.content.Intent;
import android.util.Base64;
import android.view.View;

import com.google.gson.Gson;
import com.tencent.TIMCustomElem;
import com.tencent.TIMElem;
import com.tencent.TIMMessage;

import java.io.UnsupportedEncodingException;

import cn.talreren.qqmf.adapter.ChatAdapter;
import cn.talreren.qqmf.bean.home.BargainOrderBean;
import cn.talreren.qqmf.constant.Constants;
import cn.talreren.qqmf.tenIM.ChatActivity;
import cn.talreren.qqmf.ui.personcenter.ConfirmOrderActivity;
import cn.talreren.qqmf.ui.personcenter.EvaluateActivity;

/**
 * 自定义消息：data 是 Constants 里的 qm:// 链接，desc 是显示的文字。
 * 砍价单（CREATEBARGAIN，链接参数是 base64 编码的砍价单 json）显示砍价面板；
 * 咨询结束（CLOSESESSION / ENDTEXT）显示系统提示和评价入口；
 * 其他（NOTIFYSESSION / WALLETACT）显示系统提示。
 */
public class CustomMessage extends Message {

    public CustomMessage(TIMMessage message) {
        this.message = message;
    }

    /**
     * 只在本地显示的系统消息（结束咨询后）
     */
    public CustomMessage(String data, String desc) {
        // Builds a standalone TIMMessage holding one custom element; nothing here sends or stores
        // it.
        message = new TIMMessage();
        TIMCustomElem elem = new TIMCustomElem();
        try {
            elem.setData(data.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        elem.setDesc(desc);
        message.addElement(elem);
    }

    /**
     * Returns the first custom element in element order, or null when the message has none.
     */
    private TIMCustomElem getElem() {
        for (int i = 0; i < message.getElementCount(); i++) {
            TIMElem elem = message.getElement(i);
            if (elem instanceof TIMCustomElem) {
                return (TIMCustomElem) elem;
            }
        }
        return null;
    }

    private String getData() {
        TIMCustomElem elem = getElem();
        // With no element or no data, the result is "", which matches no prefix in showMessage and
        // falls through to the plain system notice.
        if (elem == null || elem.getData() == null) {
            return "";
        }
        try {
            return new String(elem.getData(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * qm://create.bargain.act?base64(json) 里的砍价单，没有参数时为 null
     */
    private BargainOrderBean getBargain() {
        // Splits at every '?' and uses only part 1: for "<link>?<payload>", part 1 is the payload,
        // and any text after a second '?' is ignored.
        String[] strings = getData().split("\\?");
        if (strings.length > 1) {
            // The decoded bytes become a string in the platform default charset, then Gson parses
            // it; malformed base64 or JSON throws here instead of returning null.
            String json = new String(Base64.decode(strings[1], Base64.DEFAULT));
            System.out.println("砍价单" + json);
            return new Gson().fromJson(json, BargainOrderBean.class);
        }
        return null;
    }

    @Override
    public void showMessage(ChatAdapter.ViewHolder viewHolder, final ChatActivity context) {
        // Rows are reused, so the row is cleared first; custom messages use only the bargain,
        // system and evaluate views, never the left or right bubbles.
        clearView(viewHolder);
        String data = getData();
        // Prefixes are checked in this order, so a link starting with CREATEBARGAIN is never
        // treated as an end notice.
        if (data.startsWith(Constants.CREATEBARGAIN)) {
            viewHolder.tv_bargain.setVisibility(View.VISIBLE);
            viewHolder.tv_bargain_message.setText(getSummary());
            viewHolder.tv_bargain_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // If the link has no payload, tapping does nothing.
                    BargainOrderBean bargain = getBargain();
                    if (bargain != null) {
                        Intent intent = new Intent(context, ConfirmOrderActivity.class);
                        intent.putExtra("bargain", bargain);
                        context.startActivity(intent);
                    }
                }
            });
        } else if (data.startsWith(Constants.CLOSESESSION) || data.startsWith(Constants.ENDTEXT)) {
            viewHolder.systemMessage.setVisibility(View.VISIBLE);
            viewHolder.systemMessage.setText(getSummary());
            viewHolder.tv_evaluate.setVisibility(View.VISIBLE);
            viewHolder.tv_evaluate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, EvaluateActivity.class);
                    // The evaluation targets the current chat's peer, taken from the activity
                    // rather than from the message.
                    intent.putExtra("specialist_id", context.getIdentify());
                    context.startActivity(intent);
                }
            });
        } else {
            viewHolder.systemMessage.setVisibility(View.VISIBLE);
            viewHolder.systemMessage.setText(getSummary());
        }
    }

    @Override
    public String getSummary() {
        TIMCustomElem elem = getElem();
        return elem == null || elem.getDesc() == null ? "" : elem.getDesc();
    }
}
