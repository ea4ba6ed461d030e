/*
 * Binds a first email address to the account or replaces a bound one, with a six-digit code step
 * when replacing. The "oldEmail" intent extra decides the mode: setHeader shows the old address
 * and the code row only when that value is non-empty and not "未绑定", and the confirm handler uses
 * the same test to decide whether a code is required. Input is checked locally with isEmail before
 * MailboxPresenter is asked to send or check a code, and replies come back through onSuccess or
 * onError. A 60-second CountDownTimer built in initData locks the send-code button after each
 * request.
 */
package cn.talreren.qqmf.ui.personcenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.talreren.qqmf.R;
import cn.talreren.qqmf.bean.home.BindEmailResp;
import cn.talreren.qqmf.biz.personcenter.MailboxPresenter;
import cn.talreren.qqmf.bridge.BridgeFactory;
import cn.talreren.qqmf.bridge.cache.sharePref.EBSharedPrefManager;
import cn.talreren.qqmf.ui.base.BaseActivity;
import cn.talreren.qqmf.util.IsNetWork;
import cn.talreren.qqmf.constant.MobclickAgentBurying;

import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 个人中心--修改绑定邮箱
 */
public class MailboxActivity extends BaseActivity {
    /**
     * Raw value of the "oldEmail" intent extra; null, empty or "未绑定" all mean no address is bound
     * yet.
     */
    private String oldEmail;        //旧邮箱
    private EditText et_mailbox;    //输入邮箱
    private EditText et_code;       //输入验证码
    private ImageView iv_delete;    //删除验证码
    private ImageView iv_code_delete;
    private TextView tv_code;       //发送验证码
    private TextView tv_confirm;    //确认
    private TextView tv_oldemail;   //旧邮箱
    private LinearLayout linearLayout_oldemail;
    /**
     * Also assigned to the base class's presenter field in onCreate, so both names refer to one
     * instance.
     */
    private MailboxPresenter mailboxPresenter;

