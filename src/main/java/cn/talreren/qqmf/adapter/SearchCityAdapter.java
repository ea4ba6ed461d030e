/*
 * Binds cities from a SearchCityActivity's list to rows built from the item_searchcity layout,
 * each showing a city name and an icon with rounded corners. The list is read from the activity on
 * every call, so the row count and contents follow its current state. Each getView call inflates,
 * scales and tags a new row before filling it.
 */
package cn.talreren.qqmf.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.talreren.qqmf.R;
import cn.talreren.qqmf.bean.home.CityBean;
import cn.talreren.qqmf.ui.personcenter.SearchCityActivity;
import cn.talreren.qqmf.view.SelectableRoundedImageView;

import com.bumptech.glide.Glide;
import com.zhy.autolayout.utils.AutoUtils;

public class SearchCityAdapter extends BaseAdapter {
    private SearchCityActivity searchCityActivity;

    public SearchCityAdapter(SearchCityActivity searchCityActivity) {
        this.searchCityActivity = searchCityActivity;
    }

    @Override
    public int getCount() {
        return searchCityActivity.getCities().size();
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
        // a fresh item view is always inflated; recycled views are not reused
        if (true) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(searchCityActivity, R.layout.item_searchcity, null);
            viewHolder.textView = convertView.findViewById(R.id.item_searchcity_tv_city);
            viewHolder.imageView = convertView.findViewById(R.id.item_searchcity_iv);
            AutoUtils.autoSize(convertView);
            convertView.setTag(viewHolder);//获得一个视图的view里面的ViewHold
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final CityBean cityBean = searchCityActivity.getCities().get(position);
        // All four corner radii get the same value, 5, so the order in which the method takes them
        // does not matter.
        viewHolder.imageView.setCornerRadiusesDP(5, 5, 5, 5);
        viewHolder.textView.setText(cityBean.getCity_name());
        // Glide loads the icon from the value returned by getIcon asynchronously and sets it on
        // the image view. Passing the activity ties the request to that activity's lifecycle.
        Glide.with(searchCityActivity).load(cityBean.getIcon()).into(viewHolder.imageView);
        return convertView;
    }

    class ViewHolder {
        private TextView textView;
        private SelectableRoundedImageView imageView;
    }
}
