package com.jallazo.busniess.im.layout.holder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.jallazo.busniess.im.message.CustomMessageLayout;
import com.jallazo.busniess.im.message2.ChatMessage;
import com.tencent.imsdk.v2.V2TIMManager;
import com.xyz.wocwoc.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The airdrop row of a group chat, bound the way the chat list binds its content. */
@RunWith(RobolectricTestRunner.class)
public class CustomMessageAirdropsHolderTest {

    /** An airdrop whose title is shorter than three characters still shows its title. */
    @Test
    public void shortAirdropTitleIsShown() throws Exception {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        View row = View.inflate(page, R.layout.message_adapter_item_content, null);
        CustomMessageAirdropsHolder holder = new CustomMessageAirdropsHolder(row);
        ChatMessage message = new ChatMessage();
        message.setExtJson(new JSONObject().put("data", new JSONObject().put("airdropsTitle", "空投")));

        holder.bindContent(message, 0);

        TextView title = row.findViewById(R.id.tv_red_package_title);
        assertEquals("空投", title.getText().toString());
    }

    /** An image row that showed a dice face and is bound next to a picture shows the picture. */
    @Test
    public void rowAfterDiceFaceShowsPicture() throws Exception {
        CustomMessageImageHolder holder = holderAfterDice();
        holder.bindContent(picture(), 1);

        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.content_image_iv).getVisibility());
        assertEquals(View.GONE, holder.itemView.findViewById(R.id.content_face).getVisibility());
    }

    /** An image row that showed a dice face and is bound next to a saved face shows that face. */
    @Test
    public void rowAfterDiceFaceShowsLocalFace() throws Exception {
        CustomMessageImageHolder holder = holderAfterDice();
        ChatMessage face = new ChatMessage();
        face.setSendStatus(112);
        face.setExtJson(new JSONObject().put("faceUrl", "file:///sdcard/face.png"));
        holder.bindContent(face, 1);

        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.content_image_iv).getVisibility());
        assertEquals(View.GONE, holder.itemView.findViewById(R.id.content_face).getVisibility());
    }

    /** A long-press on a picture, on a page whose listener takes only taps, is let pass. */
    @Test
    public void longPressWithTapOnlyListenerPasses() throws Exception {
        CustomMessageImageHolder holder = holderAfterDice();
        holder.setLongClickListener(new CustomMessageLayout.OnItemLongClickListener() {
            @Override
            public void onItemClick(View view, int position, ChatMessage message) {
            }
        });
        holder.bindContent(picture(), 1);

        assertTrue(holder.itemView.findViewById(R.id.content_image_iv).performLongClick());
    }

    private static CustomMessageImageHolder holderAfterDice() throws Exception {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        CustomMessageImageHolder holder =
                new CustomMessageImageHolder(View.inflate(page, R.layout.message_adapter_item_content, null));
        ChatMessage dice = new ChatMessage();
        dice.setSendStatus(112);
        dice.setExtJson(new JSONObject().put("faceType", 5).put("faceResult", 1));
        holder.bindContent(dice, 0);
        return holder;
    }

    private static ChatMessage picture() {
        ChatMessage picture = new ChatMessage();
        picture.setSendStatus(32);
        picture.setElem(V2TIMManager.getMessageManager().createImageMessage("/sdcard/a.png").getImageElem());
        return picture;
    }
}
