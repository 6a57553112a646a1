// Stand-in for the unserved Tencent IM SDK: the messages the app's own server sends to a group reach its members signed in here.
package com.tencent.imsdk.v2;

import com.jallazo.business.app.manager.AppHostConfig;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Scanner;
import java.util.Set;

/**
 * The server's group messages (custom messages, e.g. a room's seat changes) are kept by the backend
 * stand-in; while the signed-in user is in a group, they are fetched from it and received like any
 * other group message.
 */
final class ServerGroupMessages implements Runnable {
    private static final Set<String> groups = new HashSet<>();
    /** user id + group id -> the last message delivered to that user here */
    private static final Map<String, Integer> lastSeq = new HashMap<>();
    private static Thread thread;

    private ServerGroupMessages() {
    }

    static synchronized void watch(String groupID) {
        groups.add(groupID);
        if (thread == null) {
            thread = new Thread(new ServerGroupMessages(), "im-server-group-messages");
            thread.setDaemon(true);
            thread.start();
        }
    }

    static synchronized void unwatch(String groupID) {
        groups.remove(groupID);
    }

    @Override
    public void run() {
        while (true) {
            Set<String> watched;
            synchronized (ServerGroupMessages.class) {
                watched = new HashSet<>(groups);
            }
            for (String groupID : watched) {
                fetch(groupID);
            }
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private static void fetch(String groupID) {
        String me = V2TIMManager.getInstance().getLoginUser();
        if (me == null) {
            return;
        }
        Integer after = lastSeq.get(me + "/" + groupID);
        try {
            String url = AppHostConfig.getInstance().resolveUrl("http://im/stub/im/group_messages?groupID="
                    + URLEncoder.encode(groupID, "UTF-8") + "&userID=" + URLEncoder.encode(me, "UTF-8")
                    + "&after=" + (after == null ? 0 : after));
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            String body;
            try (InputStream in = connection.getInputStream()) {
                body = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
            }
            JSONArray messages = new JSONObject(body).getJSONObject("data").getJSONArray("messages");
            for (int i = 0; i < messages.length(); i++) {
                JSONObject item = messages.getJSONObject(i);
                V2TIMCustomElem elem = new V2TIMCustomElem();
                elem.setData(item.getString("data").getBytes("UTF-8"));
                V2TIMMessage message = new V2TIMMessage(V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM, elem);
                message.msgID = groupID + "-" + item.getInt("seq");
                message.sender = "";
                message.groupID = groupID;
                message.timestamp = System.currentTimeMillis() / 1000;
                message.status = V2TIMMessage.V2TIM_MSG_STATUS_SEND_SUCC;
                V2TIMManager.getMessageManager().receive(me, message);
                lastSeq.put(me + "/" + groupID, item.getInt("seq"));
            }
        } catch (Exception e) {
            // The backend can't be reached now: asked again on the next round.
        }
    }
}
