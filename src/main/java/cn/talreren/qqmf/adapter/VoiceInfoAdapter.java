/*
 * Backs a two-group expandable list in which group 0 shows voice items and group 1 shows reviews,
 * both read from the owning VoiceInfoActivity whenever a count or row is needed, so the adapter
 * keeps no copy of the data. Child counts, header visibility and child rows all go through
 * getVoiceBeanList and getReviewBeanList, so the activity changes those lists and then notifies
 * the adapter. Every child row inflates one layout holding both a voice section and a comment
 * section, and getChildView hides the section that does not match the group. Review like toggles
 * are decided against the activity's getLikes list and sent back through likeReview or
 * dislikeReview.
 */
package cn.talreren.qqmf.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.talreren.qqmf.R;
import cn.talreren.qqmf.bean.home.ReviewBean;
import cn.talreren.qqmf.bean.home.VoiceBean;
import cn.talreren.qqmf.ui.personcenter.VoiceInfoActivity;
import cn.talreren.qqmf.util.GlideCircleTransform;
import cn.talreren.qqmf.util.GlideRoundTransform;
import cn.talreren.qqmf.util.StringToTime;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

/**
 * The only data held here is the header titles; the activity reference is the source for both
 * groups' rows.
 */
public class VoiceInfoAdapter extends BaseExpandableListAdapter {
    /**
     * Owner screen that supplies the Context for inflation and Glide, both lists, the liked review
     * ids and the consultant name, and that receives like and dislike calls.
     */
    private VoiceInfoActivity voiceInfoActivity;
    /**
     * Header titles indexed by group position; the length of two fixes the group count. The checks
     * below treat position 0 as voices and any other position as reviews.
     */
    public String[] groupStrings = {"你可能感兴趣", "相关评价"};
    public VoiceInfoAdapter(VoiceInfoActivity voiceInfoActivity){
        this.voiceInfoActivity=voiceInfoActivity;
    }
    @Override
    public int getGroupCount() {
        return groupStrings.length;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A null list yields 0 children, so that group expands to nothing.
        if(groupPosition==0){
            if (voiceInfoActivity.getVoiceBeanList()!=null){
                return voiceInfoActivity.getVoiceBeanList().size();
            }
        }else{
            if(voiceInfoActivity.getReviewBeanList()!=null){
                return voiceInfoActivity.getReviewBeanList().size();
            }
        }
        return 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupStrings[groupPosition];
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Uses the same group-to-list mapping as getChildrenCount; when the matching list is null
        // the method reaches the final line and returns the boxed Integer 0.
        if (groupPosition==0){
            if (voiceInfoActivity.getVoiceBeanList()!=null){
                return voiceInfoActivity.getVoiceBeanList().get(childPosition);
            }
        }else{
            if (voiceInfoActivity.getReviewBeanList()!=null){
                return voiceInfoActivity.getReviewBeanList().get(childPosition);
            }
        }
        return 0;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    /**
     * Ids are plain positions, which shift when the activity's lists change, so they are reported
     * as not stable.
     */
    @Override
    public boolean hasStableIds() {
        return false;
    }

    //子项布局类型的总数
    @Override
    public int getChildTypeCount() {
        return 2;
    }

    /**
     * 获取组视图
     * @param groupPosition     组位置
     * @param isExpanded
     * @param convertView
     * @param parent
     * @return
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder groupViewHolder;
        // Header views are inflated and looked up only for a new row; a recycled row carries its
        // holder in the tag set here, so the cast in the else branch relies on every group view
        // coming from this branch.
        if (convertView == null) {
            LayoutInflater mLayoutInflater = (LayoutInflater) voiceInfoActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = mLayoutInflater.inflate(R.layout.group_consultant_text, null);
            groupViewHolder = new GroupViewHolder();
            groupViewHolder.tvTitle = convertView.findViewById(R.id.group_consultant_grouptext);
            groupViewHolder.tvLine = convertView.findViewById(R.id.group_consultant_line);
            groupViewHolder.linearLayout = convertView.findViewById(R.id.group_consultant_text_linearlayout);
            convertView.setTag(groupViewHolder);
        } else {
            groupViewHolder = (GroupViewHolder) convertView.getTag();
        }
        // A header is set to GONE when its list is null or empty, so an empty group shows no title
        // bar; each branch sets visibility explicitly because a recycled header keeps the state it
        // last had.
        if (groupPosition == 0) {
            if (voiceInfoActivity.getVoiceBeanList() != null) {
                if (voiceInfoActivity.getVoiceBeanList().size( ) > 0) {
                    groupViewHolder.linearLayout.setVisibility(View.VISIBLE);
                } else {
                    groupViewHolder.linearLayout.setVisibility(View.GONE);
                }
            } else {
                groupViewHolder.linearLayout.setVisibility(View.GONE);
            }
        } else if (groupPosition == 1) {
            // The review header's divider gets full width and a height of 1 pixel, replacing the
            // size it was inflated with; group 0 does not touch these params.
            groupViewHolder.tvLine.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
            if (voiceInfoActivity.getReviewBeanList() != null) {
                if (voiceInfoActivity.getReviewBeanList().size() > 0) {
                    groupViewHolder.linearLayout.setVisibility(View.VISIBLE);
                } else {
                    groupViewHolder.linearLayout.setVisibility(View.GONE);
                }
            } else {
                groupViewHolder.linearLayout.setVisibility(View.GONE);
            }
        }
        // The title is set for both groups whatever visibility was chosen above.
        groupViewHolder.tvTitle.setText(groupStrings[groupPosition]);
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        System.out.println(groupPosition+"=-=-=-=-=-=-=-----"+childPosition);
        LayoutInflater mLayoutInflater = (LayoutInflater) voiceInfoActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ChildViewHolderVoiceAndExpert childViewHolderVoiceAndExpert;
        // One holder covers both the voice and the comment section of item_voiceinfo, so any
        // recycled child view can serve either group.
        if(convertView==null){
            convertView=mLayoutInflater.inflate(R.layout.item_voiceinfo,null);
            childViewHolderVoiceAndExpert=new ChildViewHolderVoiceAndExpert();
            childViewHolderVoiceAndExpert.layout_comment= convertView.findViewById(R.id.item_voiceinfo_linear_comment);
            childViewHolderVoiceAndExpert.layout_voice= convertView.findViewById(R.id.item_voiceinfo_linear_voice);
            childViewHolderVoiceAndExpert.layout_zan= convertView.findViewById(R.id.item_voiceinfo_linear_likes);
            childViewHolderVoiceAndExpert.tv_voiceTitle= convertView.findViewById(R.id.item_voiceinfo_tv_voice_title);
            childViewHolderVoiceAndExpert.tv_voiceTime= convertView.findViewById(R.id.item_voiceinfo_tv_time);
            childViewHolderVoiceAndExpert.tv_voiceLikes= convertView.findViewById(R.id.item_voiceinfo_tv_likes);
            childViewHolderVoiceAndExpert.tv_voiceListen= convertView.findViewById(R.id.item_voiceinfo_tv_voice_listen);
            childViewHolderVoiceAndExpert.tv_voiceLine= convertView.findViewById(R.id.item_voiceinfo_tv_voice_line);
            childViewHolderVoiceAndExpert.tv_expertName= convertView.findViewById(R.id.item_voiceinfo_tv_expert_name);
            childViewHolderVoiceAndExpert.tv_expertTitle= convertView.findViewById(R.id.item_voiceinfo_tv_expert_title);
            childViewHolderVoiceAndExpert.tv_commentName= convertView.findViewById(R.id.item_voiceinfo_tv_comment_name);
            childViewHolderVoiceAndExpert.tv_commentTitle= convertView.findViewById(R.id.item_voiceinfo_comment_tv_title);
            childViewHolderVoiceAndExpert.tv_commentTime= convertView.findViewById(R.id.item_voiceinfo_tv_comment_time);
            childViewHolderVoiceAndExpert.tv_commentText= convertView.findViewById(R.id.item_voiceinfo_tv_comment_text);
            childViewHolderVoiceAndExpert.tv_commentZan= convertView.findViewById(R.id.item_voiceinfo_tv_comment_zan);
            childViewHolderVoiceAndExpert.tv_commentLine= convertView.findViewById(R.id.item_voiceinfo_tv_comment_line);
            childViewHolderVoiceAndExpert.tv_commentHuifu= convertView.findViewById(R.id.item_voiceinfo_tv_huifu);
            childViewHolderVoiceAndExpert.iv_zan= convertView.findViewById(R.id.item_voiceinfo_iv_likes);
            childViewHolderVoiceAndExpert.iv_vip= convertView.findViewById(R.id.item_voiceinfo_iv_vip);
            childViewHolderVoiceAndExpert.iv_portrait= convertView.findViewById(R.id.item_voiceinfo_iv);
            childViewHolderVoiceAndExpert.comment_imageView= convertView.findViewById(R.id.item_voiceinfo_comment_headimage);
            convertView.setTag(childViewHolderVoiceAndExpert);
        }else{
            childViewHolderVoiceAndExpert= (ChildViewHolderVoiceAndExpert) convertView.getTag();
        }
        // Group 0 shows the voice section and hides the comment section, and the else branch does
        // the reverse; both sections get a visibility on every path because a recycled row may
        // last have served the other group.
        if(groupPosition==0){
            childViewHolderVoiceAndExpert.layout_comment.setVisibility(View.GONE);
            if(voiceInfoActivity.getVoiceBeanList()!=null){
                if(voiceInfoActivity.getVoiceBeanList().size()>0){
                    childViewHolderVoiceAndExpert.layout_voice.setVisibility(View.VISIBLE);
                    // childPosition stays below size() because getChildrenCount reports exactly that size for
                    // this group.
                    VoiceBean voiceBean=voiceInfoActivity.getVoiceBeanList().get(childPosition);
                    childViewHolderVoiceAndExpert.tv_voiceTitle.setText(voiceBean.getTopic());
                    childViewHolderVoiceAndExpert.tv_voiceTime.setText(StringToTime.stringToTimeYearOther(voiceBean.getCreated()));
                    // Likes and purchases are shown as the numbers with a text suffix appended.
                    childViewHolderVoiceAndExpert.tv_voiceLikes.setText(voiceBean.getLikes()+"赞");
                    childViewHolderVoiceAndExpert.tv_voiceListen.setText(voiceBean.getPurchases()+"次播放");
                    childViewHolderVoiceAndExpert.tv_expertName.setText(voiceBean.getNickname());
                    childViewHolderVoiceAndExpert.tv_expertTitle.setText(voiceBean.getTitle());
                    // The portrait loads asynchronously through Glide with GlideRoundTransform
                    // applied; the same image shows while loading and on error, and
                    // DiskCacheStrategy.SOURCE keeps the downloaded source data on disk.
                    Glide.with(voiceInfoActivity).load(voiceBean.getIcon()).
                            placeholder(R.mipmap.my_header_failed).
                            error(R.mipmap.my_header_failed).
                            transform(new GlideRoundTransform(voiceInfoActivity)).
                            diskCacheStrategy(DiskCacheStrategy.SOURCE).
                            into(childViewHolderVoiceAndExpert.iv_portrait);
                    // Only the last voice row hides its divider: with 3 voices, childPosition 2
                    // hides it and positions 0 and 1 show it.
                    if(childPosition==voiceInfoActivity.getVoiceBeanList().size()-1){
                        childViewHolderVoiceAndExpert.tv_voiceLine.setVisibility(View.GONE);
                    }else{
                        childViewHolderVoiceAndExpert.tv_voiceLine.setVisibility(View.VISIBLE);
                    }
                }else{
                    childViewHolderVoiceAndExpert.layout_voice.setVisibility(View.GONE);
                }
            }else{
                childViewHolderVoiceAndExpert.layout_voice.setVisibility(View.GONE);
            }
        }else{
            childViewHolderVoiceAndExpert.layout_voice.setVisibility(View.GONE);
            if(voiceInfoActivity.getReviewBeanList()!=null){
                if(voiceInfoActivity.getReviewBeanList().size()>0){
                    childViewHolderVoiceAndExpert.layout_comment.setVisibility(View.VISIBLE);
                    // Declared final so the click listener below can capture the review bound to
                    // this row.
                    final ReviewBean reviewBean=voiceInfoActivity.getReviewBeanList().get(childPosition);
                    childViewHolderVoiceAndExpert.tv_commentName.setText(reviewBean.getName());
                    // The title view is collapsed for a null or empty title and made visible
                    // otherwise, so a recycled row that hid it shows it again.
                    if(reviewBean.getTitle()==null||"".equals(reviewBean.getTitle())){
                        childViewHolderVoiceAndExpert.tv_commentTitle.setVisibility(View.GONE);
                    }else{
                        childViewHolderVoiceAndExpert.tv_commentTitle.setText(reviewBean.getTitle());
                        childViewHolderVoiceAndExpert.tv_commentTitle.setVisibility(View.VISIBLE);
                    }
                    childViewHolderVoiceAndExpert.tv_commentTitle.setText(reviewBean.getTitle());
                    childViewHolderVoiceAndExpert.tv_commentText.setText(reviewBean.getContent());
                    childViewHolderVoiceAndExpert.tv_commentTime.setText(StringToTime.stringToTimeYearOther(reviewBean.getCreated()));
                    childViewHolderVoiceAndExpert.tv_commentZan.setText(reviewBean.getLikes());
                    // The VIP badge shows for any non-null value other than "0"; both null and "0"
                    // hide it.
                    if (reviewBean.getVip()!=null){
                        if(reviewBean.getVip().equals("0")){
                            childViewHolderVoiceAndExpert.iv_vip.setVisibility(View.GONE);
                        }else{
                            childViewHolderVoiceAndExpert.iv_vip.setVisibility(View.VISIBLE);
                        }
                    }else{
                        childViewHolderVoiceAndExpert.iv_vip.setVisibility(View.GONE);
                    }

                    // The row counts as liked when its review id equals any entry of getLikes;
                    // getLikes must not be null here since size() is called on it directly. Liked
                    // rows get the selected icon and the highlight colour also used by the reply
                    // span, and other rows the default icon and the other colour.
                    boolean isLike=false;
                    if(voiceInfoActivity.getLikes().size()>0){
                        for(int j=0;j<voiceInfoActivity.getLikes().size();j++){
                            if(reviewBean.getReview_id().equals(voiceInfoActivity.getLikes().get(j))){
                                isLike=true;
                            }
                        }
                        if (isLike){
                            childViewHolderVoiceAndExpert.iv_zan.setImageResource(R.mipmap.voiceinfo_zan_selected);
                            childViewHolderVoiceAndExpert.tv_commentZan.setTextColor(0XFFF42C28);
                        }else{
                            childViewHolderVoiceAndExpert.iv_zan.setImageResource(R.mipmap.voiceinfo_zan_default);
                            childViewHolderVoiceAndExpert.tv_commentZan.setTextColor(0XFF999999);
                        }
                    }else{
                        childViewHolderVoiceAndExpert.iv_zan.setImageResource(R.mipmap.voiceinfo_zan_default);
                        childViewHolderVoiceAndExpert.tv_commentZan.setTextColor(0XFF999999);
                    }
                    // A new listener is attached on each bind, so a click acts on the review bound
                    // at that moment rather than one from an earlier use of the recycled view.
                    childViewHolderVoiceAndExpert.layout_zan.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The liked check is rerun at click time against the current getLikes
                            // list, so the toggle follows any change the activity made after the
                            // row was drawn: a matching id calls dislikeReview, and anything else,
                            // including an empty list, calls likeReview.
                            boolean isLike=false;
                            if (voiceInfoActivity.getLikes().size()>0){
                                for(int j=0;j<voiceInfoActivity.getLikes().size();j++){
                                    if(reviewBean.getReview_id().equals(voiceInfoActivity.getLikes().get(j))){
                                        isLike=true;
                                    }
                                }
                                if (isLike){
                                    voiceInfoActivity.dislikeReview(reviewBean.getReview_id());
                                }else{
                                    voiceInfoActivity.likeReview(reviewBean.getReview_id());
                                }
                            }else{
                                voiceInfoActivity.likeReview(reviewBean.getReview_id());
                            }
                        }
                    });
                    // The reply line shows only for a non-empty reply, and its text is set only
                    // when getConsultantName is non-null, which getReplyText needs for the name
                    // length.
                    if(reviewBean.getReply() == null||"".equals(reviewBean.getReply())){
                        childViewHolderVoiceAndExpert.tv_commentHuifu.setVisibility(View.GONE);
                    }else{
                        childViewHolderVoiceAndExpert.tv_commentHuifu.setVisibility(View.VISIBLE);
                        if(voiceInfoActivity.getConsultantName()!=null) {
                            childViewHolderVoiceAndExpert.tv_commentHuifu.setText(getReplyText(voiceInfoActivity.getConsultantName(),reviewBean.getReply()));
                        }
                    }
                    // The reviewer image loads the same way as the voice portrait but with
                    // GlideCircleTransform applied.
                    Glide.with(voiceInfoActivity).load(reviewBean.getIcon()).
                            placeholder(R.mipmap.my_header_failed).
                            error(R.mipmap.my_header_failed).
                            transform(new GlideCircleTransform(voiceInfoActivity)).
                            diskCacheStrategy(DiskCacheStrategy.SOURCE).
                            into(childViewHolderVoiceAndExpert.comment_imageView);
                    // As with voices, only the last review row hides its divider line.
                    if(childPosition==voiceInfoActivity.getReviewBeanList().size()-1){
                        childViewHolderVoiceAndExpert.tv_commentLine.setVisibility(View.GONE);
                    }else{
                        childViewHolderVoiceAndExpert.tv_commentLine.setVisibility(View.VISIBLE);
                    }
                }else{
                    childViewHolderVoiceAndExpert.layout_comment.setVisibility(View.GONE);
                }
            }else{
                childViewHolderVoiceAndExpert.layout_comment.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
    /**
     * Span used for the name prefix of a reply; updateDrawState applies the highlight colour and
     * turns off the underline that ClickableSpan draws by default.
     */
    class Clickable extends ClickableSpan{

        @Override
        public void onClick(View view) {
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(0XFFF42C28);
            ds.setUnderlineText(false);
        }
    }
    /**
     * Builds "name:reply" and spans the name plus the colon. For example, user_name "ab" and text
     * "ok" give "ab:ok" with the span over indices 0 to 3, which is "ab:".
     * SPAN_INCLUSIVE_EXCLUSIVE lets text inserted at the start join the span but not text inserted
     * at its end.
     */
    private SpannableString getReplyText(String user_name,String text){
        String total = user_name + ":" + text;
        SpannableString spanableInfo = new SpannableString(total);
        int start = 0;
        int end = user_name.length() + 1;//1代表冒号
        spanableInfo.setSpan(new Clickable(),start,end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return spanableInfo;
    }
    /**
     * Header views cached in the row's tag so a recycled header skips findViewById.
     */
    static class GroupViewHolder {
        private TextView tvTitle, tvLine;
        private LinearLayout linearLayout;
    }
    /**
     * Views of both child sections cached in the tag, shared by voice and review rows.
     */
    static class ChildViewHolderVoiceAndExpert {
        private LinearLayout layout_voice,layout_comment,layout_zan;
        private TextView tv_voiceTime,tv_commentTitle,tv_voiceTitle, tv_voiceLikes,tv_voiceListen,tv_voiceLine,tv_expertName,tv_expertTitle,tv_commentName,tv_commentTime,tv_commentText,tv_commentZan,tv_commentLine,tv_commentHuifu;
        private ImageView iv_portrait,comment_imageView,iv_zan,iv_vip;
    }
}
