/*
 * Fills home_topic_item rows with the voice entries that HomeFragment exposes, reading its list by
 * position each time and inflating with the fragment's activity as context. Each row shows
 * nickname, title, topic, a purchase count, up to two comma-separated tags and an icon loaded by
 * Glide. The divider under the last row is hidden.
 */
package cn.talreren.qqmf.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.talreren.qqmf.R;
import cn.talreren.qqmf.bean.home.VoiceBean;
import cn.talreren.qqmf.ui.personcenter.fragment.HomeFragment;
import cn.talreren.qqmf.util.GlideRoundTransform;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zhy.autolayout.utils.AutoUtils;

public class HomeConsultantAdapter extends BaseAdapter {
    private HomeFragment homeFragment;

    public HomeConsultantAdapter(HomeFragment homeFragment) {
        this.homeFragment = homeFragment;
    }

    @Override
    public int getCount() {
        // The size is read from the fragment's list on each call, and getView indexes that same
        // list.
        return homeFragment.getVoiceBeanList().size();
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
        // New rows are inflated and their child views cached in a holder stored as the tag;
        // recycled rows reuse that holder. homeFragment.getActivity() serves as the context both
        // here and for Glide.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(homeFragment.getActivity(), R.layout.home_topic_item, null);
            viewHolder.tv_name = convertView.findViewById(R.id.home_item_tv_name);
            viewHolder.tv_title = convertView.findViewById(R.id.home_item_tv_title);
            viewHolder.tv_topic = convertView.findViewById(R.id.home_topic_item_topic);
            viewHolder.tv_listen = convertView.findViewById(R.id.home_item_tv_listen);
            viewHolder.tv_tag = convertView.findViewById(R.id.home_topic_item_tv_tag1);
            viewHolder.tv_tag1 = convertView.findViewById(R.id.home_topic_item_tv_tag2);

            viewHolder.tv_line = convertView.findViewById(R.id.home_item_tv_line);
            viewHolder.iv_headimage = convertView.findViewById(R.id.home_item_headimage);
            AutoUtils.autoSize(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        VoiceBean bean = homeFragment.getVoiceBeanList().get(position);
        // A null entry leaves the recycled row unchanged.
        if (bean != null) {
            viewHolder.tv_name.setText(bean.getNickname());
            viewHolder.tv_title.setText(bean.getTitle());
            // Appending an empty string turns the purchase count into a String, so setText
            // displays it instead of choosing the overload that treats an int as a resource id.
            viewHolder.tv_listen.setText(bean.getPurchases()+"");
            viewHolder.tv_topic.setText(bean.getTopic());
            // Only the first two comma-separated tags are shown. "a,b,c" fills tv_tag with a and
            // tv_tag1 with b; "a" shows tv_tag and hides tv_tag1; a string that splits to no
            // entries, such as ",", hides both.
            if (bean.getTags() != null && !"".equals(bean.getTags())) {
                String[] tags = bean.getTags().split(",");
                if (tags.length >= 1) {
                    viewHolder.tv_tag.setText(tags[0]);
                    viewHolder.tv_tag.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.tv_tag.setVisibility(View.GONE);
                }
                if (tags.length >= 2) {
                    viewHolder.tv_tag1.setText(tags[1]);
                    viewHolder.tv_tag1.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.tv_tag1.setVisibility(View.GONE);
                }
            } else {
                viewHolder.tv_tag.setVisibility(View.GONE);
                viewHolder.tv_tag1.setVisibility(View.GONE);
            }
            // The divider is hidden only on the last row: with five entries, position 4 hides it
            // and positions 0 to 3 show it. Both branches set it because a recycled row can move
            // to a different position.
            if (homeFragment.getVoiceBeanList().size()-1 == position){
                viewHolder.tv_line.setVisibility(View.GONE);
            }else {
                viewHolder.tv_line.setVisibility(View.VISIBLE);
            }

            // The icon load uses the same colour as placeholder and error, caches the source data
            // on disk, and applies GlideRoundTransform with the extra argument 20.
            Glide.with(homeFragment.getActivity()).load(bean.getIcon()).placeholder(R.color.ffe1e1e1).error(R.color.ffe1e1e1)
                    .transform(new GlideRoundTransform(homeFragment.getActivity(),20)).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(viewHolder.iv_headimage);
        }

        return convertView;
    }

    class ViewHolder {

        private ImageView iv_headimage;
        private TextView tv_name;
        private TextView tv_title;
        private TextView tv_topic;
        private TextView tv_listen;
        private TextView tv_tag;
        private TextView tv_tag1;
        private TextView tv_line;
    }
}
