/*
 * Binds chat messages from the list passed to ArrayAdapter, handing the cached row views and the
 * activity to each Message's showMessage so the message fills the row itself. The adapter itself
 * loads the avatars: for the user's own messages, a portrait URL read once from shared preferences
 * in the constructor, and for other messages the activity's sender image. Tapping the left avatar
 * logs an analytics event and asks the activity to show the other party's info.
 */
package cn.talreren.qqmf.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.talreren.qqmf.R;
import cn.talreren.qqmf.bridge.BridgeFactory;
import cn.talreren.qqmf.bridge.cache.sharePref.EBSharedPrefManager;
import cn.talreren.qqmf.constant.MobclickAgentBurying;
import cn.talreren.qqmf.tenIM.ChatActivity;
import cn.talreren.qqmf.tenIM.model.Message;
import cn.talreren.qqmf.util.GlideCircleTransform;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.umeng.analytics.MobclickAgent;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class ChatAdapter extends ArrayAdapter<Message>{

    private final String TAG = "ChatAdapter";

    /**
     * Layout resource inflated for each new row.
     */
    private int resourceId;
    /**
     * view and viewHolder are fields that are overwritten at the start of every getView call, so
     * they only hold the row being bound in the current call.
     */
    private View view;
    private ViewHolder viewHolder;
    private ChatActivity chatActivity;
    /**
     * Read once at construction, with an empty string when no portrait is stored, so a portrait
     * changed later is not seen by this adapter.
     */
    private String selfPortraitUrl;
    private String identify;

    public ChatAdapter(ChatActivity activity,int resource,List<Message> objects,String identify){
        super(activity,resource,objects);
        resourceId = resource;
        this.chatActivity = activity;
        this.identify = identify;

        //获取当前用户的头像的uri
        EBSharedPrefManager manager = (EBSharedPrefManager) BridgeFactory.
                getBridge("cn.talreren.qqmf.SHARED_PREFERENCE");
        selfPortraitUrl = manager.getKDPreferenceUserInfo().getString("portrait","");


    }

    @Override
    public View getView(int position,View convertView,ViewGroup parent){
        if(convertView != null){
            view = convertView;
            viewHolder = (ViewHolder)view.getTag();
        }else {
            // A new row is inflated without a parent, its children cached in a holder, scaled once
            // and tagged for reuse.
            view = LayoutInflater.from(getContext()).inflate(resourceId,null);
            viewHolder = new ViewHolder();
            viewHolder.leftMessage = view.findViewById(R.id.leftMessage);
            viewHolder.rightMessage = view.findViewById(R.id.rightMessage);
            viewHolder.leftPanel = view.findViewById(R.id.leftPanel);
            viewHolder.rightPanel = view.findViewById(R.id.rightPanel);
            viewHolder.rightImage = view.findViewById(R.id.rightAvatar);
            viewHolder.leftImage = view.findViewById(R.id.leftAvatar);
            viewHolder.sending = view.findViewById(R.id.sending);
            viewHolder.error = view.findViewById(R.id.sendError);
            viewHolder.sender = view.findViewById(R.id.sender);
            viewHolder.tv_evaluate = view.findViewById(R.id.item_message_system_evaluate);
            viewHolder.rightDesc = view.findViewById(R.id.rightDesc);
            viewHolder.systemMessage = view.findViewById(R.id.systemMessage);
            viewHolder.tv_bargain = view.findViewById(R.id.item_message_tv_bargain);
            viewHolder.tv_bargain_message = view.findViewById(R.id.item_message_tv_bargain_message);
            viewHolder.tv_bargain_button = view.findViewById(R.id.item_message_tv_bargain_button);
            AutoUtils.autoSize(view);
            view.setTag(viewHolder);
        }
        // Only positions inside the adapter's list are bound; any other position returns the row
        // view without binding it.
        if(position < getCount()){
            final Message data = getItem(position);
            // The message receives the holder and activity and fills the row's views itself.
            data.showMessage(viewHolder,chatActivity);

            //加载对应的头像
            if (data.isSelf()) {
                Glide.with(chatActivity).load(selfPortraitUrl).
                        placeholder(R.mipmap.my_header_failed).
                        error(R.mipmap.my_header_failed).
                        transform(new GlideCircleTransform(chatActivity)).
                        diskCacheStrategy(DiskCacheStrategy.SOURCE).
                        into(viewHolder.rightImage);
            }else {
                Glide.with(chatActivity).load(chatActivity.getSenderImage()).
                        placeholder(R.mipmap.my_header_failed).
                        error(R.mipmap.my_header_failed).
                        transform(new GlideCircleTransform(chatActivity)).
                        diskCacheStrategy(DiskCacheStrategy.SOURCE).
                        into(viewHolder.leftImage);
            }

            // The click handler is set on every bind; the analytics event is sent before the
            // activity shows the other person's info.
            viewHolder.leftImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MobclickAgent.onEvent(chatActivity,MobclickAgentBurying.CONSULTANT_CHAT_HEAD_CLICK);
                    chatActivity.showPeopleInfo();
                }
            });

            data.showMessage(viewHolder,chatActivity);

        }
        return view;
    }

    //内部类
    public class ViewHolder{
        public RelativeLayout leftMessage,rightMessage;
        public RelativeLayout leftPanel,rightPanel;
        public ProgressBar sending;
        public ImageView error;
        public TextView sender;
        public TextView tv_evaluate;
        public LinearLayout tv_bargain;
        public TextView rightDesc;
        public TextView systemMessage;
        public TextView tv_bargain_message;
        public TextView tv_bargain_button;
        private ImageView rightImage,leftImage;
    }
}
