/*
 * Shown when the account is signed in elsewhere. On create it clears the stored islogin flag. The
 * login button and the Back key both lead to the same exit, which starts LoginActivity in a fresh
 * task and closes this screen.
 */
package cn.talreren.qqmf.tenIM;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.talreren.qqmf.R;
import cn.talreren.qqmf.bridge.BridgeFactory;
import cn.talreren.qqmf.bridge.cache.sharePref.EBSharedPrefManager;
import cn.talreren.qqmf.ui.personcenter.LoginActivity;

/**
 * 账号在其他设备登录被挤下线的提示，只能回到登录页
 */
public class DialogActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialog);
        // Touches outside the window do not close it, so leaving requires the login button or
        // Back.
        setFinishOnTouchOutside(false);
        findViewById(R.id.activity_dialog_tv_login).setOnClickListener(this);
        EBSharedPrefManager manager = (EBSharedPrefManager) BridgeFactory.getBridge("cn.talreren.qqmf.SHARED_PREFERENCE");
        manager.getKDPreferenceUserInfo().saveBoolean("islogin", false);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(this, LoginActivity.class);
        // NEW_TASK together with CLEAR_TASK removes the existing activities of the task, so Back
        // from the login screen cannot return to screens of the signed-out session.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // onClick ignores its argument, so passing null is enough to reuse it for Back.
        onClick(null);
    }
}
