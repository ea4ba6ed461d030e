/*
 * A centred, full-width, non-cancelable dialog that shows an ad image and a close button. Clicks
 * on either one go to the LeaveMyDialogListener passed to the three-argument constructor, which
 * must tell them apart by the view it receives. Because the dialog ignores back presses and
 * outside touches, dismissing it is left to that listener. setImage fills the image through Glide,
 * but only once onCreate has found iv_ads.
 */
package cn.talreren.qqmf.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import cn.talreren.qqmf.R;
import cn.talreren.qqmf.util.GlideRoundTransform;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class AdvDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private LeaveMyDialogListener listener;
    private ImageView iv_close;
    private ImageView iv_ads;

    public AdvDialog(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * theme is the dialog style resource handed to Dialog; listener receives every click on the
     * close and ad views.
     */
    public AdvDialog(Context context, int theme, LeaveMyDialogListener listener) {
        super(context, theme);
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.adv_pop);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(R.style.PopupSelectionMenuAnim);
        // Clears the decor view's padding so the MATCH_PARENT width set below really spans the
        // screen edge to edge.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);

        iv_close= findViewById(R.id.adv_pop_iv_close);
        iv_ads = findViewById(R.id.adv_pop_iv_ads);
        iv_close.setOnClickListener(this);
        iv_ads.setOnClickListener(this);
    }
    /**
     * Does nothing if called before onCreate, since iv_ads is still null then. A grey colour fills
     * the view while loading and on failure, and DiskCacheStrategy.SOURCE caches the downloaded
     * original.
     */
    public void setImage(String imageUrl){
        if(iv_ads!=null){
            Glide.with(context)
                    .load(imageUrl)
                    .placeholder(R.color.ffe1e1e1)
                    .error(R.color.ffe1e1e1)
                    .transform(new GlideRoundTransform(context)) // 圆角
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE).into(iv_ads);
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
