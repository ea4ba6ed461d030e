/*
 * Lets the user bind a phone number to the account, or change an already bound one, by requesting
 * an SMS code and then submitting the number and the code. onCreate reads the current number from
 * the intent and attaches a BindingPresenter, and setHeader uses that number to choose between
 * bind and change wording. Tapping the code button validates the number, asks the presenter for a
 * code and starts a 60-second CountDownTimer that keeps the button disabled. Tapping confirm
 * validates both fields and calls checkCode with the stored user_id. A successful BaseResp saves
 * the new number in preferences and returns it to the caller as the "phone" extra with RESULT_OK.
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
import android.widget.TextView;
import android.widget.Toast;

import cn.talreren.qqmf.R;
import cn.talreren.qqmf.bean.BaseResp;
import cn.talreren.qqmf.biz.personcenter.BindingPresenter;
import cn.talreren.qqmf.bridge.BridgeFactory;
import cn.talreren.qqmf.bridge.cache.sharePref.EBSharedPrefManager;
import cn.talreren.qqmf.ui.base.BaseActivity;
import cn.talreren.qqmf.util.IsNetWork;
import cn.talreren.qqmf.constant.MobclickAgentBurying;

import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

public class BindingPhoneActivity extends BaseActivity {
    private TextView tv_code;
    private TextView tv_confirm;
    private EditText et_code, et_phone;
    private ImageView iv_delete;
    private ImageView iv_code_delete;
    /**
     * Created in initData and cancelled in onDestroy; the same instance is reused for every send,
     * so calling start again restarts the 60-second count.
     */
    private CountDownTimer timer;
    private BindingPresenter bindingPresenter;
    private TextView tv_oldphone;
    private LinearLayout linearLayout_oldphone;
    /**
     * Number passed in the "phone" extra; null, empty or "未绑定" means no number is bound yet (see
     * setHeader).
     */
    private String oldPhone;

    @Override
    protected void onDestroy() {
        // Stops any pending ticks so they do not touch tv_code after the screen is gone; this
        // relies on initData having already created the timer.
        timer.cancel();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("BindingPhoneActivity"); //统计页面
        MobclickAgent.onResume(this);          //统计时长
        TCAgent.onPageStart(this, "BindingPhoneActivity");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("BindingPhoneActivity");
        MobclickAgent.onPause(this);
        TCAgent.onPageEnd(this, "BindingPhoneActivity");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_binding);
        // The layout, oldPhone and the presenter are all set before super.onCreate, so they are in
        // place for any view setup or setHeader call the base class makes while it creates the
        // screen.
        oldPhone = getIntent().getStringExtra("phone");

        presenter = bindingPresenter = new BindingPresenter();
        bindingPresenter.attachView(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onError(String errorMsg, String code) {
    }

    @Override
    public void onSuccess(Object response) {
        // Only BaseResp results are handled here; errcode 0 takes the success path, and any other
        // code shows the server's errmsg.
        if (response instanceof BaseResp) {
            BaseResp baseResp = (BaseResp) response;
            if (baseResp.getErrcode() == 0) {
                MobclickAgent.onEvent(BindingPhoneActivity.this, MobclickAgentBurying.CHANGE_MOBILE_OK_CLICK);
                Toast.makeText(this, "绑定成功", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent();
                // The number is read from the field again at this point, so it is whatever
                // et_phone holds when the response arrives; the same value is stored as
                // "user_phone" and returned to the caller.
                intent.putExtra("phone", et_phone.getText().toString());
                EBSharedPrefManager manager = (EBSharedPrefManager) BridgeFactory.getBridge("cn.talreren.qqmf.SHARED_PREFERENCE");
                manager.getKDPreferenceUserInfo().saveString("user_phone", et_phone.getText().toString());
                // RESULT_OK lets a caller that started this screen for a result read the new
                // number from the "phone" extra.
                setResult(RESULT_OK, intent);
                finish();
            } else {
                Toast.makeText(this, baseResp.getErrmsg(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void showLoading() {
        if (pd != null) {
            pd.show();
        }
    }

    @Override
    public void hideLoading() {
        if (pd != null) {
            pd.dismiss();
        }
    }

    @Override
    public void initViews() {
        tv_code = findViewById(R.id.activity_binding_tv_code);
        tv_confirm = findViewById(R.id.activity_binding_tv_confirm);
        et_code = findViewById(R.id.activity_binding_et_code);
        et_phone = findViewById(R.id.activity_binding_et_phone);
        iv_delete = findViewById(R.id.activity_binding_iv_delete);
        iv_code_delete = findViewById(R.id.activity_binding_iv_code_delete);
        tv_oldphone = findViewById(R.id.activity_binding_tv_oldphone);
        linearLayout_oldphone = findViewById(R.id.activity_binding_linear_oldphone);
    }

    @Override
    public void initListeners() {
        tv_code.setOnClickListener(this);
        tv_confirm.setOnClickListener(this);
        // Each clear icon empties the field whose watcher shows it: iv_delete pairs with et_code,
        // and iv_code_delete pairs with et_phone.
        iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                et_code.setText("");
            }
        });
        iv_code_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                et_phone.setText("");
            }
        });
        et_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The icon is visible only while the phone field has at least one character, and
                // it goes GONE when the field is emptied, including when the icon itself empties
                // it.
                if (charSequence != null && charSequence.length() > 0) {
                    iv_code_delete.setVisibility(View.VISIBLE);
                } else {
                    iv_code_delete.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        et_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (charSequence != null && charSequence.length() > 0) {
                    iv_delete.setVisibility(View.VISIBLE);
                } else {
                    iv_delete.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    @Override
    public void initData() {
        // The timer runs for 60000 ms and ticks every 1000 ms. Integer division shows whole
        // seconds, so 45999 ms remaining displays "45秒".
        timer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                Log.d(TAG, "onTick  " + millisUntilFinished / 1000);
                tv_code.setText(millisUntilFinished / 1000 + "秒");
                // Disabling the button on every tick stops it from being pressed again until
                // onFinish re-enables it.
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
        // A null, empty or "未绑定" value counts as no bound number: the old-number row is hidden and
        // the texts read as binding. Any other value is shown in the row, and the texts switch to
        // changing.
        if (oldPhone == null || "".equals(oldPhone) || "未绑定".equals(oldPhone)) {
            linearLayout_oldphone.setVisibility(View.GONE);
            title.setText("绑定手机");
            tv_confirm.setText("确定绑定");
        } else {
            linearLayout_oldphone.setVisibility(View.VISIBLE);
            tv_oldphone.setText(oldPhone);
            title.setText("修改手机");
            tv_confirm.setText("确定修改");
        }
    }

    @Override
    public void onClick(View v) {
        // The base handler runs first; the switch then adds this screen's analytics event before
        // finishing on back.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ll_back://返回
                MobclickAgent.onEvent(BindingPhoneActivity.this, MobclickAgentBurying.CHANGE_MOBILE_BACK_CLICK);
                finish();
                break;
            case R.id.activity_binding_tv_code://发送验证码
                String phone = et_phone.getText().toString();
                // An empty field shows the "enter number" toast. Otherwise only the length is
                // checked, so a 10-character entry gets the "correct number" toast.
                if (phone != null && !"".equals(phone)) {
                    if (phone.length() == 11) {
                        // Without a connection neither the request nor the countdown starts, so
                        // the button stays enabled for another try.
                        if (IsNetWork.isNetworkConnected(BindingPhoneActivity.this)) {
                            bindingPresenter.getCode(phone);
                            // The countdown starts as soon as the request is issued, not when it
                            // succeeds.
                            timer.start();
                        }
                    } else {
                        Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
                    }

                } else {
                    Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.activity_binding_tv_confirm://确定
                String phoneC = et_phone.getText().toString();
                String codeC = et_code.getText().toString();
                if (phoneC != null && !"".equals(phoneC)) {
                    if (phoneC.length() == 11) {
                        if (codeC != null && !"".equals(codeC)) {
                            // The two bounds together accept exactly 6 characters; "12345" or
                            // "1234567" both show the 6-digit prompt.
                            if (codeC.length() <= 6 && codeC.length() >= 6) {
                                EBSharedPrefManager manager = (EBSharedPrefManager) BridgeFactory.getBridge("cn.talreren.qqmf.SHARED_PREFERENCE");
                                // checkCode receives the user_id from preferences (an empty string
                                // if none is stored), the number and the code; its result comes
                                // back through onSuccess.
                                bindingPresenter.checkCode(manager.getKDPreferenceUserInfo().getString("user_id", ""), phoneC, codeC);
                            } else {
                                Toast.makeText(this, "请输入6位验证码", Toast.LENGTH_SHORT).show();
                            }

                        } else {
                            Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
                        }

                    } else {
                        Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
                    }

                } else {
                    Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
                }

                break;
        }
    }
}
