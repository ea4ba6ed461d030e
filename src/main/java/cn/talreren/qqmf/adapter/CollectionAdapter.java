/*
 * Shows the activity's favourite consultants as rows, reading getFavourites on every call instead
 * of keeping a copy. Each row holds nickname, title, brief, serve count, a rounded portrait and up
 * to three tag labels split from a comma-separated tags string. The divider under a row is hidden
 * on the last row only. Row views are inflated once and rebound through a holder stored as the
 * view's tag.
 */
package cn.talreren.qqmf.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.talreren.qqmf.R;
import cn.talreren.qqmf.bean.home.ConsultantBean;
import cn.talreren.qqmf.ui.personcenter.CollectionActivity;
import cn.talreren.qqmf.util.GlideRoundTransform;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zhy.autolayout.utils.AutoUtils;

public class CollectionAdapter extends BaseAdapter{

    private CollectionActivity collectionActivity;

    public CollectionAdapter(CollectionActivity collectionActivity) {
        this.collectionActivity = collectionActivity;
    }

    @Override
    public int getCount() {
        // The count comes straight from the activity's favourites list, which must be non-null
        // when the list view asks.
        return collectionActivity.getFavourites().size();
    }

    @Override
    public Object getItem(int position) {
        // No item or id is exposed; getView reads the favourites list by position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A new row is inflated with its children cached once, then scaled; recycled rows reuse
        // the holder from the tag.
        if (null == convertView) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(collectionActivity, R.layout.expert_item, null);
            viewHolder.tv_name = convertView
                    .findViewById(R.id.expert_item_tv_name);
            viewHolder.tv_title = convertView
                    .findViewById(R.id.expert_item_tv_title);
            viewHolder.tv_bg = convertView
                    .findViewById(R.id.expert_item_tv_bg);
            viewHolder.tv_line = convertView
                    .findViewById(R.id.expert_item_tv_line);
            viewHolder.tv_servers = convertView
                    .findViewById(R.id.expert_item_iv_number);
            viewHolder.tv_sign1 = convertView
                    .findViewById(R.id.expert_item_tv_sign1);
            viewHolder.tv_sign2 = convertView
                    .findViewById(R.id.expert_item_tv_sign2);
            viewHolder.tv_sign3 = convertView
                    .findViewById(R.id.expert_item_tv_sign3);
            viewHolder.imageView = convertView
                    .findViewById(R.id.expert_item_headimage);
            AutoUtils.autoSize(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final ConsultantBean consultantBean = collectionActivity.getFavourites().get(position);
        if (consultantBean != null) {
            viewHolder.tv_name.setText(consultantBean.getNickname());
            viewHolder.tv_title.setText(consultantBean.getTitle());
            viewHolder.tv_bg.setText(consultantBean.getBrief());
            // The serve count is followed by a fixed suffix, so a count of 12 shows as 12 plus
            // that suffix.
            viewHolder.tv_servers.setText(consultantBean.getServes()+"人咨询");
            // Unlike the bargain list, GlideRoundTransform is built here without a radius
            // argument.
            Glide.with(collectionActivity).load(consultantBean.getPortrait()).
                    placeholder(R.color.ffe1e1e1).
                    error(R.color.ffe1e1e1).
                    transform(new GlideRoundTransform(collectionActivity)).
                    diskCacheStrategy(DiskCacheStrategy.SOURCE).
                    into(viewHolder.imageView);

            // Tags are split on commas into at most three labels; "a,b" fills the first two and
            // hides the third, "a,b,c,d" drops the fourth, and ",," splits to an empty array
            // because String.split drops trailing empty strings, so all three are hidden.
            if (consultantBean.getTags() != null && !"".equals(consultantBean.getTags())) {
                String[] signs = consultantBean.getTags().split(",");
                // Each label slot is set visible or gone explicitly, so a recycled row never keeps
                // tags from a previous consultant.
                if (signs.length >= 1) {
                    viewHolder.tv_sign1.setVisibility(View.VISIBLE);
                    viewHolder.tv_sign1.setText(signs[0]);
                } else {
                    viewHolder.tv_sign1.setVisibility(View.GONE);
                }
                if (signs.length >= 2) {
                    viewHolder.tv_sign2.setVisibility(View.VISIBLE);
                    viewHolder.tv_sign2.setText(signs[1]);
                } else {
                    viewHolder.tv_sign2.setVisibility(View.GONE);
                }
                if (signs.length >= 3) {
                    viewHolder.tv_sign3.setVisibility(View.VISIBLE);
                    viewHolder.tv_sign3.setText(signs[2]);
                } else {
                    viewHolder.tv_sign3.setVisibility(View.GONE);
                }
            } else {
                viewHolder.tv_sign1.setVisibility(View.GONE);
                viewHolder.tv_sign2.setVisibility(View.GONE);
                viewHolder.tv_sign3.setVisibility(View.GONE);
            }
            // Only the last row hides its divider; with five favourites that is position 4.
            if (position == collectionActivity.getFavourites().size() - 1) {
                viewHolder.tv_line.setVisibility(View.GONE);
            } else {
                viewHolder.tv_line.setVisibility(View.VISIBLE);
            }
        }
        return convertView;
    }

    /**
     * Caches the row's child views so rebinding avoids findViewById.
     */
    class ViewHolder {

        private TextView tv_name;
        private TextView tv_title;
        private TextView tv_bg;
        private TextView tv_line;
        private TextView tv_servers;
        private TextView tv_sign1;
        private TextView tv_sign2;
        private TextView tv_sign3;
        private ImageView imageView;
    }
}
