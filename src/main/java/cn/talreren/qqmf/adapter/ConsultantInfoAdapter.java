/*
 * Shows a consultant's detail page as an expandable list with three fixed groups: voice items
 * (group 0), reviews (group 1) and other consultants (every other index). The adapter keeps no
 * data of its own. Each count, item and bind call reads the current lists straight from the
 * hosting ConsultantInfoActivity, along with the list of liked review ids from getLikes(). Every
 * child row uses one layout that holds a voice section, a comment section and an expert section,
 * and each bind shows one section and hides the other two. Tapping a review's like area calls back
 * into the activity's likeReview or dislikeReview.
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
import cn.talreren.qqmf.bean.home.ReviewBean;
import cn.talreren.qqmf.bean.home.VoiceBean;
import cn.talreren.qqmf.ui.personcenter.ConsultantInfoActivity;
import cn.talreren.qqmf.util.DataUtil;
import cn.talreren.qqmf.util.GlideCircleTransform;
import cn.talreren.qqmf.util.StringToTime;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

/**
 * Group headers and child rows are both recycled through view holders kept in each row's tag, so
 * every bind must set visibility and state explicitly rather than rely on what the row showed
 * before.
 */
public class ConsultantInfoAdapter extends BaseExpandableListAdapter{

    /**
     * The array length fixes the group count at three. Its index order must match the branches in
     * getChildrenCount, getChild, getGroupView and getChildView, which all treat 0 as voice, 1 as
     * reviews and anything else as consultants.
     */
    public String[] groupStrings = {"值得一听", "相关评价", "你可能感兴趣"};
    /**
     * Sole data source; every list is fetched from here on each call, so whatever the activity's
     * getters return at that moment is what the list shows.
     */
    private ConsultantInfoActivity consultantInfoActivity;
    public ConsultantInfoAdapter( ConsultantInfoActivity consultantInfoActivity) {
        this.consultantInfoActivity = consultantInfoActivity;
    }

    @Override
    public int getGroupCount() {
        // Always three, even when a group's list is empty; getGroupView hides the header of an
        // empty group instead of dropping the group.
        return groupStrings.length;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // size() is called on the returned list directly, so each of the three lists must be
        // non-null whenever the list view asks for counts.
        if(groupPosition==0){
            return consultantInfoActivity.getVoiceBeanList().size();
        }else if(groupPosition==1){
            return consultantInfoActivity.getReviewBeanList().size();
        }else{
            return consultantInfoActivity.getConsultantBeanList().size();
        }
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupStrings[groupPosition];
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        if(groupPosition==0){
            // childPosition is assumed to be below the current size of the matching list, as
            // reported by getChildrenCount.
            return consultantInfoActivity.getVoiceBeanList().get(childPosition);
        }else if(groupPosition==1){
            return consultantInfoActivity.getReviewBeanList().get(childPosition);
        }else{
            return consultantInfoActivity.getConsultantBeanList().get(childPosition);
        }
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, so children in different groups share ids such as 0; returning
        // false from hasStableIds keeps the list view from treating them as unique.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }
    /**
     * Caches the title, divider and container views of a header row so a recycled header skips the
     * findViewById lookups.
     */
    static class GroupViewHolder{
        private TextView tvTitle;
        private TextView tvLine;
        private LinearLayout linearLayout;
    }
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder holder;
        if (convertView == null) {
            // Inflation happens only when no recycled header is offered; the holder stored with
            // setTag is what the else branch reads back.
            LayoutInflater layoutInflater = (LayoutInflater) consultantInfoActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(R.layout.group_consultant_text, null);

		//获得布局文件中的ui部件
            holder = new GroupViewHolder();
            holder.tvTitle = convertView.findViewById(R.id.group_consultant_grouptext);
            holder.tvLine = convertView.findViewById(R.id.group_consultant_line);
            holder.linearLayout = convertView.findViewById(R.id.group_consultant_text_linearlayout);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }
        // Divider params are rebuilt on every bind because a recycled header may have come from
        // another group. Groups 0 and 2 get a 1-pixel line with 30-pixel side margins, and group 1
        // gets a full-width line with no margins.
        if(groupPosition==0){
            LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
            linearParams.setMargins(30,0,30,0);
            holder.tvLine.setLayoutParams(linearParams);
            // The whole header container is hidden when the group's list is null or empty, so an
            // empty group shows no title or divider while still counting as a group.
            if(consultantInfoActivity.getVoiceBeanList()!=null&&consultantInfoActivity.getVoiceBeanList().size()>0){
                holder.linearLayout.setVisibility(View.VISIBLE);
            }else{
                holder.linearLayout.setVisibility(View.GONE);
            }
        }else if(groupPosition==1){
            LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
            holder.tvLine.setLayoutParams(linearParams);
            if(consultantInfoActivity.getReviewBeanList()!=null&&consultantInfoActivity.getReviewBeanList().size()>0){
                holder.linearLayout.setVisibility(View.VISIBLE);
            }else{
                holder.linearLayout.setVisibility(View.GONE);
            }
        }else{
            LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
            linearParams.setMargins(30,0,30,0);
            holder.tvLine.setLayoutParams(linearParams);
            if(consultantInfoActivity.getConsultantBeanList()!=null&&consultantInfoActivity.getConsultantBeanList().size()>0){
                holder.linearLayout.setVisibility(View.VISIBLE);
            }else{
                holder.linearLayout.setVisibility(View.GONE);
            }
        }
        // The title comes from groupStrings by index and is set after the per-group branch, so
        // recycled headers always get the right text.
        holder.tvTitle.setText(groupStrings[groupPosition]);
        return convertView;
    }

