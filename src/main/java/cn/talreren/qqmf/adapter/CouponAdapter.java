/*
 * Binds each coupon row to a VoucherBean read by position from the CouponActivity's voucher list;
 * getCount and getView query that list on every call instead of keeping a copy. Rows are inflated
 * once and then recycled through a ViewHolder stored in the view's tag. The voucher state chooses
 * the palette: coloured for active coupons, grey for expired or used ones. The voucher type
 * chooses which of two unit labels appears beside the amount. Any other state or type hides the
 * amount block.
 */
package cn.talreren.qqmf.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.talreren.qqmf.R;
import cn.talreren.qqmf.bean.home.VoucherBean;
import cn.talreren.qqmf.constant.Constants;
import cn.talreren.qqmf.ui.personcenter.CouponActivity;
import cn.talreren.qqmf.util.StringToTime;

import com.zhy.autolayout.utils.AutoUtils;

public class CouponAdapter extends BaseAdapter {
    /**
     * Owning activity, used both as the inflation context and as the only source of voucher data.
     */
    private CouponActivity couponActivity;

    public CouponAdapter(CouponActivity couponActivity) {
        this.couponActivity = couponActivity;
    }

    @Override
    public int getCount() {
        // Row count is the size of the activity's list at the time of the call, and getView
        // indexes that same list, so both must see the same contents.
        return couponActivity.getVoucherBeans().size();
    }

