/*
 * Shows the customer-service phone number and email address and lets the user act on them. Tapping
 * the phone row opens the dialer with the number, and tapping the email row offers a chooser of
 * mail apps with a preset subject and body. initData reads the first stored Config row through
 * xUtils and fills both text views, using built-in defaults when the row or a field is missing or
 * the read fails. onClick later reads the contact details back from those text views, so whatever
 * initData writes is what gets dialled or mailed.
 */
package cn.talreren.qqmf.ui.personcenter;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.talreren.qqmf.R;
import cn.talreren.qqmf.bean.home.Config;
import cn.talreren.qqmf.biz.personcenter.ContaceCustomerPresenter;
import cn.talreren.qqmf.ui.base.BaseActivity;
import cn.talreren.qqmf.util.QQMFdb;

import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

/**
 *        联系客服
 */
public class ContactCustomerActivity extends BaseActivity{
    private TextView tv_phone,tv_email;
    private LinearLayout linearLayout_phone,linearLayout_email;

    private ContaceCustomerPresenter contaceCustomerPresenter;
    private DbManager dbUtils;

    /**
     * Each onPageStart here pairs with the onPageEnd in onPause under the same page name, so the
     * analytics time each visit.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("ContactCustomerActivity");
        MobclickAgent.onResume(this);
        TCAgent.onPageStart(this,"ContactCustomerActivity");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ContactCustomerActivity");
        MobclickAgent.onPause(this);
        TCAgent.onPageEnd(this,"ContactCustomerActivity");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set and the presenter is created and attached before super.onCreate runs.
        // The presenter is also stored in the inherited presenter field.
        setContentView(R.layout.activity_contactcustomer);
        presenter = contaceCustomerPresenter = new ContaceCustomerPresenter();
        contaceCustomerPresenter.attachView(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onError(String errorMsg, String code) {

    }

    @Override
    public void onSuccess(Object response) {

    }

    @Override
    public void showLoading() {
        // pd is the inherited progress dialog and may be null, in which case the loading calls do
        // nothing.
        if (pd!=null){
            pd.show();
        }
    }

    @Override
    public void hideLoading() {
        if (pd!=null){
            pd.dismiss();
        }
    }

    @Override
    public void initViews() {
        linearLayout_phone=findViewById(R.id.activity_contactcustomer_linear_phone);
        linearLayout_email=findViewById(R.id.activity_contactcustomer_linear_email);
        tv_phone=findViewById(R.id.activity_contactcustomer_tv_phone);
        tv_email=findViewById(R.id.activity_contactcustomer_tv_email);
    }

    @Override
    public void setHeader() {
        super.setHeader();
        title.setText("联系客服");
    }

    @Override
    public void initListeners() {

    }

    @Override
    public void onClick(View view) {
        // The base handler runs first. Only the two contact rows are handled here, and other ids
        // fall through the switch.
        super.onClick(view);
        switch(view.getId()){
            case R.id.activity_contactcustomer_linear_phone:
                // ACTION_DIAL only fills in the dialer, so no call permission is needed. The tel:
                // URI takes the displayed number without the bracketed service hours after it.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+tv_phone.getText().toString().split("\\(")[0]));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);

                break;
            case R.id.activity_contactcustomer_linear_email:
                // 系统邮件系统的动作为android.content.Intent.ACTION_SEND
                Intent emailIntent = new Intent(Intent.ACTION_SEND);
                // 设置邮件格式
                emailIntent.setType("message/rfc822");
                // 设置对方邮件地址
                emailIntent.putExtra(Intent.EXTRA_EMAIL,new String[]{tv_email.getText().toString()} );
                // 设置标题
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "您的建议");
                emailIntent.putExtra(Intent.EXTRA_TEXT, "我们很希望能得到您的建议！！！");
                // Wrapping the intent in a chooser asks the user to pick a mail app each time.
                startActivity(Intent.createChooser(emailIntent, "Select email application."));
                break;

        }




    }

    @Override
    public void initData() {
        DbManager.DaoConfig daoConfig =  QQMFdb.getDaoConfig();
        dbUtils = x.getDb(daoConfig);
        try {
            Config config = dbUtils.findFirst(Config.class);
            if (config!=null){
                if (config.getService_phone()!=null){
                    // The hours are appended right after the number. With a phone of "010-1234"
                    // and hours "(9:00-18:00)", the view shows "010-1234(9:00-18:00)", and the
                    // dial step splits at "(" to keep "010-1234". A null hours value adds nothing.
                    tv_phone.setText(config.getService_phone()+(config.getService_hour()!=null?config.getService_hour():""));
                }else{
                    tv_phone.setText("400-000-0000(工作日9:00-18:00)");
                }
                if (config.getService_email()!=null){
                    tv_email.setText(config.getService_email());
                }else{
                    tv_email.setText("service@helpdesk.example");
                }

            }else{
                tv_phone.setText("400-000-0000(工作日9:00-18:00)");
                tv_email.setText("service@helpdesk.example");
            }
        } catch (DbException e) {
            e.printStackTrace();
            tv_phone.setText("400-000-0000(工作日9:00-18:00)");
            tv_email.setText("service@helpdesk.example");
        }

    }
}
