/*
 * Binds review rows for a bargain detail activity, reading that activity's review list and its
 * list of liked review ids on every call. Each row shows author, optional title, content,
 * formatted creation time, like count, a circular avatar and a vip badge, and the like icon and
 * count colour show whether the review's id is in the liked list. Tapping the like area checks
 * that list again at tap time and calls the activity's dislikeReview or likeReview, so updating
 * the list and redrawing rows is left to the activity.
 */
package cn.talreren.qqmf.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.talreren.qqmf.R;
import cn.talreren.qqmf.bean.home.ReviewBean;
import cn.talreren.qqmf.ui.personcenter.BargainInfoActivity;
import cn.talreren.qqmf.util.GlideCircleTransform;
import cn.talreren.qqmf.util.StringToTime;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zhy.autolayout.utils.AutoUtils;

public class BargainInfoAdapter extends BaseAdapter {

    private BargainInfoActivity bargainInfoActivity;

    public BargainInfoAdapter(BargainInfoActivity bargainInfoActivity) {
        this.bargainInfoActivity = bargainInfoActivity;
    }

    @Override
    public int getCount() {
        // The count reads the activity's review list directly, so the list must be non-null here
        // even though getView checks it for null later.
        return bargainInfoActivity.getReviewBeanList().size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A new row is inflated and its children cached once; reused rows only fetch the holder
        // from the tag.
        if (null == convertView) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(bargainInfoActivity, R.layout.item_bargaininfo, null);
            viewHolder.layout_zan = convertView
                    .findViewById(R.id.item_bargaininfo_linear_likes);
            viewHolder.tv_commentName = convertView
                    .findViewById(R.id.item_bargaininfo_tv_comment_name);
            viewHolder.tv_commentTitle = convertView
                    .findViewById(R.id.item_bargaininfo_comment_tv_title);
            viewHolder.tv_commentTime = convertView
                    .findViewById(R.id.item_bargaininfo_tv_comment_time);
            viewHolder.tv_commentText = convertView
                    .findViewById(R.id.item_bargaininfo_tv_comment_text);
            viewHolder.tv_commentZan = convertView
                    .findViewById(R.id.item_bargaininfo_tv_comment_zan);
            viewHolder.comment_imageView = convertView
                    .findViewById(R.id.item_bargaininfo_comment_headimage);
            viewHolder.iv_zan = convertView
                    .findViewById(R.id.item_bargaininfo_iv_likes);
            viewHolder.iv_commentVip = convertView
                    .findViewById(R.id.item_bargaininfo_iv_vip);
            AutoUtils.autoSize(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // With an empty list getCount is 0 and no row is requested, so this guard only skips
        // binding; a row that passes it is always filled from the entry at its position.
        if (bargainInfoActivity.getReviewBeanList() != null && bargainInfoActivity.getReviewBeanList().size() > 0) {
            final ReviewBean reviewBean = bargainInfoActivity.getReviewBeanList().get(position);
            viewHolder.tv_commentName.setText(reviewBean.getName());
            // The title is hidden when null or empty, and visibility is set in both branches so a
            // recycled row never keeps a previous review's title.
            if (reviewBean.getTitle() != null && !"".equals(reviewBean.getTitle())) {
                viewHolder.tv_commentTitle.setText(reviewBean.getTitle());
                viewHolder.tv_commentTitle.setVisibility(View.VISIBLE);
            } else {
                viewHolder.tv_commentTitle.setVisibility(View.GONE);
            }
            viewHolder.tv_commentText.setText(reviewBean.getContent());
            // The raw created value is turned into display text by StringToTime before it is
            // shown.
            viewHolder.tv_commentTime.setText(StringToTime.stringToTimeYearOther(reviewBean.getCreated()));
            viewHolder.tv_commentZan.setText(reviewBean.getLikes());
            // The avatar is cropped to a circle, with the default header image used while loading
            // and on failure.
            Glide.with(bargainInfoActivity).load(reviewBean.getIcon()).
                    placeholder(R.mipmap.my_header_failed).
                    error(R.mipmap.my_header_failed).
                    transform(new GlideCircleTransform(bargainInfoActivity)).
                    diskCacheStrategy(DiskCacheStrategy.SOURCE).
                    into(viewHolder.comment_imageView);

            //处理vip的显示
            if (reviewBean.getVip() != null) {
                // Any vip value other than "0" shows the badge; for example "1" shows it, while
                // "0" or null hides it.
                if (!reviewBean.getVip().equals("0")) {
                    viewHolder.iv_commentVip.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.iv_commentVip.setVisibility(View.GONE);
                }
            } else {
                viewHolder.iv_commentVip.setVisibility(View.GONE);
            }
            // The liked state is a linear scan of the activity's liked ids; with likes ["5","9"]
            // and review id "9" the match sets isLike, giving the selected icon and red count
            // 0xfff42c28, otherwise the default icon and grey 0xff999999.
            boolean isLike = false;
            /*添加是否like的交互*/
            if (bargainInfoActivity.getLikes().size() > 0) {
                for (int i = 0; i < bargainInfoActivity.getLikes().size(); i++) {
                    if (reviewBean.getReview_id().equals(bargainInfoActivity.getLikes().get(i))) {
                        isLike = true;
                    }
                }
                if (isLike) {
                    viewHolder.iv_zan.setImageResource(R.mipmap.voiceinfo_zan_selected);
                    viewHolder.tv_commentZan.setTextColor(0xfff42c28);
                } else {
                    viewHolder.iv_zan.setImageResource(R.mipmap.voiceinfo_zan_default);
                    viewHolder.tv_commentZan.setTextColor(0xff999999);
                }
            } else {
                viewHolder.iv_zan.setImageResource(R.mipmap.voiceinfo_zan_default);
                viewHolder.tv_commentZan.setTextColor(0xff999999);
            }

            /*点赞or取消点赞功能*/
            viewHolder.layout_zan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    boolean isLike = false;
                    if (bargainInfoActivity.getLikes().size() > 0) {
                        for (int i = 0; i < bargainInfoActivity.getLikes().size(); i++) {
                            if (reviewBean.getReview_id().equals(bargainInfoActivity.getLikes().get(i))) {
                                isLike = true;
                            }
                        }
                        if (isLike) {
                            // A review already in the liked list is unliked; one not found,
                            // including when the list is empty, is liked.
                            bargainInfoActivity.dislikeReview(reviewBean.getReview_id());
                        } else {
                            bargainInfoActivity.likeReview(reviewBean.getReview_id());
                        }
                    } else {
                        bargainInfoActivity.likeReview(reviewBean.getReview_id());
                    }

                }
            });
        }
        return convertView;
    }

    /**
     * Caches the row's child views so reuse avoids findViewById.
     */
    class ViewHolder {

        private LinearLayout layout_zan;
        private TextView tv_commentName;
        private TextView tv_commentTitle;
        private TextView tv_commentTime;
        private TextView tv_commentText;
        private TextView tv_commentZan;

        private ImageView comment_imageView;
        private ImageView iv_zan;
        private ImageView iv_commentVip;
    }
}
