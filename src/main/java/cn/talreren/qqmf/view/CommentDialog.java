/*
 * A dialog that fills the width at the bottom of the screen, built from its layout in onCreate.
 * Cancel and commit both call the listener's single onClick with the clicked view, so the listener
 * tells them apart by view and decides whether to dismiss. The dialog itself never dismisses on
 * either click. showKeyboard does nothing until onCreate has found the field, which happens on the
 * first show().
 */
package cn.talreren.qqmf.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import cn.talreren.qqmf.R;

/**
 * Bottom sheet with a comment field, a cancel and a
 * commit text. Both clicks go to the listener; the caller reads the field itself.
 */
public class CommentDialog extends Dialog implements View.OnClickListener {
    /**
     * Kept for looking up the input method service in showKeyboard.
     */
    private Context context;
    private LeaveMyDialogListener listener;
    private EditText et_content;
    private TextView tv_cancel;
    private TextView tv_commit;

    public CommentDialog(Context context, int theme, LeaveMyDialogListener listener) {
        super(context, theme);
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_comment);
        et_content = findViewById(R.id.dialog_comment_et_content);
        tv_cancel = findViewById(R.id.dialog_comment_tv_cancel);
        tv_commit = findViewById(R.id.dialog_comment_tv_commit);
        tv_cancel.setOnClickListener(this);
        tv_commit.setOnClickListener(this);
        // Back and a touch outside both dismiss the dialog.
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        // The decor's default padding is cleared, so MATCH_PARENT reaches the screen edges.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // The changed attributes take effect only once they are set back on the window.
        window.setAttributes(lp);
    }

    /**
     * Call after show(): the field exists only once onCreate has run.
     */
    public void showKeyboard() {
        if (et_content != null) {
            et_content.requestFocus();
            // Focus comes first, so the soft input attaches to this field. The window mode also
            // keeps the keyboard open as the window gains focus.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(et_content, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public interface LeaveMyDialogListener {
        void onClick(View v);
    }

    @Override
    public void onClick(View v) {
                // The listener is set only by the three-argument constructor.
                listener.onClick(v);
    }
}
