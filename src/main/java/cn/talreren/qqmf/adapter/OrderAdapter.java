/*
 * Binds a list of bargain orders, read from an OrderActivity, to rows of a list view built from
 * the item_order layout. getCount and getView both read the activity's getOrders() list on each
 * call, so the adapter keeps no copy and the row count and contents follow whatever that list
 * holds at that moment. Each new row view is inflated once, scaled with AutoUtils, and its seven
 * TextViews are cached in a ViewHolder stored as the view's tag, which later calls reuse. getView
 * fills the text fields, then picks a state label and text colors from the order's bargain state.
 */
package cn.talreren.qqmf.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.talreren.qqmf.R;
import cn.talreren.qqmf.bean.home.BargainOrderBean;
import cn.talreren.qqmf.constant.Constants;
import cn.talreren.qqmf.ui.personcenter.OrderActivity;
import cn.talreren.qqmf.util.StringToTime;

import com.zhy.autolayout.utils.AutoUtils;

public class OrderAdapter extends BaseAdapter {
    /**
     * The activity is both the inflation context and the source of the orders list; it is fixed at
     * construction.
     */
    private OrderActivity orderActivity;

    public OrderAdapter(OrderActivity orderActivity) {
        this.orderActivity = orderActivity;
    }

    @Override
    public int getCount() {
        // The row count is the current size of the activity's list, so an empty list means getView
        // is never asked for a row.
        return orderActivity.getOrders().size();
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
        // A null convertView means no recycled row is available, so a new one is inflated and its
        // holder built; otherwise the holder tagged on the recycled view is reused, which avoids
        // repeating the findViewById lookups.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(orderActivity, R.layout.item_order, null);
            viewHolder.tv_bargain = convertView.findViewById(R.id.item_order_tv_bargain);
            viewHolder.tv_customer = convertView.findViewById(R.id.item_order_tv_customer);
            viewHolder.tv_phone = convertView.findViewById(R.id.item_order_tv_phone);
            viewHolder.tv_sign = convertView.findViewById(R.id.item_order_tv_sign);
            viewHolder.tv_sn = convertView.findViewById(R.id.item_order_tv_sn);
            viewHolder.tv_time = convertView.findViewById(R.id.item_order_tv_time);
            viewHolder.tv_see = convertView.findViewById(R.id.item_order_tv_see);

            // Scaling is applied only to newly inflated views, before the holder is attached as
            // the tag, so a recycled row is not scaled again.
            AutoUtils.autoSize(convertView);
            convertView.setTag(viewHolder);//获得一个视图的view里面的ViewHold
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // position is below the count that getCount reported, so it indexes the same list whose
        // size was given to the list view.
        BargainOrderBean bargainOrderBean = orderActivity.getOrders().get(position);
        // The specialist name, customer name and contact follow fixed Chinese labels, while the
        // contract number is shown bare and the time is formatted by StringToTime from the created
        // value.
        viewHolder.tv_bargain.setText("砍价师:  "+bargainOrderBean.getSpecialist_name());
        viewHolder.tv_time.setText(StringToTime.stringToTime(bargainOrderBean.getCreated()));
        // This text is only provisional: every branch of the switch below, default included,
        // replaces it with a state label.
        viewHolder.tv_sign.setText(bargainOrderBean.getBargain_state());
        viewHolder.tv_customer.setText("用户名:  "+bargainOrderBean.getCustomer_name());
        viewHolder.tv_phone.setText("电  话:  "+bargainOrderBean.getSpecialist_contact());
        viewHolder.tv_sn.setText(bargainOrderBean.getContract_sn());
        // Every branch sets the colors of the same six views because a recycled row keeps the
        // colors of the order it last showed. For example, a row first used for a finished order
        // gets 0xff999999 on all six views. If that row is later reused for a signed order, its
        // branch must restore 0xff333333 and 0xfff42c28, or the old colors would carry over.
        switch (bargainOrderBean.getBargain_state()){
            // All states except the finished one share one color scheme: 0xfff42c28 for the state
            // label and tv_see, and 0xff333333 for the four detail fields. Only the label text
            // differs between them.
            case Constants.BARGAIN_STATE_UNSIGNED:
                viewHolder.tv_sign.setText("未签约");
                viewHolder.tv_sign.setTextColor(0xfff42c28);
                viewHolder.tv_bargain.setTextColor(0xff333333);
                viewHolder.tv_customer.setTextColor(0xff333333);
                viewHolder.tv_phone.setTextColor(0xff333333);
                viewHolder.tv_sn.setTextColor(0xff333333);
                viewHolder.tv_see.setTextColor(0xfff42c28);
                break;
            case Constants.BARGAIN_STATE_SIGNED:
                viewHolder.tv_sign.setText("已签约");
                viewHolder.tv_sign.setTextColor(0xfff42c28);
                viewHolder.tv_bargain.setTextColor(0xff333333);
                viewHolder.tv_customer.setTextColor(0xff333333);
                viewHolder.tv_phone.setTextColor(0xff333333);
                viewHolder.tv_sn.setTextColor(0xff333333);
                viewHolder.tv_see.setTextColor(0xfff42c28);
                break;
            case Constants.BARGAIN_STATE_PRICE_UNCONFIRMED:
                viewHolder.tv_sign.setText("起始价格未确认");
                viewHolder.tv_sign.setTextColor(0xfff42c28);
                viewHolder.tv_bargain.setTextColor(0xff333333);
                viewHolder.tv_customer.setTextColor(0xff333333);
                viewHolder.tv_phone.setTextColor(0xff333333);
                viewHolder.tv_sn.setTextColor(0xff333333);
                viewHolder.tv_see.setTextColor(0xfff42c28);
                break;
            case Constants.BARGAIN_STATE_PRICE_CONFIRMED:
                viewHolder.tv_sign.setText("起始价格已确认");
                viewHolder.tv_sign.setTextColor(0xfff42c28);
                viewHolder.tv_bargain.setTextColor(0xff333333);
                viewHolder.tv_customer.setTextColor(0xff333333);
                viewHolder.tv_phone.setTextColor(0xff333333);
                viewHolder.tv_sn.setTextColor(0xff333333);
                viewHolder.tv_see.setTextColor(0xfff42c28);
                break;
            case Constants.BARGAIN_STATE_NEGOTIATING:
                viewHolder.tv_sign.setText("谈判进行中");
                viewHolder.tv_sign.setTextColor(0xfff42c28);
                viewHolder.tv_bargain.setTextColor(0xff333333);
                viewHolder.tv_customer.setTextColor(0xff333333);
                viewHolder.tv_phone.setTextColor(0xff333333);
                viewHolder.tv_sn.setTextColor(0xff333333);
                viewHolder.tv_see.setTextColor(0xfff42c28);
                break;
            case Constants.BARGAIN_STATE_NEGOTIATION_FINISHED:
                viewHolder.tv_sign.setText("谈判已结束");
                viewHolder.tv_sign.setTextColor(0xfff42c28);
                viewHolder.tv_bargain.setTextColor(0xff333333);
                viewHolder.tv_customer.setTextColor(0xff333333);
                viewHolder.tv_phone.setTextColor(0xff333333);
                viewHolder.tv_sn.setTextColor(0xff333333);
                viewHolder.tv_see.setTextColor(0xfff42c28);
                break;
            case Constants.BARGAIN_STATE_RESULT_UNCONFIRMED:
                viewHolder.tv_sign.setText("结果未确认");
                viewHolder.tv_sign.setTextColor(0xfff42c28);
                viewHolder.tv_bargain.setTextColor(0xff333333);
                viewHolder.tv_customer.setTextColor(0xff333333);
                viewHolder.tv_phone.setTextColor(0xff333333);
                viewHolder.tv_sn.setTextColor(0xff333333);
                viewHolder.tv_see.setTextColor(0xfff42c28);
                break;
            case Constants.BARGAIN_STATE_RESULT_CONFIRMED:
                viewHolder.tv_sign.setText("结果已确认");
                viewHolder.tv_sign.setTextColor(0xfff42c28);
                viewHolder.tv_bargain.setTextColor(0xff333333);
                viewHolder.tv_customer.setTextColor(0xff333333);
                viewHolder.tv_phone.setTextColor(0xff333333);
                viewHolder.tv_sn.setTextColor(0xff333333);
                viewHolder.tv_see.setTextColor(0xfff42c28);
                break;
            case Constants.BARGAIN_STATE_SERVICE_FEE_UNPAID:
                viewHolder.tv_sign.setText("服务费未支付");
                viewHolder.tv_sign.setTextColor(0xfff42c28);
                viewHolder.tv_bargain.setTextColor(0xff333333);
                viewHolder.tv_customer.setTextColor(0xff333333);
                viewHolder.tv_phone.setTextColor(0xff333333);
                viewHolder.tv_sn.setTextColor(0xff333333);
                viewHolder.tv_see.setTextColor(0xfff42c28);
                break;
            case Constants.BARGAIN_STATE_SERVIC_FEE_PAID:
                viewHolder.tv_sign.setText("服务费已支付");
                viewHolder.tv_sign.setTextColor(0xfff42c28);
                viewHolder.tv_bargain.setTextColor(0xff333333);
                viewHolder.tv_customer.setTextColor(0xff333333);
                viewHolder.tv_phone.setTextColor(0xff333333);
                viewHolder.tv_sn.setTextColor(0xff333333);
                viewHolder.tv_see.setTextColor(0xfff42c28);
                break;
            // The finished state is the only one that applies a single color, 0xff999999, to all
            // six views.
            case Constants.BARGAIN_STATE_FINISHED:
                viewHolder.tv_sign.setText("服务结束");
                viewHolder.tv_sign.setTextColor(0xff999999);
                viewHolder.tv_bargain.setTextColor(0xff999999);
                viewHolder.tv_customer.setTextColor(0xff999999);
                viewHolder.tv_phone.setTextColor(0xff999999);
                viewHolder.tv_sn.setTextColor(0xff999999);
                viewHolder.tv_see.setTextColor(0xff999999);
                break;
            // Any state not matched above is shown with the same label and colors as the unsigned
            // state.
            default:
                viewHolder.tv_sign.setText("未签约");
                viewHolder.tv_sign.setTextColor(0xfff42c28);
                viewHolder.tv_bargain.setTextColor(0xff333333);
                viewHolder.tv_customer.setTextColor(0xff333333);
                viewHolder.tv_phone.setTextColor(0xff333333);
                viewHolder.tv_sn.setTextColor(0xff333333);
                viewHolder.tv_see.setTextColor(0xfff42c28);
                break;
        }
        return convertView;
    }

    //以下holder中存放ListView中每一个条目需要显示的组件
    class ViewHolder {
        private TextView tv_bargain;
        private TextView tv_customer;
        private TextView tv_phone;
        private TextView tv_sign;
        private TextView tv_sn;
        private TextView tv_time;
        private TextView tv_see;
    }

}
