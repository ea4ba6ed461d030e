/*
 * Supplies an expandable list with two fixed groups of search results: experts at group 0 and
 * topics at group 1. The adapter keeps no copy of the data. Every count, child lookup and bind
 * reads the activity's getUsers() or getTopics() at call time, so a redraw shows whatever those
 * lists hold at that moment. A group header collapses when its list is null or empty. Child rows
 * for both groups inflate one shared layout, and each bind shows one half and hides the other.
 */
package cn.talreren.qqmf.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.talreren.qqmf.R;
import cn.talreren.qqmf.bean.home.ConsultantBean;
import cn.talreren.qqmf.bean.home.VoiceBean;
import cn.talreren.qqmf.ui.personcenter.SearchExpertActivity;
import cn.talreren.qqmf.util.GlideCircleTransform;
import cn.talreren.qqmf.util.GlideRoundTransform;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class SearchExpertAdapter extends BaseExpandableListAdapter {

    /**
     * Group titles, meaning experts and topics. The array length sets getGroupCount. Index 0 reads
     * the users list, and any other index reads the topics list.
     */
    public String[] groupStrings = {"专家", "话题"};
    /**
     * Serves as the data source through getUsers and getTopics, as the Context for inflating
     * layouts, and as the Glide host for image loads.
     */
    private SearchExpertActivity searchExpertActivity;


    public SearchExpertAdapter(SearchExpertActivity searchExpertActivity) {
        this.searchExpertActivity = searchExpertActivity;
    }

    @Override
    public int getGroupCount() {
        return groupStrings.length;
    }

    /**
     * A null list counts as zero children, so a group with no results expands to nothing.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        int childrenCount = 0;
        if(groupPosition==0){
            if(searchExpertActivity.getUsers()!=null){
                System.out.println("1111111"+searchExpertActivity.getUsers().toString());
                childrenCount = searchExpertActivity.getUsers().size();
            }
        }else {
            if(searchExpertActivity.getTopics()!=null){
                System.out.println("22222222"+searchExpertActivity.getTopics().toString());
                childrenCount = searchExpertActivity.getTopics().size();
            }
        }
        return childrenCount;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupStrings[groupPosition];
    }

    /**
     * Returns a ConsultantBean for group 0 or a VoiceBean otherwise, or null when that list is
     * null. A position past the end of a non-null list makes get throw.
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        Object object = null;
        if(groupPosition==0){
            if(searchExpertActivity.getUsers()!=null){
                object = searchExpertActivity.getUsers().get(childPosition);
            }
        }else {
            if(searchExpertActivity.getTopics()!=null){
                object = searchExpertActivity.getTopics().get(childPosition);
            }
        }
        return object;
    }

    /**
     * Ids are plain positions. Because hasStableIds returns false, the list does not rely on them
     * across data changes.
     */
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public int getChildTypeCount() {
        return 2;
    }

    /**
     * Uses only childPosition, so ids repeat between groups: the first expert and the first topic
     * both get 0.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    /**
     * Reuses the header view through the GroupViewHolder kept in its tag. Visibility is set on
     * every call because a recycled header may still carry the other group's state.
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder groupViewHolder;

        if (convertView == null) {
            LayoutInflater mInflater = (LayoutInflater) searchExpertActivity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = mInflater.inflate(R.layout.text_adapter, null);
            groupViewHolder = new GroupViewHolder();
            groupViewHolder.tvTitle = convertView
                    .findViewById(R.id.label_expand_group);
            groupViewHolder.linearLayout = convertView.findViewById(R.id.text_adapter_linearlayout);
            convertView.setTag(groupViewHolder);

        } else {
            groupViewHolder = (GroupViewHolder) convertView.getTag();
        }
        //控制头布局的显示或隐藏
        if(groupPosition==0){
            // Hides the whole header row when its group has no results. For example, a search with
            // topics but no experts shows only the topic header.
            if(searchExpertActivity.getUsers()!=null&&searchExpertActivity.getUsers().size()>0){
                groupViewHolder.linearLayout.setVisibility(View.VISIBLE);
            }else {
                groupViewHolder.linearLayout.setVisibility(View.GONE);
            }
        }else {
            if(searchExpertActivity.getTopics()!=null&&searchExpertActivity.getTopics().size()>0){
                groupViewHolder.linearLayout.setVisibility(View.VISIBLE);
            }else {
                groupViewHolder.linearLayout.setVisibility(View.GONE);
            }
        }
        groupViewHolder.tvTitle.setText(groupStrings[groupPosition]);

        return convertView;
    }

    /**
     * Each child row inflates item_searchexpert, which holds both an expert block and a topic
     * block. Views are looked up once and cached in the tag. A recycled row may move between
     * groups, so every branch sets the visibility of both blocks and of each optional part.
     */
    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        System.out.println(groupPosition+"=-=-=-=-=-=-=-----"+childPosition);
        ChildViewHolderExpertAndTopic childViewHolderExpertAndTopic;
        LayoutInflater mInflater = (LayoutInflater) searchExpertActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_searchexpert, null);
            childViewHolderExpertAndTopic = new ChildViewHolderExpertAndTopic();
            childViewHolderExpertAndTopic.layout_expert =  convertView.findViewById(R.id.item_searchexpert_linear_expert);
            childViewHolderExpertAndTopic.layout_topic =  convertView.findViewById(R.id.item_searchexpert_linear_topic);
            //专家布局
            childViewHolderExpertAndTopic.tvTitle = convertView.findViewById(R.id.item_searchexpert_tv_title);
            childViewHolderExpertAndTopic.tvLine = convertView.findViewById(R.id.item_searchexpert_tv_line);
            childViewHolderExpertAndTopic.tvName = convertView.findViewById(R.id.item_searchexpert_tv_name);
            childViewHolderExpertAndTopic.tvNumber = convertView.findViewById(R.id.item_searchexpert_iv_number);
            childViewHolderExpertAndTopic.tv_topic = convertView.findViewById(R.id.item_searchexpert_tv_topic);
            childViewHolderExpertAndTopic.expert_imageView = convertView.findViewById(R.id.item_searchexpert_headimage);
            //话题布局
            childViewHolderExpertAndTopic.topic_userName = convertView.findViewById(R.id.home_item_tv_name);
            childViewHolderExpertAndTopic.topic_userTitle = convertView.findViewById(R.id.home_item_tv_title);
            childViewHolderExpertAndTopic.topic_title = convertView.findViewById(R.id.home_topic_item_topic);
            childViewHolderExpertAndTopic.topic_listen = convertView.findViewById(R.id.home_item_tv_listen);
            childViewHolderExpertAndTopic.tv_topic_tag1 = convertView.findViewById(R.id.home_topic_item_tv_tag1);
            childViewHolderExpertAndTopic.tv_topic_tag2 = convertView.findViewById(R.id.home_topic_item_tv_tag2);
            childViewHolderExpertAndTopic.topic_portrait = convertView.findViewById(R.id.home_item_headimage);
            childViewHolderExpertAndTopic.iv_vip = convertView.findViewById(R.id.item_searchexpert_iv_vip);
            convertView.setTag(childViewHolderExpertAndTopic);
        } else {
            childViewHolderExpertAndTopic = (ChildViewHolderExpertAndTopic) convertView.getTag();
        }

        // Hides the topic block first so a row last used for a topic does not show stale topic
        // content under the expert.
        if(groupPosition==0){//专家
            childViewHolderExpertAndTopic.layout_topic.setVisibility(View.GONE);
            if(searchExpertActivity.getUsers()!=null&&searchExpertActivity.getUsers().size()>0){
                childViewHolderExpertAndTopic.layout_expert.setVisibility(View.VISIBLE);
                ConsultantBean consultantBean = searchExpertActivity.getUsers().get(childPosition);
                childViewHolderExpertAndTopic.tvTitle.setText(consultantBean.getTitle());
                childViewHolderExpertAndTopic.tvName.setText(consultantBean.getNickname());
                // Concatenating with the suffix turns the count into text, e.g. 12 becomes
                // "12人咨询", meaning 12 people consulted.
                childViewHolderExpertAndTopic.tvNumber.setText(consultantBean.getServes() + "人咨询");
                childViewHolderExpertAndTopic.tv_topic.setText(consultantBean.getVoicepods() + "条话题");
                // Loads the avatar with a circular transform and shows my_header_failed while
                // loading and on failure. DiskCacheStrategy.SOURCE caches the downloaded original
                // rather than the transformed bitmap.
                Glide.with(searchExpertActivity).load(consultantBean.getIcon()).placeholder(R.mipmap.my_header_failed)
                        .error(R.mipmap.my_header_failed).transform(new GlideCircleTransform(searchExpertActivity)).
                        diskCacheStrategy(DiskCacheStrategy.SOURCE).into(childViewHolderExpertAndTopic.expert_imageView);
                // Shows the VIP badge for any non-null value other than "0"; null and "0" both
                // hide it. The badge is set on every bind so a recycled row does not keep the
                // previous expert's badge.
                if(consultantBean.getVip()!=null){
                    if(!consultantBean.getVip().equals("0")){
                        childViewHolderExpertAndTopic.iv_vip.setVisibility(View.VISIBLE);
                    }else {
                        childViewHolderExpertAndTopic.iv_vip.setVisibility(View.GONE);
                    }
                }else {
                    childViewHolderExpertAndTopic.iv_vip.setVisibility(View.GONE);
                }
                // Hides the divider under the last expert only. With 3 experts, positions 0 and 1
                // show it and position 2 hides it.
                if(childPosition==searchExpertActivity.getUsers().size()-1){
                    childViewHolderExpertAndTopic.tvLine.setVisibility(View.GONE);
                }else {
                    childViewHolderExpertAndTopic.tvLine.setVisibility(View.VISIBLE);
                }
            }else {
                childViewHolderExpertAndTopic.layout_expert.setVisibility(View.GONE);
            }
        }else {//话题
            // Topic branch: hides the expert block so a row recycled from the expert group does
            // not show it. iv_vip is not touched in this branch.
            childViewHolderExpertAndTopic.layout_expert.setVisibility(View.GONE);
            if(searchExpertActivity.getTopics()!=null&&searchExpertActivity.getTopics().size()>0){
                childViewHolderExpertAndTopic.layout_topic.setVisibility(View.VISIBLE);
                VoiceBean voiceBean = searchExpertActivity.getTopics().get(childPosition);
                childViewHolderExpertAndTopic.topic_title.setText(voiceBean.getTopic());
                System.out.println("voiceBean.getPurchases()=====>>>>>>" + voiceBean.getPurchases());
                // The empty-string concatenation turns the value into text. Passing a bare int to
                // setText would make it look the value up as a string resource id.
                childViewHolderExpertAndTopic.topic_listen.setText("" + voiceBean.getPurchases());
                childViewHolderExpertAndTopic.topic_userName.setText(voiceBean.getNickname());
                childViewHolderExpertAndTopic.topic_userTitle.setText(voiceBean.getTitle());
                // Tags arrive as one comma-separated string, and at most the first two are shown.
                // "a,b,c" fills tag1 with "a" and tag2 with "b" and drops "c". "a" fills tag1 and
                // hides tag2. A value of only commas, such as ",", splits into zero pieces, so the
                // length checks hide both tags.
                if (voiceBean.getTags() != null && !"".equals(voiceBean.getTags())) {
                    String[] tags = voiceBean.getTags().split(",");
                    if (tags.length >= 1) {
                        childViewHolderExpertAndTopic.tv_topic_tag1.setText(tags[0]);
                        childViewHolderExpertAndTopic.tv_topic_tag1.setVisibility(View.VISIBLE);
                    } else {
                        childViewHolderExpertAndTopic.tv_topic_tag1.setVisibility(View.GONE);
                    }
                    if (tags.length >= 2) {
                        childViewHolderExpertAndTopic.tv_topic_tag2.setText(tags[1]);
                        childViewHolderExpertAndTopic.tv_topic_tag2.setVisibility(View.VISIBLE);
                    } else {
                        childViewHolderExpertAndTopic.tv_topic_tag2.setVisibility(View.GONE);
                    }
                } else {
                    childViewHolderExpertAndTopic.tv_topic_tag1.setVisibility(View.GONE);
                    childViewHolderExpertAndTopic.tv_topic_tag2.setVisibility(View.GONE);
                }
                // Loads the topic author's portrait with rounded corners of radius 20, using a
                // colour resource as the placeholder and error image, and caches the original
                // source on disk.
                Glide.with(searchExpertActivity).load(voiceBean.getIcon()).placeholder(R.color.ffe1e1e1).
                        error(R.color.ffe1e1e1).transform(new GlideRoundTransform(searchExpertActivity, 20f)).
                        diskCacheStrategy(DiskCacheStrategy.SOURCE).into(childViewHolderExpertAndTopic.topic_portrait);

            }else {
                childViewHolderExpertAndTopic.layout_topic.setVisibility(View.GONE);
            }

        }

        return convertView;
    }



    /**
     * Returning true lets the list report child clicks for both experts and topics.
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Cached in the header view's tag. linearLayout is the container whose visibility hides or
     * shows the whole header.
     */
    static class GroupViewHolder {
        TextView tvTitle;
        private LinearLayout linearLayout;
    }

    /**
     * Holds views from both halves of item_searchexpert, so one cached holder serves rows of
     * either group. The topic fields use home_item ids from that same layout, and iv_vip is only
     * updated when binding an expert.
     */
    static class ChildViewHolderExpertAndTopic {
        private LinearLayout layout_expert;//专家布局
        private TextView tvTitle;//专家职称
        private TextView tvLine;//分割线
        private TextView tvName;//专家姓名
        private TextView tvNumber;//咨询人数
        private TextView tv_topic;//话题数量
        private ImageView expert_imageView;//专家头像

        private LinearLayout layout_topic;//话题布局
        private TextView topic_title;//话题
        private TextView topic_listen;//收听次数
        private TextView topic_userName;//用户姓名
        private TextView topic_userTitle;//用户简介
        private TextView tv_topic_tag1;//标签1
        private TextView tv_topic_tag2;//标签2
        private ImageView topic_portrait;//用户头像

        private ImageView iv_vip;

    }


}
