/*
 * Shows the voice list of VoiceListActivity as plain list rows, reading getVoiceList from the
 * activity on each count and bind so the activity owns the data. Each row shows length, price,
 * topic, likes, play count and creation date. Rows reuse a view holder, and AutoUtils scales the
 * layout once when a row is first inflated.
 */
package cn.talreren.qqmf.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.talreren.qqmf.R;
import cn.talreren.qqmf.bean.home.VoiceBean;
import cn.talreren.qqmf.ui.personcenter.VoiceListActivity;
import cn.talreren.qqmf.util.StringToTime;

import com.zhy.autolayout.utils.AutoUtils;

public class VoiceListAdapter extends BaseAdapter {
    private VoiceListActivity voiceListActivity;
    public VoiceListAdapter(VoiceListActivity voiceListActivity){
        this.voiceListActivity=voiceListActivity;
    }
    @Override
    public int getCount() {
        // The count comes straight from the activity's list, which must be non-null when the list
        // view asks.
        return voiceListActivity.getVoiceList().size();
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
            convertView=View.inflate(voiceListActivity,R.layout.item_voicelist,null);
            vh.tv_length= convertView.findViewById(R.id.item_voicelist_tv_length);
            vh.tv_price= convertView.findViewById(R.id.item_voicelist_tv_price);
            vh.tv_name= convertView.findViewById(R.id.item_voicelist_tv_name);
            vh.tv_likes= convertView.findViewById(R.id.item_voicelist_tv_likes);
            vh.tv_listen= convertView.findViewById(R.id.item_voicelist_tv_listen);
            vh.tv_time= convertView.findViewById(R.id.item_voicelist_tv_time);
            // autoSize runs only on freshly inflated rows, so a recycled row is not scaled a
            // second time.
            AutoUtils.autoSize(convertView);
            convertView.setTag(vh);
        }else{
            vh= (ViewHolder) convertView.getTag();
        }
        VoiceBean voiceBean= voiceListActivity.getVoiceList().get(position);
        // A null entry skips all binding for that position.
        if (voiceBean!=null){
            // The length is shown with a double-quote mark appended.
            vh.tv_length.setText(voiceBean.getLength()+"\"");
            // A price of exactly "0" shows the free label; any other value, including null, gets
            // the currency-sign prefix.
            if(voiceBean.getPrice()!=null&&voiceBean.getPrice().equals("0")) {
                vh.tv_price.setText("免费");
            }else{
                vh.tv_price.setText("￥"+voiceBean.getPrice());
            }
            vh.tv_name.setText(voiceBean.getTopic());
            vh.tv_likes.setText(voiceBean.getLikes()+"");
            vh.tv_listen.setText(voiceBean.getPurchases()+"人听过");
            vh.tv_time.setText(StringToTime.stringToTimeYear(voiceBean.getCreated()));
        }
        return convertView;
    }
    class ViewHolder{
        private TextView tv_title,tv_length,tv_name,tv_likes,tv_listen,tv_price,tv_time;
    }
}
