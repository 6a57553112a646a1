package com.jallazo.business.widget;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Chat input that can insert "@name " mentions at the cursor and remembers who each inserted
 * member is, so the message can carry their ids.
 */
public class CustomChatEditText extends AppCompatEditText {
    // trimmed nick name -> {toAccId, toInviteCode, toHeadImg}
    private final Map<String, JSONObject> atMembers = new LinkedHashMap<>();
    private boolean at;

    public CustomChatEditText(Context context) {
        super(context);
    }

    public CustomChatEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomChatEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Inserts prefix + text + " " at the cursor, e.g. "@" and a nick name.
     */
    public void insertAtText(String prefix, String text) {
        insertAtCursor(prefix + text + " ");
    }

    /**
     * Inserts a mention of a group member and keeps the member's ids for getAtSpanData. The
     * prefix is "" when the user has already typed the "@".
     */
    public void insertAtMember(String prefix, String nickName, String inviteCode, String accid, String headImage) {
        JSONObject member = new JSONObject();
        try {
            member.put("toAccId", accid);
            member.put("toInviteCode", inviteCode);
            member.put("toHeadImg", headImage);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        atMembers.put(nickName.trim(), member);
        at = true;
        insertAtCursor(prefix + nickName + " ");
    }

    private void insertAtCursor(String text) {
        Editable editable = getText();
        if (editable == null) {
            setText(text);
            return;
        }
        int start = Math.max(getSelectionStart(), 0);
        editable.insert(start, text);
        setSelection(Math.min(start + text.length(), editable.length()));
    }

    public boolean isAt() {
        return at;
    }

    /**
     * false forgets the mentioned members, e.g. after the message is sent.
     */
    public void setAt(boolean at) {
        this.at = at;
        if (!at) {
            atMembers.clear();
        }
    }

    /**
     * The mentioned members whose "@name" is still in the text, keyed by name; null if none.
     */
    public JSONObject getAtSpanData() {
        String text = getSendText();
        JSONObject data = null;
        for (Map.Entry<String, JSONObject> entry : atMembers.entrySet()) {
            if (text.contains("@" + entry.getKey())) {
                try {
                    if (data == null) {
                        data = new JSONObject();
                    }
                    data.put(entry.getKey(), entry.getValue());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return data;
    }

    public String getSendText() {
        return getText() == null ? "" : getText().toString();
    }
}
