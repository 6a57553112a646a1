/*
 * Room title bar with its own layout and an extra text view showing the room id.
 */
package com.jallazo.busniess.chatroom.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.xyz.wocwoc.R;
import com.jallazo.busniess.chatroom.bean.LiveInfo;

public class SmallDarkRoomTitleBar extends RoomTitleBar {
    /**
     * Must keep no initializer. inflateLayout assigns it during the superclass constructor, and an
     * initializer would run afterwards and overwrite it.
     */
    private TextView roomIdText;

    public SmallDarkRoomTitleBar(Context context) {
        super(context);
    }

    public SmallDarkRoomTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SmallDarkRoomTitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void inflateLayout() {
        inflate(getContext(), R.layout.small_dark_room_title_bar, this);
        roomIdText = findViewById(R.id.tv_room_id);
    }

    @Override
    protected void setRoomTitleData(LiveInfo info) {
        // Called at the end of setTitleData, after the shared title fields are filled.
        roomIdText.setText(info.getId() + "");
    }
}
