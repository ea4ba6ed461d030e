/*
 * Binds transaction records, read from a RecordActivity's list on every call, to rows built from
 * the item_wallet layout. Each new row is inflated once, scaled with AutoUtils and given a
 * ViewHolder tag that caches its five TextViews, and recycled rows reuse that holder. getView
 * fills in the time, title and message, hides the divider on the last row only, and shows the
 * amount with a sign and color chosen from the cashflow value.
 */
package cn.talreren.qqmf.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.talreren.qqmf.R;
import cn.talreren.qqmf.bean.home.TransactionBean;
import cn.talreren.qqmf.ui.personcenter.RecordActivity;
import cn.talreren.qqmf.util.DataUtil;
import cn.talreren.qqmf.util.StringToTime;

import com.zhy.autolayout.utils.AutoUtils;

public class RecordAdapter extends BaseAdapter {
    private RecordActivity recordActivity;

    public RecordAdapter(RecordActivity recordActivity) {
        this.recordActivity = recordActivity;
    }

    @Override
    public int getCount() {
        return recordActivity.getTransactionBeanList().size();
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
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(recordActivity, R.layout.item_wallet, null);
            viewHolder.tv_title = convertView.findViewById(R.id.item_wallet_tv_title);
            viewHolder.tv_message = convertView.findViewById(R.id.item_wallet_tv_message);
            viewHolder.tv_money = convertView.findViewById(R.id.item_wallet_tv_money);
            viewHolder.tv_time = convertView.findViewById(R.id.item_wallet_tv_time);
            viewHolder.tv_line = convertView.findViewById(R.id.item_wallet_tv_line);
            AutoUtils.autoSize(convertView);
            convertView.setTag(viewHolder);//获得一个视图的view里面的ViewHold
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final TransactionBean transactionBean = recordActivity.getTransactionBeanList().get(position);
        viewHolder.tv_time.setText(StringToTime.stringToTime(transactionBean.getCreated()));
        viewHolder.tv_title.setText(transactionBean.getTrade_title());
        viewHolder.tv_message.setText(transactionBean.getTrade_message());
        // Both the cashflow and amount strings go through Integer.parseInt, so a value that is
        // null or not a whole number throws NumberFormatException and the row is not returned.
        int cashFlow = Integer.parseInt(transactionBean.getCashflow());
        // The divider is hidden only at the last position: in a four-item list, positions 0 to 2
        // show it and position 3 hides it. The else branch must restore VISIBLE because a recycled
        // view may have been the last row before.
        if (position==recordActivity.getTransactionBeanList().size()-1){
            viewHolder.tv_line.setVisibility(View.GONE);
        }else {
            viewHolder.tv_line.setVisibility(View.VISIBLE);
        }
        // Only a negative cashflow gives a minus sign and 0xfff42c28; zero or positive gives a
        // plus sign and 0xff32cd27. The parsed amount is passed to DataUtil.getFloat as is in both
        // branches, so the sign shown comes from cashflow: cashflow -1 with amount 500 shows "-"
        // followed by getFloat(500).
        if (cashFlow < 0) {
            viewHolder.tv_money.setText("-" + DataUtil.getFloat(Integer.parseInt(transactionBean.getAmount())));
            viewHolder.tv_money.setTextColor(0xfff42c28);
        } else {
            viewHolder.tv_money.setText("+" + DataUtil.getFloat(Integer.parseInt(transactionBean.getAmount())));
            viewHolder.tv_money.setTextColor(0xff32cd27);
        }
        return convertView;
    }

    class ViewHolder {
        private TextView tv_title;
        private TextView tv_message;
        private TextView tv_money;
        private TextView tv_time;
        private TextView tv_line;
    }
}
