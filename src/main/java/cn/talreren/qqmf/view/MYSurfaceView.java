/*
 * A SurfaceView that turns horizontal drags into seeks on an Aliyun VOD player and shows the
 * target time in a label that fades out. initAliyunVodPlayer must be called before any touch,
 * because it creates the GestureDetector, makes this view its own touch listener and computes
 * timePerPixel. It reads the player's duration and the view's current width, so the view should
 * already be laid out. onDown stores the playback position, and onScroll measures each drag from
 * that stored point.
 */
package cn.talreren.qqmf.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.TextView;

import cn.talreren.qqmf.util.DataUtil;

import com.aliyun.vodplayer.media.AliyunVodPlayer;
import com.aliyun.vodplayer.media.IAliyunVodPlayer;

public class MYSurfaceView extends SurfaceView implements GestureDetector.OnGestureListener, View.OnTouchListener {

    private GestureDetector gestureDetector;
    private AlphaAnimation alphaAnimation_gone;
    private long duration;
    private AliyunVodPlayer aliyunVodPlayer;
    private TextView tv_playTime;
    /**
     * Milliseconds of video per pixel of view width, from integer division: a duration of 600000
     * ms on a 1200 px wide view gives 500.
     */
    private long timePerPixel;
    private long currentTime;

    public void initAliyunVodPlayer(AliyunVodPlayer aliyunVodPlayer, TextView tv_playTime) {
        this.aliyunVodPlayer = aliyunVodPlayer;
        this.tv_playTime = tv_playTime;
        gestureDetector = new GestureDetector(this);
        this.setOnTouchListener(this);
        duration = aliyunVodPlayer.getDuration();

        timePerPixel = duration / this.getWidth();
        this.setFocusable(true);
        this.requestFocus();
        // Fades the time label from opaque to transparent over 500 ms and then sets it to GONE.
        alphaAnimation_gone = new AlphaAnimation(1.0f, 0.0f);
        alphaAnimation_gone.setDuration(500);
        alphaAnimation_gone.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                MYSurfaceView.this.tv_playTime.setVisibility(GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    public MYSurfaceView(Context context) {
        super(context);
    }

    public MYSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MYSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Stores the position at the start of the gesture. onScroll always measures from e1, the
        // down event, so the offset is the whole drag so far, not the last step.
        currentTime = aliyunVodPlayer.getCurrentPosition();
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        tv_playTime.setVisibility(View.GONE);
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // Each scroll event shows the label again and restarts the fade, so the label stays
        // visible while the drag goes on.
        tv_playTime.setVisibility(View.VISIBLE);
        tv_playTime.startAnimation(alphaAnimation_gone);

        // Seeks happen only while the player is in the Started state, and otherwise the event is
        // not consumed.
        if (aliyunVodPlayer.getPlayerState() == IAliyunVodPlayer.PlayerState.Started) {
            long seekPosition;
            float seekOffset;
            // Both branches use the same formula, and the sign of e2 minus e1 sets the direction.
            // Example: a 120 px drag to the right at 500 ms/px gives 60000, divided by 6 gives
            // 10000, so the seek lands 10 s after the stored position. A leftward drag gives a
            // negative offset.
            if (e1.getX() - e2.getX() > 0) {
                seekOffset = (e2.getX() - e1.getX()) * timePerPixel;
                seekPosition = (long) (currentTime + seekOffset / 6);
                // seekPosition is in milliseconds, and the label gets whole seconds.
                tv_playTime.setText(DataUtil.getTime((int) seekPosition / 1000));
                aliyunVodPlayer.seekTo((int) seekPosition);
                return true;
            } else if (e1.getX() - e2.getX() < 0) {
                seekOffset = (e2.getX() - e1.getX()) * timePerPixel;
                seekPosition = (long) (currentTime + seekOffset / 6);
                tv_playTime.setText(DataUtil.getTime((int) seekPosition / 1000));
                aliyunVodPlayer.seekTo((int) seekPosition);
                return true;
            }

        }

        // Reached when the player is not started or the drag has no horizontal movement.
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Every touch on this view goes through the gesture detector, which calls back into the
        // methods above.
        return gestureDetector.onTouchEvent(event);
    }


}
