/*
 * Fills a list of consultant rows by reading the fragment's consultant list on every call instead
 * of keeping its own copy, so the row count and contents follow whatever that list holds when the
 * list view refreshes. Each row view is inflated once, its child views are cached in a ViewHolder
 * stored as the view's tag, and the row is rebound whenever it is reused. A row shows the
 * consultant's name, title, city, order and review counts, average score and rounded photo, and
 * its call icon opens the dialer for that consultant's number.
 */
package cn.talreren.qqmf.adapter;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.talreren.qqmf.R;
import cn.talreren.qqmf.bean.home.ConsultantBean;
import cn.talreren.qqmf.ui.personcenter.fragment.BargainFragment;
import cn.talreren.qqmf.util.GlideRoundTransform;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zhy.autolayout.utils.AutoUtils;

public class BargainAdapter extends BaseAdapter {

    private BargainFragment bargainFragment;

    public BargainAdapter(BargainFragment bargainFragment) {
        this.bargainFragment = bargainFragment;
    }

    @Override
    public int getCount() {
        // The count comes live from the fragment's list, so that list must be non-null whenever
        // the list view asks for it.
        return bargainFragment.getConsultantBeanList().size();
    }

    @Override
    public Object getItem(int position) {
        // No item or stable id is exposed; getView reads the fragment's list by position instead.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A null convertView means a new row: inflate it and look up its children once, so later
        // reuse only costs a getTag call.
        if (null == convertView) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(bargainFragment.getActivity(), R.layout.item_bargain, null);
            viewHolder.tv_city = convertView
                    .findViewById(R.id.item_bargain_tv_city);
            viewHolder.tv_name = convertView
                    .findViewById(R.id.item_bargain_tv_name);
            viewHolder.tv_title = convertView
                    .findViewById(R.id.item_bargain_tv_title);
            viewHolder.tv_orderNumber = convertView
                    .findViewById(R.id.item_bargain_tv_ordernumber);
            viewHolder.tv_commentNumber = convertView
                    .findViewById(R.id.item_bargain_tv_comment);
            viewHolder.tv_money = convertView
                    .findViewById(R.id.item_bargain_tv_money);
            viewHolder.imageView = convertView
                    .findViewById(R.id.item_bargain_iv_photo);
            viewHolder.iv_phone = convertView
                    .findViewById(R.id.item_bargain_iv_call);
            viewHolder.frameLayout = convertView
                    .findViewById(R.id.item_bargain_frame);
            // Scaling is applied only to freshly inflated views; recycled views were already
            // scaled when first created.
            AutoUtils.autoSize(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The position is assumed to lie within the list, since getCount reports the same list's
        // size.
        final ConsultantBean consultantBean = bargainFragment.getConsultantBeanList().get(position);
        // A row is collapsed when its entry is null, its nickname is null or the nickname equals
        // one fixed sentinel text; such entries still count in getCount, so they take a position
        // but show nothing.
        if (consultantBean != null && consultantBean.getNickname() != null && !consultantBean.getNickname().equals("其实没有什么") ) {
            viewHolder.frameLayout.setVisibility(View.VISIBLE);
            viewHolder.tv_name.setText(consultantBean.getNickname());
            viewHolder.tv_title.setText(consultantBean.getTitle());
            viewHolder.tv_city.setText(consultantBean.getCity());
            viewHolder.tv_orderNumber.setText("砍价单数  " + consultantBean.getOrders());
            viewHolder.tv_commentNumber.setText("评价条数  " + consultantBean.getReview_count());
            viewHolder.tv_money.setText("平均多砍(万)  " + consultantBean.getAverage_score());
            // The photo loads with a grey colour as placeholder and error image, corners rounded
            // by GlideRoundTransform with 20, and the source data kept in Glide's disk cache.
            Glide.with(bargainFragment.getActivity()).load(consultantBean.getPhoto()).
                    placeholder(R.color.ffe1e1e1).
                    error(R.color.ffe1e1e1).
                    transform(new GlideRoundTransform(bargainFragment.getActivity(), 20)).
                    diskCacheStrategy(DiskCacheStrategy.SOURCE).
                    into(viewHolder.imageView);
            // The listener is replaced on every bind, so a recycled row dials the consultant it
            // currently shows, captured through the final consultantBean.
            viewHolder.iv_phone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + consultantBean.getMobile()));
                    // The dial intent is marked to start in a new task.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    bargainFragment.startActivity(intent);
                }
            });
        } else {
            // Both branches set the visibility, so a recycled row that was hidden for one entry
            // becomes visible again for a valid one.
            viewHolder.frameLayout.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Caches the row's child views so getView skips findViewById on reuse.
     */
    class ViewHolder {

        private TextView tv_name;
        private TextView tv_city;
        private TextView tv_title;
        private TextView tv_orderNumber;
        private TextView tv_commentNumber;
        private TextView tv_money;
        private ImageView imageView;
        private ImageView iv_phone;

        private FrameLayout frameLayout;
    }
}