    private RelativeLayout rel_code;
    @Override
    protected void onResume() {
        super.onResume();
        // Page start and end events go to both analytics SDKs, paired between onResume and onPause
        // under the same page name.
        MobclickAgent.onPageStart("MailboxActivity");
        MobclickAgent.onResume(this);
        TCAgent.onPageStart(this, "MailboxActivity");

    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MailboxActivity");
        MobclickAgent.onPause(this);
        TCAgent.onPageEnd(this, "MailboxActivity");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_mailbox);
        // oldEmail and the presenter are set up before super.onCreate, so any hook the base
        // onCreate calls finds them in place, including setHeader, which reads oldEmail.
        oldEmail = getIntent().getStringExtra("oldEmail");
        mailboxPresenter = new MailboxPresenter();
        presenter = mailboxPresenter;
        mailboxPresenter.attachView(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onError(String errorMsg, String code) {
        showToast(errorMsg);
    }

    @Override
    public void onSuccess(Object response) {
        // Only a BindEmailResp is handled, and other response types are ignored. An errcode of 0
        // means the bind succeeded; any other value shows the server's errmsg and keeps the screen
        // open.
        if (response instanceof BindEmailResp) {
            BindEmailResp bindEmailResp = (BindEmailResp) response;
            if (bindEmailResp.getErrcode() == 0) {
                MobclickAgent.onEvent(MailboxActivity.this, MobclickAgentBurying.CHANGE_EMAIL_OK_CLICK);
                Toast.makeText(this, "绑定成功", Toast.LENGTH_SHORT).show();
                Intent intent=new Intent();
                // The address is read again from the input field, so the result carries whatever
                // the field holds when the reply arrives.
                intent.putExtra("mailbox",et_mailbox.getText().toString());
                EBSharedPrefManager ebSharedPrefManager = (EBSharedPrefManager) BridgeFactory.getBridge("cn.talreren.qqmf.SHARED_PREFERENCE");
                ebSharedPrefManager.getKDPreferenceUserInfo().saveString("user_mailbox",et_mailbox.getText().toString());
                // The caller reads the new address from the "mailbox" extra, and
                // the same value is stored under "user_mailbox".
                setResult(RESULT_OK,intent);
                finish();
            }else {
                Toast.makeText(this, bindEmailResp.getErrmsg(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void showLoading() {
        // pd comes from the base class and may be null, so both loading methods check it first.
        if (pd != null)
            pd.show();
    }

    @Override
    public void hideLoading() {
        if (pd != null)
            pd.dismiss();
    }

    @Override
    public void initViews() {
        iv_delete = findViewById(R.id.activity_mailbox_iv_delete);
        iv_code_delete = findViewById(R.id.activity_mailbox_iv_code_delete);
        et_code = findViewById(R.id.activity_mailbox_et_code);
        et_mailbox = findViewById(R.id.activity_mailbox_et_mb);
        tv_code = findViewById(R.id.activity_mailbox_tv_code);
        tv_confirm = findViewById(R.id.activity_mailbox_tv_confirm);
        linearLayout_oldemail = findViewById(R.id.activity_mailbox_linear_oldmb);
        tv_oldemail = findViewById(R.id.activity_mailbox_tv_oldmb);
        rel_code = findViewById(R.id.activity_mailbox_rel_code);
    }

    /**
     * 判断邮箱是否正确
     *
     * @param email
     * @return
     */
    public boolean isEmail(String email) {
        String regex = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(email);
        return m.matches();
    }

    @Override
    public void initListeners() {
        // iv_delete clears the code field and iv_code_delete clears the email field. Each icon is
        // shown or hidden by the text watcher of the field it clears.
        iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_code.setText("");
            }
        });
        iv_code_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_mailbox.setText("");
            }
        });
        et_mailbox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear icon is visible only while the email field holds at least one
                // character, and it hides again when the field is emptied.
                if (s != null && s.length() > 0) {
                    iv_code_delete.setVisibility(View.VISIBLE);
                } else {
                    iv_code_delete.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        et_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s != null && s.length() > 0) {
                    iv_delete.setVisibility(View.VISIBLE);
                } else {
                    iv_delete.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String email = et_mailbox.getText().toString();
                String code = et_code.getText().toString();
                // The user id is read from shared preferences and is an empty string when none is
                // saved.
                EBSharedPrefManager ebSharedPrefManager = (EBSharedPrefManager) BridgeFactory.getBridge("cn.talreren.qqmf.SHARED_PREFERENCE");
                String user_id = ebSharedPrefManager.getKDPreferenceUserInfo().getString("user_id", "");
                // The checks run in order: non-empty, valid format, then the code rules. The first
                // check that fails shows its own toast, and the presenter is not called.
                if (email != null && !"".equals(email)) {
                    if (isEmail(email)) {
                        // 已绑定过邮箱时需要验证码，"未绑定"时验证码输入框是隐藏的
                        if (oldEmail != null && !"".equals(oldEmail) && !"未绑定".equals(oldEmail)) {
                            if (code != null && !"".equals(code)) {
                                // Together the two bounds require exactly six characters: "12345"
                                // and "1234567" are rejected, and "123456" passes.
                                if (code.length() <= 6 && code.length() >= 6) {
                                    mailboxPresenter.checkCode(user_id, email, code);
                                } else {
                                    Toast.makeText(MailboxActivity.this, "请输入6位验证码", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(MailboxActivity.this, "请输入验证码", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            // With no bound address, the bind goes ahead with an empty code.
                            mailboxPresenter.checkCode(user_id, email, "");
                        }
                    } else {
                        Toast.makeText(MailboxActivity.this, "请输入正确的邮箱", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(MailboxActivity.this, "请输入邮箱", Toast.LENGTH_SHORT).show();
                }
            }
        });
        tv_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.out.println("发送验证码" + et_code.getText().toString() + "-=-=" + et_mailbox.getText().toString());
                String mailbox = et_mailbox.getText().toString();
                if (mailbox != null && !"".equals(mailbox)) {
                    if (isEmail(mailbox)) {
                        // Without a network connection nothing is sent and no message is shown.
                        // The countdown starts as soon as sendCode is issued, not when its reply
                        // arrives, so it runs whether or not the send succeeds.
                        if (IsNetWork.isNetworkConnected(MailboxActivity.this)) {
                            mailboxPresenter.sendCode(mailbox);
                            timer.start();
                        }
                    } else {
                        Toast.makeText(MailboxActivity.this, "请输入正确的邮箱", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(MailboxActivity.this, "请输入邮箱", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Created in initData and started by the send-code click. onDestroy cancels it so no further
     * tick updates the views after the screen is gone.
     */
    private CountDownTimer timer;

    @Override
    protected void onDestroy() {
        timer.cancel();
        super.onDestroy();
    }

    @Override
    public void initData() {
        //开始倒数计时
        timer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long l) {
                Log.d(TAG, "onTick  " + l / 1000);
                tv_code.setText(l / 1000 + "秒");
                tv_code.setEnabled(false);
            }

            @Override
            public void onFinish() {
                Log.d(TAG, "onFinish -- 倒计时结束");
                tv_code.setEnabled(true);
                tv_code.setText("发送验证码");
                timer.cancel();
            }
        };
    }

    @Override
    public void setHeader() {
        super.setHeader();
        // This is the same bound-address test as the confirm handler. If the two drift apart, the
        // code row could be hidden while a code is still required.
        if (oldEmail != null && !"".equals(oldEmail) && !"未绑定".equals(oldEmail)) {
            linearLayout_oldemail.setVisibility(View.VISIBLE);
            tv_code.setVisibility(View.VISIBLE);
            rel_code.setVisibility(View.VISIBLE);
            tv_oldemail.setText(oldEmail);
            title.setText("修改邮箱");
            tv_confirm.setText("确定修改");
        }else {
            linearLayout_oldemail.setVisibility(View.GONE);
            tv_code.setVisibility(View.GONE);
            rel_code.setVisibility(View.GONE);
            title.setText("绑定邮箱");
            tv_confirm.setText("确定绑定");
        }
    }
    @Override
    public void onClick(View view){
        switch (view.getId()){
            // The back click is only logged as an analytics event here; after the switch,
            // super.onClick handles the view as the base class does.
            case R.id.ll_back:
                MobclickAgent.onEvent(MailboxActivity.this, MobclickAgentBurying.CHANGE_EMAIL_BACK_CLICK);
                break;
        }
        super.onClick(view);
    }
}
