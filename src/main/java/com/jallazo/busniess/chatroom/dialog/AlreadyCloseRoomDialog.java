/*
 * Shows a fixed-size notice that a room has closed, with the room's cover as a circular avatar and
 * a description that depends on whether the current user owns the room. The constructor builds the
 * views and sizes the window once. The caller then calls showRoomClosed, which looks the room up
 * in RoomStateManager and fills the views. setOnConfirmListener registers the single callback run
 * by the confirm button, which always dismisses the dialog after notifying the listener, so the
 * listener never has to dismiss it.
 */
package com.jallazo.busniess.chatroom.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.xyz.wocwoc.R;
import com.jallazo.business.app.session.UserSession;
import com.jallazo.business.common.view.dialog.BaseDialog;
import com.jallazo.business.image.ImageLoader;
import com.jallazo.business.ui.DensityUtils;
import com.jallazo.busniess.chatroom.api.RoomStateManager;
import com.jallazo.busniess.chatroom.bean.LiveInfo;
import com.jallazo.lib.common.utils.DrawableUtils;
import com.jallazo.lib.common.utils.StringUtils;

// 房间已关闭
public class AlreadyCloseRoomDialog extends BaseDialog {

    /**
     * Static factory that only wraps the constructor; the dialog comes back fully built but not
     * shown.
     */
    public static AlreadyCloseRoomDialog create(Context context) {
        return new AlreadyCloseRoomDialog(context);
    }

    private ImageView avatarView;
    private TextView titleView;
    private TextView descView;
    public OnCloseConfirmListener confirmListener;

    /**
     * Back presses and outside taps are disabled, so the confirm button is the only user path out,
     * and confirmListener runs before the dialog closes.
     */
    public AlreadyCloseRoomDialog(@NonNull Context context) {
        super(context, R.style.WeslyDialog);
        initView(context);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setupWindow();
    }

    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_already_close_room, null);
        setContentView(view);
        // The 16dp rounded dark fill is set on the inflated root view, replacing any background
        // the layout defines.
        view.setBackground(DrawableUtils.createRoundDrawable(Color.parseColor("#201F3D"),
                DensityUtils.dipToPx(16)));
        TextView confirmView = view.findViewById(com.svglibrary.R.id.tv_confirm);
        // The confirm button gets a 24dp-radius left-to-right gradient between two fixed colours
        // given as packed ARGB ints.
        confirmView.setBackground(DrawableUtils.createGradientDrawable(DensityUtils.dipToPx(24),
                new int[]{-12965570, -10268614}, GradientDrawable.Orientation.LEFT_RIGHT));
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is optional; with none set, confirm just closes the dialog.
                if (confirmListener != null) {
                    confirmListener.onCloseConfirm();
                }
                dismiss();
            }
        });
        avatarView = view.findViewById(R.id.iv_avatar);
        titleView = view.findViewById(com.svglibrary.R.id.tv_title);
        descView = view.findViewById(R.id.tv_desc);
    }

    /**
     * Fills the dialog for roomId but does not call show(), so the caller shows it afterwards. The
     * description is createAnchorText when the logged-in account id equals the room's account id,
     * and otherAnchorText otherwise. An empty text hides the description view. For example, a
     * visitor whose otherAnchorText is "" sees only the title and avatar.
     */
    public void showRoomClosed(String roomId, String createAnchorText, String otherAnchorText) {
        LiveInfo liveInfo = RoomStateManager.getInstance().getLiveInfo(roomId);
        // R.drawable.default_circle_head is the placeholder the loader uses for the cover image.
        ImageLoader.loadCircle(getContext(), avatarView, liveInfo.getCover(), R.drawable.default_circle_head);
        titleView.setText("房间已关闭");
        if (TextUtils.equals(UserSession.getAccid(), liveInfo.getAccid())) {
            descView.setVisibility(StringUtils.isEmpty(createAnchorText) ? View.GONE : View.VISIBLE);
            descView.setText(createAnchorText);
        } else {
            descView.setVisibility(StringUtils.isEmpty(otherAnchorText) ? View.GONE : View.VISIBLE);
            descView.setText(otherAnchorText);
        }
    }

    /**
     * The window is 290dp wide, as tall as its content and centred. The null check skips sizing
     * when the dialog has no window.
     */
    private void setupWindow() {
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = DensityUtils.dipToPx(290);
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.CENTER;
            window.setAttributes(params);
        }
    }

    public interface OnCloseConfirmListener {
        void onCloseConfirm();
    }

    /**
     * Replaces any earlier listener; the public confirmListener field can also be set directly.
     */
    public void setOnConfirmListener(OnCloseConfirmListener listener) {
        this.confirmListener = listener;
    }
}
