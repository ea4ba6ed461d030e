/*
 * Shows WalletActivity's transaction list as rows of time, title, message, status and signed
 * amount, reading getTransactionBeanList from the activity on each count and bind. The cashflow,
 * trade state and amount fields are strings parsed with Integer.parseInt, so each must hold a
 * decimal integer or binding throws NumberFormatException. The sign of cashflow picks the amount's
 * sign and colour, and the last row hides its divider.
 */
package cn.talreren.qqmf.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.talreren.qqmf.R;
import cn.talreren.qqmf.bean.home.TransactionBean;
import cn.talreren.qqmf.ui.personcenter.WalletActivity;
import cn.talreren.qqmf.util.DataUtil;
import cn.talreren.qqmf.util.StringToTime;

import com.zhy.autolayout.utils.AutoUtils;

public class WalletAdapter extends BaseAdapter {
    private WalletActivity walletActivity;
    public WalletAdapter(WalletActivity walletActivity){
        this.walletActivity=walletActivity;
    }
    @Override
    public int getCount() {
        // The count comes straight from the activity's list, which must be non-null.
        return walletActivity.getTransactionBeanList().size();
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
        ViewHolder vh;
        if(convertView==null){
            vh=new ViewHolder();
            convertView=View.inflate(walletActivity,R.layout.item_wallet,null);
            vh.tv_message= convertView.findViewById(R.id.item_wallet_tv_message);
            vh.tv_time= convertView.findViewById(R.id.item_wallet_tv_time);
            vh.tv_title= convertView.findViewById(R.id.item_wallet_tv_title);
            vh.tv_money= convertView.findViewById(R.id.item_wallet_tv_money);
            vh.tv_line= convertView.findViewById(R.id.item_wallet_tv_line);
            vh.tv_state= convertView.findViewById(R.id.item_wallet_tv_state);
            // Scaling by AutoUtils runs only when the row is first inflated.
            AutoUtils.autoSize(convertView);
            convertView.setTag(vh);
        }else{
            vh= (ViewHolder) convertView.getTag();
        }
        TransactionBean transactionBean=walletActivity.getTransactionBeanList().get(position);
        vh.tv_time.setText(StringToTime.stringToTime(transactionBean.getCreated()));
        vh.tv_title.setText(transactionBean.getTrade_title());
        vh.tv_message.setText(transactionBean.getTrade_message());
        // Cashflow is parsed up front and used after the divider step to choose the amount's sign.
        int cashFlow=Integer.parseInt(transactionBean.getCashflow());
        // State is compared by absolute value, so any non-zero code such as "-1" or "2" shows
        // success and only "0" shows failure.
        int state=Math.abs(Integer.parseInt(transactionBean.getTrade_state()));
        if(state>0){
            vh.tv_state.setText("交易成功");
        }else{
            vh.tv_state.setText("交易失败");
        }
        // Only the last transaction hides its divider: with 4 rows, position 3 hides it.
        if(position==walletActivity.getTransactionBeanList().size()-1){
            vh.tv_line.setVisibility(View.GONE);
        }else{
            vh.tv_line.setVisibility(View.VISIBLE);
        }
        // A negative cashflow shows "-" before the amount in the highlight colour; zero or
        // positive shows "+" in the other colour. The amount itself is parsed again and formatted
        // by DataUtil.getFloat.
        if(cashFlow<0){
            vh.tv_money.setText("-"+ DataUtil.getFloat(Integer.parseInt(transactionBean.getAmount())));
            vh.tv_money.setTextColor(0XFFF42C28);
        }else{
            vh.tv_money.setText("+"+DataUtil.getFloat(Integer.parseInt(transactionBean.getAmount())));
            vh.tv_money.setTextColor(0XFF32CD27);
        }
        return convertView;
    }
    class ViewHolder{
        private TextView tv_message,tv_time,tv_title,tv_money,tv_line,tv_state;
    }
}
