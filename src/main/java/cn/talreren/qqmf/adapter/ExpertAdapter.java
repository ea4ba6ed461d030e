/*
 * Renders the consultants held by ExpertActivity into expert_item rows, reading the activity's
 * list by position on each call and reusing rows through a ViewHolder tag. Each row shows name,
 * title, brief, a serves count with a suffix, a portrait loaded by Glide, and up to three tags
 * taken from a comma-separated string. Tag views without a matching entry are hidden.
 */
package cn.talreren.qqmf.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.talreren.qqmf.R;
import cn.talreren.qqmf.bean.home.ConsultantBean;
import cn.talreren.qqmf.ui.personcenter.ExpertActivity;
import cn.talreren.qqmf.util.GlideRoundTransform;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zhy.autolayout.utils.AutoUtils;

public class ExpertAdapter extends BaseAdapter {
    private ExpertActivity expertActivity;

    public ExpertAdapter(ExpertActivity expertActivity) {
        this.expertActivity = expertActivity;
    }

    @Override
    public int getCount() {
        // Count is the size of the activity's list at call time, and getView indexes that same
        // list.
        return expertActivity.getUsers().size();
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
        ViewHolder viewHolder = null;
        // Rows are inflated, and their eight child views looked up, only when no recycled view is
        // passed in; the holder then travels in the view's tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(expertActivity, R.layout.expert_item, null);
            viewHolder.tv_name = convertView.findViewById(R.id.expert_item_tv_name);
            viewHolder.tv_title = convertView.findViewById(R.id.expert_item_tv_title);
            viewHolder.tv_bg = convertView.findViewById(R.id.expert_item_tv_bg);
            viewHolder.tv_servers = convertView.findViewById(R.id.expert_item_iv_number);
            viewHolder.tv_sign1 = convertView.findViewById(R.id.expert_item_tv_sign1);
            viewHolder.tv_sign2 = convertView.findViewById(R.id.expert_item_tv_sign2);
            viewHolder.tv_sign3 = convertView.findViewById(R.id.expert_item_tv_sign3);
            viewHolder.imageView = convertView.findViewById(R.id.expert_item_headimage);

            AutoUtils.autoSize(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        ConsultantBean bean = expertActivity.getUsers().get(position);
        // A null entry skips all binding, so a recycled row keeps the previous consultant's
        // content.
        if (bean != null) {
            viewHolder.tv_name.setText(bean.getNickname());
            viewHolder.tv_title.setText(bean.getTitle());
            viewHolder.tv_bg.setText(bean.getBrief());
            // Concatenating the serves value with the suffix text produces a String, so setText
            // shows it as text.
            viewHolder.tv_servers.setText(bean.getServes() + "人咨询过");

            // The placeholder and error colour are the same, so a pending load and a failed load
            // look identical. DiskCacheStrategy.SOURCE keeps the original downloaded data in the
            // disk cache, and the image is transformed by GlideRoundTransform.
            Glide.with(expertActivity).load(bean.getPortrait()).placeholder(R.color.ffe1e1e1).error(R.color.ffe1e1e1)
                    .transform(new GlideRoundTransform(expertActivity)).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(viewHolder.imageView);
            // Tags such as "calm,kind" split into two entries, so sign1 and sign2 show them and
            // sign3 is hidden. String.split drops trailing empty entries, so ",," yields a
            // zero-length array and hides all three. A string with four or more entries shows only
            // the first three.
            if (bean.getTags()!=null&&!"".equals(bean.getTags())){
                String[] tags = bean.getTags().split(",");
                if (tags.length >=1){
                    viewHolder.tv_sign1.setVisibility(View.VISIBLE);
                    viewHolder.tv_sign1.setText(tags[0]);
                }else {
                    viewHolder.tv_sign1.setVisibility(View.GONE);
                }
                if (tags.length >=2){
                    viewHolder.tv_sign2.setVisibility(View.VISIBLE);
                    viewHolder.tv_sign2.setText(tags[1]);
                }else {
                    viewHolder.tv_sign2.setVisibility(View.GONE);
                }
                if (tags.length >=3){
                    viewHolder.tv_sign3.setVisibility(View.VISIBLE);
                    viewHolder.tv_sign3.setText(tags[2]);
                }else {
                    viewHolder.tv_sign3.setVisibility(View.GONE);
                }
            }else {
                // Null or empty tags hide all three tag views, clearing any that a recycled row
                // left visible.
                viewHolder.tv_sign1.setVisibility(View.GONE);
                viewHolder.tv_sign2.setVisibility(View.GONE);
                viewHolder.tv_sign3.setVisibility(View.GONE);
            }
        }

        return convertView;
    }

    class ViewHolder {

        private ImageView imageView;
        private TextView tv_name;
        private TextView tv_title;
        private TextView tv_servers;
        private TextView tv_bg;
        private TextView tv_sign1;
        private TextView tv_sign2;
        private TextView tv_sign3;
    }
}
