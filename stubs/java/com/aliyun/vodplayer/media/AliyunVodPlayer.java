// Stand-in for the Aliyun VOD player's AliyunVodPlayer: no media, a clock over the item's length that prepares,
// plays, pauses and seeks; listeners are called on the main looper.
package com.aliyun.vodplayer.media;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;

public class AliyunVodPlayer implements IAliyunVodPlayer {

    /**
     * Length of every item: the stand-in has no media and the app sets no length, so a fixed clip length.
     */
    public static final long CLIP_LENGTH_MS = 60000;

    private final Handler handler = new Handler(Looper.getMainLooper());

    private PlayerState state = PlayerState.Idle;
    private AliyunVidSts source;
    private boolean preparing;
    private boolean startWhenPrepared;
    private boolean firstFrameShown;
    private long duration;
    // Position when the clock last stopped or was set; while Started the clock runs from startedAt.
    private long position;
    private long startedAt;

    private OnPreparedListener onPreparedListener;
    private OnFirstFrameStartListener onFirstFrameStartListener;
    private OnErrorListener onErrorListener;
    private OnTimeExpiredErrorListener onTimeExpiredErrorListener;
    private OnCompletionListener onCompletionListener;
    private OnSeekCompleteListener onSeekCompleteListener;
    private OnStoppedListener onStoppedListener;
    private OnChangeQualityListener onChangeQualityListener;

    private final Runnable completion = new Runnable() {
        @Override
        public void run() {
            position = duration;
            state = PlayerState.Completed;
            if (onCompletionListener != null) {
                onCompletionListener.onCompletion();
            }
        }
    };

    public AliyunVodPlayer(Context context) {
    }

    public void setSurface(Surface surface) {
    }

    /**
     * Prepares the item: onPrepared follows on the main looper (and playback, if start() was called meanwhile).
     * A null source or one without a vid leaves the player without a source.
     */
    public void prepareAsync(AliyunVidSts vidSts) {
        handler.removeCallbacksAndMessages(null);
        state = PlayerState.Idle;
        position = 0;
        duration = 0;
        firstFrameShown = false;
        startWhenPrepared = false;
        if (vidSts == null || vidSts.getVid() == null || vidSts.getVid().length() == 0) {
            source = null;
            preparing = false;
            return;
        }
        source = vidSts;
        preparing = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                preparing = false;
                duration = CLIP_LENGTH_MS;
                state = PlayerState.Prepared;
                if (onPreparedListener != null) {
                    onPreparedListener.onPrepared();
                }
                if (startWhenPrepared) {
                    start();
                }
            }
        });
    }

    /**
     * Plays from the current position (from 0 after completion). Without a source, onError is reported.
     */
    public void start() {
        if (preparing) {
            startWhenPrepared = true;
            return;
        }
        if (source == null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (onErrorListener != null) {
                        onErrorListener.onError(4003, 0, "no source to play");
                    }
                }
            });
            return;
        }
        if (state == PlayerState.Started || state == PlayerState.Stopped) {
            return;
        }
        if (state == PlayerState.Completed) {
            position = 0;
        }
        state = PlayerState.Started;
        startedAt = SystemClock.uptimeMillis();
        handler.removeCallbacks(completion);
        handler.postDelayed(completion, duration - position);
        if (!firstFrameShown) {
            firstFrameShown = true;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (onFirstFrameStartListener != null) {
                        onFirstFrameStartListener.onFirstFrameStart();
                    }
                }
            });
        }
    }

    public void pause() {
        if (state != PlayerState.Started) {
            return;
        }
        position = getCurrentPosition();
        state = PlayerState.Paused;
        handler.removeCallbacks(completion);
    }

    public void resume() {
        if (state == PlayerState.Paused) {
            start();
        }
    }

    public void stop() {
        handler.removeCallbacksAndMessages(null);
        preparing = false;
        startWhenPrepared = false;
        position = 0;
        state = PlayerState.Stopped;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (onStoppedListener != null) {
                    onStoppedListener.onStopped();
                }
            }
        });
    }

    /**
     * Drops the source and every pending callback.
     */
    public void release() {
        handler.removeCallbacksAndMessages(null);
        preparing = false;
        startWhenPrepared = false;
        source = null;
        position = 0;
        duration = 0;
        state = PlayerState.Idle;
    }

    /**
     * Moves the clock to ms (within the item); onSeekComplete follows on the main looper.
     */
    public void seekTo(int ms) {
        if (duration == 0) {
            return;
        }
        position = Math.max(0, Math.min(duration, ms));
        if (state == PlayerState.Started) {
            startedAt = SystemClock.uptimeMillis();
            handler.removeCallbacks(completion);
            handler.postDelayed(completion, duration - position);
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (onSeekCompleteListener != null) {
                    onSeekCompleteListener.onSeekComplete();
                }
            }
        });
    }

    public long getDuration() {
        return duration;
    }

    public long getCurrentPosition() {
        if (state == PlayerState.Started) {
            return Math.min(duration, position + SystemClock.uptimeMillis() - startedAt);
        }
        return position;
    }

    /**
     * Nothing is downloaded: once prepared, the whole item counts as buffered.
     */
    public int getBufferingPosition() {
        return (int) duration;
    }

    public PlayerState getPlayerState() {
        return state;
    }

    public boolean isPlaying() {
        return state == PlayerState.Started;
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnFirstFrameStartListener(OnFirstFrameStartListener listener) {
        onFirstFrameStartListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }

    /**
     * Kept only: the stand-in's credentials never expire.
     */
    public void setOnTimeExpiredErrorListener(OnTimeExpiredErrorListener listener) {
        onTimeExpiredErrorListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        onSeekCompleteListener = listener;
    }

    // SDK spelling.
    public void setOnStoppedListner(OnStoppedListener listener) {
        onStoppedListener = listener;
    }

    /**
     * Kept only: there is one quality, so it never changes.
     */
    public void setOnChangeQualityListener(OnChangeQualityListener listener) {
        onChangeQualityListener = listener;
    }
}