    @Override
    public int getChildTypeCount() {
        return 2;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        System.out.println(groupPosition+"=-=-=-=-=-=-=-----"+childPosition);
        ChildViewHolderVoiceAndExpert holder;
        // Every child, whatever its group, is built from the same item layout. This lets a row
        // recycled from one group be rebound for another, provided the branches below hide the two
        // unused sections.
        LayoutInflater layoutInflater =(LayoutInflater) consultantInfoActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if(convertView==null){
            // The holder collects the views of all three sections at once, since any of them may
            // be needed when this row is later rebound for a different group.
            convertView =layoutInflater.inflate(R.layout.item_consultantinfo, null);
            holder = new ChildViewHolderVoiceAndExpert();
            holder.layout_expert= convertView.findViewById(R.id.item_consultantinfo_linear_expert);
            holder.layout_comment= convertView.findViewById(R.id.item_consultantinfo_linear_comment);
            holder.layout_voice= convertView.findViewById(R.id.item_consultantinfo_linear_voice);
            holder.tv_voiceTitle = convertView.findViewById(R.id.item_consultantinfo_tv_voice_title);
            holder.tv_voiceTime = convertView.findViewById(R.id.item_consultantinfo_tv_time);
            holder.tv_voiceLikes = convertView.findViewById(R.id.item_consultantinfo_tv_likes);
            holder.tv_expertName = convertView.findViewById(R.id.item_consultantinfo_tv_expert_name);
            holder.tv_commentName= convertView.findViewById(R.id.item_consultantinfo_tv_comment_name);
            holder.tv_expertTitle= convertView.findViewById(R.id.item_consultantinfo_expert_tv_title);
            holder.tv_commentTitle = convertView.findViewById(R.id.item_consultantinfo_comment_tv_title);
            holder.tv_commentTime = convertView.findViewById(R.id.item_consultantinfo_tv_comment_time);
            holder.tv_commentText = convertView.findViewById(R.id.item_consultantinfo_tv_comment_text);
            holder.tv_commentZan = convertView.findViewById(R.id.item_consultantinfo_tv_comment_zan);
            holder.tv_commentLine= convertView.findViewById(R.id.item_consultantinfo_tv_comment_line);
            holder.tv_voiceListen= convertView.findViewById(R.id.item_consultantinfo_tv_voice_listen);
            holder.tv_voiceLength= convertView.findViewById(R.id.item_consultantinfo_tv_voicelength);
            holder.tv_expertListen = convertView.findViewById(R.id.item_consultantinfo_tv_expert_listen);
            holder.tv_voiceLine = convertView.findViewById(R.id.item_consultantinfo_tv_voice_line);
            holder.tv_expertLine = convertView.findViewById(R.id.item_consultantinfo_tv_expert_line);
            holder.tv_tag1 = convertView.findViewById(R.id.item_consultantinfo_tv_tag);
            holder.tv_tag2 = convertView.findViewById(R.id.item_consultantinfo_tv_tag1);
            holder.tv_tag3 = convertView.findViewById(R.id.item_consultantinfo_tv_tag2);
            holder.expert_imageView = convertView.findViewById(R.id.item_consultantinfo_headimage);
            holder.comment_imageView = convertView.findViewById(R.id.item_consultantinfo_comment_headimage);
            holder.iv_zan = convertView.findViewById(R.id.item_consultantinfo_iv_likes);
            holder.iv_commentVip = convertView.findViewById(R.id.item_consultantinfo_iv_comment_vip);
            holder.iv_expertVip = convertView.findViewById(R.id.item_consultantinfo_iv_expertvip);
            holder.layout_zan = convertView.findViewById(R.id.item_consultantinfo_linear_likes);
            convertView.setTag(holder);
        }else{
            holder = (ChildViewHolderVoiceAndExpert)convertView.getTag();
        }

        // Voice branch: it hides the comment and expert sections first, then fills the voice
        // section from the item at childPosition.
        if(groupPosition==0){
            holder.layout_comment.setVisibility(View.GONE);
            holder.layout_expert.setVisibility(View.GONE);
            if(consultantInfoActivity.getVoiceBeanList().size()>0){
                holder.layout_voice.setVisibility(View.VISIBLE);
                VoiceBean voiceBean = consultantInfoActivity.getVoiceBeanList().get(childPosition);
                holder.tv_voiceTitle.setText(voiceBean.getTopic());
                holder.tv_voiceTime.setText(StringToTime.stringToTimeYearOther(voiceBean.getCreated()));
                // String concatenation turns the counts into text, which keeps setText from
                // reading a bare int as a resource id.
                holder.tv_voiceListen.setText(""+voiceBean.getPurchases());
                holder.tv_voiceLikes.setText(""+voiceBean.getLikes());
                // The length is parsed with Integer.parseInt, so a null or non-integer length
                // throws NumberFormatException while the row is being bound.
                holder.tv_voiceLength.setText("" + DataUtil.getTime(Integer.parseInt(voiceBean.getLength())));
                // Only the last child hides its divider. For example, with four voice items,
                // childPosition 3 hides the line and positions 0 to 2 show it. The visible case is
                // set explicitly to undo a hidden line on a recycled row.
                if(childPosition==consultantInfoActivity.getVoiceBeanList().size()-1){
                    holder.tv_voiceLine.setVisibility(View.GONE);
                }else{
                    holder.tv_voiceLine.setVisibility(View.VISIBLE);
                }
            }else{
                holder.layout_voice.setVisibility(View.GONE);
            }
        }else if(groupPosition==1){
            holder.layout_voice.setVisibility(View.GONE);
            holder.layout_expert.setVisibility(View.GONE);
            if(consultantInfoActivity.getReviewBeanList()!=null&&consultantInfoActivity.getReviewBeanList().size()>0){
                holder.layout_comment.setVisibility(View.VISIBLE);
                // Declared final so the click listener below can capture the review this row was
                // bound to.
                final ReviewBean reviewBean = consultantInfoActivity.getReviewBeanList().get(childPosition);
                holder.tv_commentName.setText(reviewBean.getName());
                // A null or empty title hides the title view. Otherwise the view is shown again,
                // since a recycled row may have had it hidden.
                if(reviewBean.getTitle()==null||"".equals(reviewBean.getTitle())){
                    holder.tv_commentTitle.setVisibility(View.GONE);
                }else{
                    holder.tv_commentTitle.setText(reviewBean.getTitle());
                    holder.tv_commentTitle.setVisibility(View.VISIBLE);
                }


                holder.tv_commentText.setText(reviewBean.getContent());
                holder.tv_commentTime.setText(StringToTime.stringToTimeYearOther(reviewBean.getCreated()));
                holder.tv_commentZan.setText(reviewBean.getLikes());

                // Loads the reviewer's avatar cropped to a circle. The same drawable serves as
                // placeholder while loading and as fallback on failure, and the source data is
                // cached on disk.
                Glide.with(consultantInfoActivity).load(reviewBean.getIcon())
                        .placeholder(R.mipmap.my_header_failed)
                        .error(R.mipmap.my_header_failed)
                        .transform(new GlideCircleTransform(consultantInfoActivity))
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .into(holder.comment_imageView);
                // The VIP badge is shown for any non-null value other than "0", such as "1" or
                // "2"; null and "0" both hide it.
                if(reviewBean.getVip()!=null){
                    if(!reviewBean.getVip().equals("0")){
                        holder.iv_commentVip.setVisibility(View.VISIBLE);
                    }else{
                        holder.iv_commentVip.setVisibility(View.GONE);
                    }
                }else{
                    holder.iv_commentVip.setVisibility(View.GONE);
                }

                if(childPosition==consultantInfoActivity.getReviewBeanList().size()-1){
                    holder.tv_commentLine.setVisibility(View.GONE);
                }else{
                    holder.tv_commentLine.setVisibility(View.VISIBLE);
                }

                // Liked state is found by scanning every id in the activity's getLikes() for this
                // review's id. There is no early exit, and equals is called on the review id, so
                // that id must be non-null.
                boolean isLike=false;
                if(consultantInfoActivity.getLikes().size()>0){
                    for(int i=0;i<consultantInfoActivity.getLikes().size();i++){
                        if(reviewBean.getReview_id().equals(consultantInfoActivity.getLikes().get(i))){
                            isLike=true;
                        }
                    }
                    // Liked and unliked rows differ in both the icon and the count's text colour.
                    // Both are set in every case, including an empty likes list, so recycled rows
                    // never keep the previous review's state.
                    if(isLike){
                        holder.iv_zan.setImageResource(R.mipmap.voiceinfo_zan_selected);
                        holder.tv_commentZan.setTextColor(0xfff42c28);

                    }else{
                        holder.iv_zan.setImageResource(R.mipmap.voiceinfo_zan_default);
                        holder.tv_commentZan.setTextColor(0xff999999);
                    }
                }else{
                    holder.iv_zan.setImageResource(R.mipmap.voiceinfo_zan_default);
                    holder.tv_commentZan.setTextColor(0xff999999);
                }
                // A new listener is attached on each bind, so a recycled row always acts on the
                // review it currently shows, not the one it was built for.
                holder.layout_zan.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Liked state is scanned again at click time instead of reusing the value
                        // from bind, so a change to getLikes() since the row was drawn decides
                        // between like and unlike. The adapter itself does not change the icon or
                        // count here.
                        boolean isLike = false;
                        if(consultantInfoActivity.getLikes().size()>0){
                            for(int i=0;i<consultantInfoActivity.getLikes().size();i++){

                                if(reviewBean.getReview_id().equals(consultantInfoActivity.getLikes().get(i))){
                                    isLike=true;
                                }
                            }
                            if(isLike){
                                //取消点赞
                                consultantInfoActivity.dislikeReview(reviewBean.getReview_id());
                            }else{
                                //点赞
                                consultantInfoActivity.likeReview(reviewBean.getReview_id());
                            }
                        }else{
                            // With no liked ids at all, the review cannot be liked yet, so the tap
                            // always counts as a like.
                            consultantInfoActivity.likeReview(reviewBean.getReview_id());
                        }
                    }
                });
            }else{
                holder.layout_comment.setVisibility(View.GONE);
            }


        }else{
            // Consultant branch, used for group 2 and any other index above 1.
            holder.layout_voice.setVisibility(View.GONE);
            holder.layout_comment.setVisibility(View.GONE);
            if(consultantInfoActivity.getConsultantBeanList()!=null&&consultantInfoActivity.getConsultantBeanList().size()>0){
                holder.layout_expert.setVisibility(View.VISIBLE);
                ConsultantBean consultantBean = consultantInfoActivity.getConsultantBeanList().get(childPosition);
                holder.tv_expertName.setText(consultantBean.getNickname());
                holder.tv_expertTitle.setText(consultantBean.getTitle());
                // The serve count is joined to a fixed suffix to form the line about past
                // consultations.
                holder.tv_expertListen.setText(consultantBean.getServes()+"人咨询过");

                Glide.with(consultantInfoActivity)
                        .load(consultantBean.getIcon())
                        .placeholder(R.mipmap.my_header_failed)
                        .error(R.mipmap.my_header_failed)
                        .transform(new GlideCircleTransform(consultantInfoActivity))
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .into(holder.expert_imageView);
                // Tags are split on commas and getTags() must be non-null. For example, "a,b"
                // gives two elements: tag1 and tag2 are shown with "a" and "b", and tag3 is
                // hidden. Tags beyond the third are never shown, and an empty tags string yields
                // one empty element, so tag1 shows with blank text.
                String[] tags = consultantBean.getTags().split(",");

                if(tags!=null&&tags.length>0){
                    if(tags.length>=1){
                        holder.tv_tag1.setVisibility(View.VISIBLE);
                        holder.tv_tag1.setText(tags[0]);
                    }else{
                        holder.tv_tag1.setVisibility(View.GONE);
                    }
                    if(tags.length>=2){
                        holder.tv_tag2.setVisibility(View.VISIBLE);
                        holder.tv_tag2.setText(tags[1]);
                    }else{
                        holder.tv_tag2.setVisibility(View.GONE);
                    }
                    if(tags.length>=3){
                        holder.tv_tag3.setVisibility(View.VISIBLE);
                        holder.tv_tag3.setText(tags[2]);
                    }else{
                        holder.tv_tag3.setVisibility(View.GONE);
                    }

                }else{
                    holder.tv_tag1.setVisibility(View.GONE);
                    holder.tv_tag2.setVisibility(View.GONE);
                    holder.tv_tag3.setVisibility(View.GONE);
                }
                // Same badge rule as reviews: shown for any non-null value other than "0".
                if(consultantBean.getVip()!=null){
                    if(!consultantBean.getVip().equals("0")){
                        holder.iv_expertVip.setVisibility(View.VISIBLE);
                    }else{
                        holder.iv_expertVip.setVisibility(View.GONE);
                    }
                }else{
                    holder.iv_expertVip.setVisibility(View.GONE);
                }
                // As with the other groups, only the last consultant row hides its divider, and
                // every other row sets it visible again.
                if(childPosition==consultantInfoActivity.getConsultantBeanList().size()-1){
                    holder.tv_expertLine.setVisibility(View.GONE);
                }else{
                    holder.tv_expertLine.setVisibility(View.VISIBLE);
                }
            }else{
                holder.layout_expert.setVisibility(View.GONE);
            }
        }

        return convertView;

    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true for every child lets the list view deliver child click events for all
        // three groups.
        return true;
    }
    /**
     * Holds the views of all three child sections together, because every child row shares one
     * layout and only visibility decides which section appears.
     */
    static class ChildViewHolderVoiceAndExpert{
        private ImageView expert_imageView;
        private ImageView comment_imageView;
        private ImageView iv_zan;
        private ImageView iv_commentVip;
        private ImageView iv_expertVip;
        private TextView tv_tag1;
        private TextView tv_tag2;
        private TextView tv_tag3;
        private LinearLayout layout_voice;
        private LinearLayout layout_expert;
        private LinearLayout layout_comment;
        private LinearLayout layout_zan;
        private TextView tv_voiceTitle;
        private TextView tv_voiceListen;
        private TextView tv_voiceTime;
        private TextView tv_voiceLikes;
        private TextView tv_expertName;
        private TextView tv_expertTitle;
        private TextView tv_commentName;
        private TextView tv_commentTitle;
        private TextView tv_commentTime;
        private TextView tv_commentText;
        private TextView tv_commentZan;
        private TextView tv_commentLine;
        private TextView tv_voiceLength;
        private TextView tv_expertListen;
        private TextView tv_voiceLine;
        private TextView tv_expertLine;
    }



}
