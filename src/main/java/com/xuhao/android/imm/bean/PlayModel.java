package com.xuhao.android.imm.bean;

import android.support.annotation.DrawableRes;
import android.widget.ImageView;

import com.xuhao.android.im.sdk.bean.talking.TalkingMsgData;

/**
 * What a voice message's play button needs: the view, the file, the drawables for playing, stopped
 * and failed, and (receive side) the message.
 */
public class PlayModel {

    private final ImageView playView;

    private final String path;

    private final int playDrawableResId;

    private final int stopDrawableResId;

    private final int errorDrawableResId;

    /**
     * Not set by the constructor, so it stays null unless setData is called (receive side).
     */
    private TalkingMsgData data;

    /**
     * One PlayModel per play button. The three drawables are swapped onto playView as the playback
     * state changes.
     */
    public PlayModel(ImageView playView, String path, @DrawableRes int playDrawableResId,
                     @DrawableRes int stopDrawableResId, @DrawableRes int errorDrawableResId) {
        this.playView = playView;
        this.path = path;
        this.playDrawableResId = playDrawableResId;
        this.stopDrawableResId = stopDrawableResId;
        this.errorDrawableResId = errorDrawableResId;
    }

    public ImageView getPlayView() {
        return playView;
    }

    public String getPath() {
        return path;
    }

    public int getPlayDrawableResId() {
        return playDrawableResId;
    }

    public int getStopDrawableResId() {
        return stopDrawableResId;
    }

    public int getErrorDrawableResId() {
        return errorDrawableResId;
    }

    public TalkingMsgData getData() {
        return data;
    }

    public void setData(TalkingMsgData data) {
        this.data = data;
    }
}
