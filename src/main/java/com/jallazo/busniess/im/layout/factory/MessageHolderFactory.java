/*
 * Turns a RecyclerView view-type code into a message ViewHolder. Code -99 returns a header holder
 * at once. For any other code a tips or family holder may be picked first, and a switch on the
 * exact code can then replace it. A text holder covers codes left unmatched, and the adapter is
 * handed to the holder before it is returned.
 */
package com.jallazo.busniess.im.layout.factory;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.xyz.wocwoc.R;
import com.jallazo.busniess.im.layout.holder.CustomCreateFamilyHolder;
import com.jallazo.busniess.im.layout.holder.CustomMessageAtHolder;
import com.jallazo.busniess.im.layout.holder.CustomMessageAudioHolder;
import com.jallazo.busniess.im.layout.holder.CustomMessageCPHolder;
import com.jallazo.busniess.im.layout.holder.CustomMessageEmptyHolder;
import com.jallazo.busniess.im.layout.holder.CustomMessageGameCardHolder;
import com.jallazo.busniess.im.layout.holder.CustomMessageGiftHolder;
import com.jallazo.busniess.im.layout.holder.CustomMessageGroupInviteHolder;
import com.jallazo.busniess.im.layout.holder.CustomMessageHeaderHolder;
import com.jallazo.busniess.im.layout.holder.CustomMessageImageHolder;
import com.jallazo.busniess.im.layout.holder.CustomMessageShareRoomHolder;
import com.jallazo.busniess.im.layout.holder.CustomMessageTextHolder;
import com.jallazo.busniess.im.layout.holder.CustomMessageTipsHolder;
import com.jallazo.busniess.im.layout.holder.CustomMessageUpgradeCPHolder;
import com.jallazo.busniess.im.layout.holder.CustomOfficeTxtLinkHolder;
import com.jallazo.busniess.im.layout.holder.CustomOfficeTxtPicLinkHolder;

public class MessageHolderFactory {

    public static RecyclerView.ViewHolder createViewHolder(ViewGroup parent, RecyclerView.Adapter adapter, int viewType) {
        RecyclerView.ViewHolder holder;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // The header returns before the adapter is set, so it is the only holder here that never
        // receives the adapter.
        if (viewType == -99) {
            // 头部
            View view = inflater.inflate(R.layout.message_adapter_content_header, parent, false);
            return new CustomMessageHeaderHolder(view);

        } else {
            holder = null;
        }

        // Every code from 256 up starts as a tips holder: 300 ends as tips because no later branch
        // matches it, while 2049 is replaced by the gift holder in the switch below.
        if (viewType >= 256) {
            // 提示信息
            View view = inflater.inflate(R.layout.message_adapter_item_empty, parent, false);
            holder = new CustomMessageTipsHolder(view);
        }
        // 2055 is also at least 256, so this replaces the tips holder just chosen; the switch has
        // no 2055 case, so the family holder is kept.
        if (viewType == 2055) {
            View view = inflater.inflate(R.layout.message_adapter_item_empty, parent, false);
            holder = new CustomCreateFamilyHolder(view);
        }
        // This content layout is inflated for every non-header code, even when the tips or family
        // holder already has its own view and this one goes unused.
        View view = inflater.inflate(R.layout.message_adapter_item_content, parent, false);
        switch (viewType) {
            case 0:
                // 文本消息
                holder = new CustomMessageTextHolder(view);
                break;
            case 32:
            case 64:
            case 112:
                // 图片消息 holder
                holder = new CustomMessageImageHolder(view);
                break;
            case 48:
                // 语音消息 holder
                holder = new CustomMessageAudioHolder(view);
                break;
            case 2056:
                holder = new CustomMessageAtHolder(view);
                break;
            case 2050:
                holder = new CustomMessageGameCardHolder(view);
                break;
            case 2051:
                holder = new CustomOfficeTxtLinkHolder(view);
                break;
            case 2052:
                holder = new CustomOfficeTxtPicLinkHolder(view);
                break;
            case 2053:
                holder = new CustomMessageCPHolder(view);
                break;
            case 2054:
                holder = new CustomMessageGroupInviteHolder(view);
                break;
            case 2049:
                holder = new CustomMessageGiftHolder(view);
                break;
            case 2064:
                holder = new CustomMessageUpgradeCPHolder(view);
                break;
            case 2057:
                holder = new CustomMessageShareRoomHolder(view);
                break;
        }
        // Only codes below 256 without a case reach here as null, so 16, for example, becomes a
        // text holder. The cast that follows needs every holder built here to extend
        // CustomMessageEmptyHolder, or it throws ClassCastException.
        if (null == holder) {
            holder = new CustomMessageTextHolder(view);
        }
        ((CustomMessageEmptyHolder) holder).setAdapter(adapter);
        return holder;
    }
}