    /**
     * Returns no item, and getItemId gives 0 for every row; getView fetches each bean from the
     * activity's list by position instead.
     */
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
        // A null convertView means no recycled row is available. The layout is then inflated, its
        // children are looked up once, the tree is scaled by AutoUtils and the holder is stored as
        // the tag; otherwise the cached holder is read back from the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(couponActivity, R.layout.item_coupon, null);
            viewHolder.tv_content = convertView.findViewById(R.id.item_coupon_tv_content);
            viewHolder.tv_money = convertView.findViewById(R.id.item_coupon_tv_money);
            viewHolder.tv_title = convertView.findViewById(R.id.item_coupon_tv_title);
            viewHolder.tv_time = convertView.findViewById(R.id.item_coupon_tv_time);
            viewHolder.linearLayout = convertView.findViewById(R.id.item_coupon_linearlayout);
            viewHolder.linearLayout_left = convertView.findViewById(R.id.item_coupon_linearlayout_left);
            viewHolder.tv_biao = convertView.findViewById(R.id.item_coupon_tv_biao);
            viewHolder.tv_ci = convertView.findViewById(R.id.item_coupon_tv_ci);
            AutoUtils.autoSize(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // A recycled row keeps the text, colours, backgrounds and visibilities of the last bean it
        // showed, so the branches below set each view they rely on.
        VoucherBean bean = couponActivity.getVoucherBeans().get(position);
        // the server sends line breaks as the literal text "\n"
        String content = bean.getInstruction().replace("\\n", "\n");

        viewHolder.tv_content.setText(content);
        // The expiry time is formatted by StringToTime.stringToTimeYear and prefixed with a "valid
        // until" label.
        viewHolder.tv_time.setText("有效期至：" + StringToTime.stringToTimeYear(bean.getExpire_time()));

        viewHolder.tv_title.setText(bean.getTitle());


        // Active coupons: the free type uses the yellow left background and 0xFFF9B209 text, with
        // tv_ci shown and tv_biao hidden. The cash type uses the red background and 0xFFF63D3D,
        // with tv_biao shown and tv_ci hidden. Content text is 0xFF666666 in both cases.
        if (bean.getState().equals(Constants.VOUCHER_STATE_ACTIVE)) {

            if (bean.getVoucher_type().equals(Constants.VOUCHER_TYPE_FREE)) {
                viewHolder.linearLayout.setVisibility(View.VISIBLE);
                viewHolder.tv_money.setText(bean.getDeduction());
                viewHolder.linearLayout_left.setBackgroundResource(R.mipmap.coupon_left_yellow);
                viewHolder.tv_title.setTextColor(0xFFF9B209);
                viewHolder.tv_money.setTextColor(0xFFF9B209);
                viewHolder.tv_content.setTextColor(0xFF666666);
                viewHolder.tv_biao.setVisibility(View.GONE);
                viewHolder.tv_ci.setVisibility(View.VISIBLE);
                viewHolder.tv_ci.setTextColor(0xFFF9B209);
            } else if (bean.getVoucher_type().equals(Constants.VOUCHER_TYPE_CASH)) {
                viewHolder.linearLayout.setVisibility(View.VISIBLE);
                viewHolder.tv_money.setText(bean.getDeduction());
                viewHolder.linearLayout_left.setBackgroundResource(R.mipmap.coupon_left_red);
                viewHolder.tv_title.setTextColor(0xFFF63D3D);
                viewHolder.tv_money.setTextColor(0xFFF63D3D);
                viewHolder.tv_content.setTextColor(0xFF666666);
                viewHolder.tv_ci.setVisibility(View.GONE);
                viewHolder.tv_biao.setTextColor(0xFFF63D3D);
                viewHolder.tv_biao.setVisibility(View.VISIBLE);
            } else {
                // For an unrecognised type only the amount block is changed here; it is hidden.
                viewHolder.linearLayout.setVisibility(View.GONE);

            }
        } else if (bean.getState().equals(Constants.VOUCHER_STATE_EXPIRED)||bean.getState().equals(Constants.VOUCHER_STATE_USED)) {

            // Expired and used coupons share one grey look: the grey left background and
            // 0xFF999999 for title, amount, content and unit label. The type still picks tv_ci or
            // tv_biao, exactly as it does for active coupons.
            if (bean.getVoucher_type().equals(Constants.VOUCHER_TYPE_FREE)) {
                    viewHolder.linearLayout.setVisibility(View.VISIBLE);
                    viewHolder.tv_money.setText(bean.getDeduction());
                    viewHolder.linearLayout_left.setBackgroundResource(R.mipmap.coupon_left_grey);
                    viewHolder.tv_title.setTextColor(0xFF999999);
                    viewHolder.tv_money.setTextColor(0xFF999999);
                    viewHolder.tv_content.setTextColor(0xFF999999);
                    viewHolder.tv_biao.setVisibility(View.GONE);
                    viewHolder.tv_ci.setTextColor(0xFF999999);
                    viewHolder.tv_ci.setVisibility(View.VISIBLE);
            }else if (bean.getVoucher_type().equals(Constants.VOUCHER_TYPE_CASH)){
                    viewHolder.linearLayout.setVisibility(View.VISIBLE);
                    viewHolder.tv_money.setText(bean.getDeduction());
                    viewHolder.linearLayout_left.setBackgroundResource(R.mipmap.coupon_left_grey);
                    viewHolder.tv_title.setTextColor(0xFF999999);
                    viewHolder.tv_money.setTextColor(0xFF999999);
                    viewHolder.tv_content.setTextColor(0xFF999999);
                    viewHolder.tv_ci.setVisibility(View.GONE);
                    viewHolder.tv_biao.setTextColor(0xFF999999);
                    viewHolder.tv_biao.setVisibility(View.VISIBLE);
            }else {
                viewHolder.linearLayout.setVisibility(View.GONE);

            }
        } else {
            // A state that is neither active, expired nor used also hides the amount block.
            viewHolder.linearLayout.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Holds the row's child views so findViewById runs only when a row is first inflated.
     */
    class ViewHolder {
        private LinearLayout linearLayout;
        private LinearLayout linearLayout_left;
        private TextView tv_content;
        private TextView tv_money;
        private TextView tv_title;
        private TextView tv_time;
        private TextView tv_biao;
        private TextView tv_ci;
    }
}
