/*
 * A bottom-anchored, full-width dialog with three share rows (btn_wechat, btn_moments, btn_weibo)
 * and a cancel text. It sends every click to the LeaveMyDialogListener from the three-argument
 * constructor, which tells the targets apart by the clicked view. Back presses and outside touches
 * close the dialog. The listener handles what each row does, including the cancel text.
 */
package cn.talreren.qqmf.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.talreren.qqmf.R;

public class ShareDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private LeaveMyDialogListener listener;
    private LinearLayout btn_moments;
    private LinearLayout btn_weibo;
    private LinearLayout btn_wechat;
    private TextView tv_cancel;

    public ShareDialog(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * theme is the dialog style resource, and listener receives clicks from all four clickable
     * views.
     */
    public ShareDialog(Context context, int theme, LeaveMyDialogListener listener) {
        super(context, theme);
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fenxiang_pop);
        btn_wechat = findViewById(R.id.fenxiang_wechat);
        btn_moments = findViewById(R.id.fenxiang_pengyouquan);
        btn_weibo = findViewById(R.id.fenxiang_sina);
        tv_cancel = findViewById(R.id.fenxiang_pop_tv_cancel);
        btn_wechat.setOnClickListener(this);
        btn_moments.setOnClickListener(this);
        btn_weibo.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.PopupSelectionMenuAnim);
        // Clears the decor padding so the MATCH_PARENT width fills the screen at the bottom edge.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
    }

    public interface LeaveMyDialogListener {
        void onClick(View v);
    }

    /**
     * Passes the clicked view on as it is, so the listener compares its id with the fenxiang_*
     * ids.
     */
    @Override
    public void onClick(View v) {
                listener.onClick(v);
    }
}
