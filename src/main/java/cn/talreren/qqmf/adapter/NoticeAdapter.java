/*
 * Shows the notifications held by NoticeActivity in item_notice rows, reading the activity's list
 * by position each time and reusing rows through a ViewHolder tag. Each row gets message, title, a
 * created time formatted by StringToTime, and an icon that alternates by position. A link
 * indicator appears only when the notification carries a link.
 */
package cn.talreren.qqmf.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.talreren.qqmf.R;
import cn.talreren.qqmf.bean.home.NotificationBean;
import cn.talreren.qqmf.ui.personcenter.NoticeActivity;
import cn.talreren.qqmf.util.StringToTime;

import com.zhy.autolayout.utils.AutoUtils;

public class NoticeAdapter extends BaseAdapter {
    private NoticeActivity noticeActivity;

    public NoticeAdapter(NoticeActivity noticeActivity) {
        this.noticeActivity = noticeActivity;
    }

    @Override
    public int getCount() {
        // Row count is the activity's list size at call time, and getView reads the same list by
        // position.
        return noticeActivity.getNotifications().size();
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
        // Inflation and child lookups happen only for a new row; a recycled row supplies its
        // holder through getTag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(noticeActivity, R.layout.item_notice, null);
            viewHolder.tv_message = convertView.findViewById(R.id.item_notice_tv_message);
            viewHolder.tv_time = convertView.findViewById(R.id.item_notice_tv_time);
            viewHolder.tv_title = convertView.findViewById(R.id.item_notice_tv_title);
            viewHolder.imageView = convertView.findViewById(R.id.item_notice_iv);
            viewHolder.rel_gotoinfo = convertView.findViewById(R.id.item_notice_rel_gotoinfo);
            AutoUtils.autoSize(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        NotificationBean bean = noticeActivity.getNotifications().get(position);
        viewHolder.tv_message.setText(bean.getMessage());
        viewHolder.tv_title.setText(bean.getTitle());
        viewHolder.tv_time.setText(StringToTime.stringToTimeYearTwo(bean.getCreated()));
        // Icons alternate by row index, not by content: positions 0, 2 and 4 get
        // item_notice_yellow, and 1, 3 and 5 get item_notice_red. An item's icon therefore changes
        // when the list order shifts.
        if (position % 2 == 0) {
            viewHolder.imageView.setImageResource(R.mipmap.item_notice_yellow);
        } else {
            viewHolder.imageView.setImageResource(R.mipmap.item_notice_red);
        }
        // The link indicator is shown for any non-null, non-empty link and hidden otherwise. Both
        // branches set it, so a recycled row does not carry it over.
        if (bean.getLink() != null && !"".equals(bean.getLink())) {
            viewHolder.rel_gotoinfo.setVisibility(View.VISIBLE);
        } else {
            viewHolder.rel_gotoinfo.setVisibility(View.GONE);
        }


        return convertView;
    }

    class ViewHolder {

        private ImageView imageView;
        private TextView tv_message;
        private TextView tv_time;
        private TextView tv_title;
        private RelativeLayout rel_gotoinfo;
    }
}
