/*
 * Shows a small popup above a chat message with a single copy button. Tapping the button puts the
 * stored text on the clipboard, shows a toast when the copy reports success, and then dismisses.
 * showAt stores the text and must run before any tap. It measures the content to centre the popup
 * horizontally over the anchor and lift it above the anchor. Exceptions thrown while showing or
 * dismissing are printed and swallowed.
 */
package com.jallazo.busniess.chatroom.chat.copymsg;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import androidx.core.widget.PopupWindowCompat;

import com.xyz.wocwoc.R;
import com.jallazo.business.common.toast.ToastUtils;
import com.jallazo.business.ui.MeasureSpecUtils;
import com.jallazo.lib.common.utils.ClipboardUtils;
import com.jallazo.lib.common.utils.StringUtils;

public class CopyMsgPopup extends PopupWindow {

    private String copyText;

    public CopyMsgPopup(Context context) {
        super(context);
        initView(context);
    }

    private void initView(final Context context) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.chat_room_copy_msg_popup, null);
        setContentView(contentView);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        // A background drawable is set so the outside-touch dismissal configured above takes
        // effect on platform versions that require one.
        setBackgroundDrawable(new ColorDrawable(0x00000000));

        ImageView copyMsgIv = contentView.findViewById(R.id.iv_copy_msg);
        copyMsgIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With null or empty text nothing is copied, but the popup still closes.
                if (!StringUtils.isEmpty(copyText)) {
                    boolean isSuccess = ClipboardUtils.copy(context, copyText);
                    if (isSuccess) {
                        ToastUtils.show("复制成功");
                    }
                }
                dismiss();
            }
        });
    }

    public void showAt(View dropDown, String copyText) {
        try {
            this.copyText = copyText;

            getContentView().measure(MeasureSpecUtils.toMeasureSpec(this.getWidth()),
                    MeasureSpecUtils.toMeasureSpec(this.getHeight()));

            // Centres the popup on the anchor: an anchor 300px wide and content 100px wide give
            // offsetX = (300-100)/2 = 100.
            int offsetX = (int) ((dropDown.getMeasuredWidth() - getContentView().getMeasuredWidth()) / 2f);
            // A drop-down sits below the anchor's bottom, so shifting up by both heights puts the
            // popup just above it: content 60px plus anchor 40px gives offsetY -100.
            int offsetY = -(getContentView().getMeasuredHeight() + dropDown.getHeight());

            PopupWindowCompat.showAsDropDown(this, dropDown, offsetX, offsetY, Gravity.START);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
