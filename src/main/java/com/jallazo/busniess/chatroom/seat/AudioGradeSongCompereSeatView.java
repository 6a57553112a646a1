/*
 * Host variant of the high-score singing seat that keeps all of its behaviour and changes only the
 * inflated layout and the avatar frame width.
 */
package com.jallazo.busniess.chatroom.seat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.xyz.wocwoc.R;

public class AudioGradeSongCompereSeatView extends AudioGradeSongSeatView{
    public AudioGradeSongCompereSeatView(Context context) {
        super(context);
    }

    public AudioGradeSongCompereSeatView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AudioGradeSongCompereSeatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void inflateLayout() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.chat_room_grade_song_compere_seat_view, this, true);
        setClipChildren(false);
    }

    @Override
    protected int getHeadFrameW() {
        // Read by loadHeadImage and updateSongState in the parent, so the host avatar is drawn at
        // 55 instead of 51.
        return 55;
    }
}
