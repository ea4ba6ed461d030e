/*
 * A bottom-anchored, full-width dialog that shows customer-service hours and a call line taken
 * from the first Config row in the local xUtils database. Fixed fallback text is used when the row
 * or a field is missing, or when the read fails. Clicks on the hours, phone and cancel views all
 * go to the listener from the three-argument constructor. The two setters write into views found
 * in onCreate, so they only work after it. Any value set earlier is replaced by the database text.
 */
package cn.talreren.qqmf.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import cn.talreren.qqmf.R;
import cn.talreren.qqmf.bean.home.Config;
import cn.talreren.qqmf.util.QQMFdb;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

public class MyDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private LeaveMyDialogListener listener;
    private TextView tv_serverstime;
    private TextView tv_cancel;
    private TextView tv_phone;

    public MyDialog(Context context) {
        super(context);
        this.context = context;
    }

    public MyDialog(Context context, int theme, LeaveMyDialogListener listener) {
        super(context, theme);
        this.context = context;
        this.listener = listener;
    }

    /**
     * Needs onCreate to have run, since tv_serverstime is assigned there.
     */
    public void setTv_serverstime(String tv_serverstime) {
        this.tv_serverstime.setText(tv_serverstime);
    }

    public void setTv_phone(String tv_phone) {
        this.tv_phone.setText(tv_phone);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mypopwindow);
        tv_serverstime = findViewById(R.id.mypopwindow_tv_serverstime);
        tv_cancel = findViewById(R.id.mypopwindow_tv_cancel);
        tv_phone = findViewById(R.id.mypopwindow_tv_phone);
        tv_serverstime.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
        tv_phone.setOnClickListener(this);
        // Unlike the ad dialog, this one closes on a back press or a touch outside it.
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.PopupSelectionMenuAnim);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);

        // Opens the database each time the dialog is created, not once per instance.
        DbManager.DaoConfig daoConfig = QQMFdb.getDaoConfig();
        DbManager dbUtils = x.getDb(daoConfig);
        try {
            Config config = dbUtils.findFirst(Config.class);
            // A null row, a null field and a DbException all give the same default hours and
            // number. A stored service_phone is shown after the call label prefix, and
            // service_hour is shown as it is.
            if (config != null) {
                // Prints the whole Config to standard output for debugging.
                System.out.println("=-=-=-=-="+config);
                if (config.getService_phone() != null) {
                    tv_phone.setText("呼叫："+config.getService_phone());
                } else {
                    tv_phone.setText("呼叫："+"40000-00000");
                }
                if (config.getService_hour() != null) {
                    tv_serverstime.setText(config.getService_hour());
                } else {
                    tv_serverstime.setText("(工作日9:00-18:00)");
                }
            } else {
                tv_serverstime.setText("(工作日9:00-18:00)");
                tv_phone.setText("呼叫："+"40000-00000");
            }
        } catch (DbException e) {
            e.printStackTrace();
            tv_serverstime.setText("(工作日9:00-18:00)");
            tv_phone.setText("呼叫："+"40000-00000");
        }


    }

    public interface LeaveMyDialogListener {
        void onClick(View v);
    }

    @Override
    public void onClick(View v) {
        listener.onClick(v);
    }
}
