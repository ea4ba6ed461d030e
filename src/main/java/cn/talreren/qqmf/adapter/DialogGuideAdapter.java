/*
 * Lists consultants from a list supplied at construction, showing each one's nickname, title and
 * photo in rows inflated for PopupActivity and reused through a ViewHolder tag.
 */
package cn.talreren.qqmf.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.talreren.qqmf.R;
import cn.talreren.qqmf.bean.home.ConsultantBean;
import cn.talreren.qqmf.ui.personcenter.PopupActivity;
import cn.talreren.qqmf.view.SelectableRoundedImageView;

import com.bumptech.glide.Glide;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class DialogGuideAdapter extends BaseAdapter {
    private PopupActivity popupActivity;
    /**
     * Supplied by the caller and read directly; the adapter keeps the reference, so getView sees
     * any later changes made to that list.
     */
    private List<ConsultantBean> consultantBeans;

    public DialogGuideAdapter(PopupActivity popupActivity, List<ConsultantBean> consultantBeans) {
        this.popupActivity = popupActivity;
        this.consultantBeans = consultantBeans;
    }

    @Override
    public int getCount() {
        // A null list is treated as empty, giving zero rows instead of failing.
        return consultantBeans != null ? consultantBeans.size() : 0;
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
        // The first use of a row inflates item_dialog_guide, caches its three child views and
        // scales the tree with AutoUtils; recycled rows take the holder from the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(popupActivity, R.layout.item_dialog_guide, null);

            viewHolder.iv_headimage = convertView.findViewById(R.id.dialog_guide_item_headimage);
            viewHolder.tv_name = convertView.findViewById(R.id.dialog_guide_item_name);
            viewHolder.tv_titles = convertView.findViewById(R.id.dialog_guide_item_titles);
            AutoUtils.autoSize(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        ConsultantBean bean = consultantBeans.get(position);
        viewHolder.tv_name.setText(bean.getNickname());
        viewHolder.tv_titles.setText(bean.getTitle());

        // Corner radii of 7 dp on all four corners are set on every bind. Glide then loads the
        // photo into the same view, replacing the image a recycled row showed for its previous
        // consultant.
        viewHolder.iv_headimage.setCornerRadiusesDP(7,7,7,7);
        Glide.with(popupActivity).load(bean.getPhoto()).into(viewHolder.iv_headimage);

        return convertView;
    }

    class ViewHolder {

        private SelectableRoundedImageView iv_headimage;
        private TextView tv_name;
        private TextView tv_titles;
    }
}
