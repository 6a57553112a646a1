/*
 * Top bar of a chat room showing the room avatar, its title, an edit button and an exit button,
 * all filled from the LiveInfo that setTitleData looks up in RoomStateManager. init calls
 * inflateLayout before finding views, so a subclass can swap the layout as long as it keeps the
 * same ids. setTitleData ends with the setRoomTitleData hook so a subclass can show extra fields.
 * Taps on edit and exit go to the RoomEventListener set through setMenuClickListener.
 */
package com.jallazo.busniess.chatroom.widget;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xyz.wocwoc.R;
import com.jallazo.business.app.account.im.AccountManager;
import com.jallazo.business.app.session.UserSession;
import com.jallazo.business.statistics.StatisticsTracker;
import com.jallazo.business.image.ImageLoader;
import com.jallazo.busniess.chatroom.api.RoomStateManager;
import com.jallazo.busniess.chatroom.bean.LiveInfo;
import com.jallazo.busniess.chatroom.callback.RoomEventListener;

public class RoomTitleBar extends RelativeLayout implements View.OnClickListener {
    protected Activity activity;
    protected ImageView avatarView;
    protected TextView titleText;
    protected ImageView exitButton;
    protected ImageView editButton;
    protected String roomId;
    protected String roomName;
    protected String alternateName;
    protected int subLiveType;
    private RoomEventListener menuListener;

    public RoomTitleBar(Context context) {
        super(context);
        init();
    }

    public RoomTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RoomTitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    protected void init() {
        // Requires an Activity context; the cast fails for any other context.
        activity = (Activity) getContext();
        // Overridable; it runs during the constructor, before any subclass field initializers.
        inflateLayout();
        avatarView = findViewById(R.id.iv_avatar);
        // This id comes from the svglibrary R class, so the layout must use that id.
        titleText = findViewById(com.svglibrary.R.id.tv_title);
        editButton = findViewById(R.id.iv_room_edit);
        exitButton = findViewById(R.id.iv_room_exit);

        editButton.setOnClickListener(this);
        exitButton.setOnClickListener(this);
    }

    protected void inflateLayout() {
        inflate(getContext(), R.layout.room_title_bar, this);
    }

    public void setTitleData(String liveId) {
        LiveInfo info = RoomStateManager.getInstance().getLiveInfo(liveId);
        if (info == null) {
            return;
        }
        // Stores the liveId argument itself, which updateTitle then uses for the game-room check.
        roomId = liveId;
        // Shows the minimize icon for one live type and the quit icon for every other type.
        boolean isNormal = TextUtils.equals("", info.getLiveType());
        if (isNormal) {
            exitButton.setImageResource(R.drawable.ic_room_minimize);
        } else {
            exitButton.setImageResource(R.drawable.ic_room_quit);
        }

        ImageLoader.loadCircle(getContext(), avatarView, info.getCover(), R.drawable.default_circle_head);
        roomName = info.getName();
        alternateName = info.getBoyRoomName();
        updateTitle(roomName, alternateName);
        // Game rooms always show the edit button. Other rooms show it only to the user holding the
        // compere seat, and only then is an exposure tracked.
        if (RoomStateManager.getInstance().isGameRoom(info.getId())) {
            editButton.setVisibility(VISIBLE);
        } else {
            boolean isCompere = RoomStateManager.getInstance().isCompereSeat(info.getId(), UserSession.getAccid());
            editButton.setVisibility(isCompere ? VISIBLE : GONE);
            if (isCompere) {
                StatisticsTracker.trackExposure("", getMaterialId());
            }
        }
        this.subLiveType = info.getSubLiveType();
        // Called last, so subclasses receive the same LiveInfo after the shared fields are filled.
        setRoomTitleData(info);
    }

    private String getMaterialId() {
        if (1 == subLiveType) {
            return "";
        } else if (2 == subLiveType) {
            return "";
        } else {
            return "";
        }
    }

    /**
     * Stores both names so an edit click passes the latest ones. Game rooms always show name;
     * other rooms show alternateName for one account sex value and name otherwise.
     */
    public void updateTitle(String name, String alternateName) {
        roomName = name;
        this.alternateName = alternateName;
        if (RoomStateManager.getInstance().isGameRoom(roomId)) {
            titleText.setText(name);
        } else {
            if ("".equals(AccountManager.getInstance(activity).getSex())) {
                titleText.setText(alternateName);
            } else {
                titleText.setText(name);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // There is no fast-click guard here. The edit click is tracked even when no listener is
        // set.
        switch (v.getId()) {
            case R.id.iv_room_edit:
                if (menuListener != null) {
                    menuListener.onMessage(roomName, alternateName);
                }
                StatisticsTracker.trackClick("", getMaterialId());
                break;
            case R.id.iv_room_exit:
                if (menuListener != null) {
                    menuListener.onReady();
                }
                break;
        }
    }

    /**
     * Empty by default; subclasses override it to show more fields from LiveInfo.
     */
    protected void setRoomTitleData(LiveInfo info) {
    }

    public void setMenuClickListener(RoomEventListener l) {
        this.menuListener = l;
    }
}
