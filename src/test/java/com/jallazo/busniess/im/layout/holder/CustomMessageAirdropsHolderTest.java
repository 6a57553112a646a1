package com.jallazo.busniess.im.layout.holder;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.jallazo.busniess.im.message2.ChatMessage;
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
}
