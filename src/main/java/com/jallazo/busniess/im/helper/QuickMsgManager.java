/*
 * Holds two in-memory lists of canned messages, text and audio, in a lazily created singleton.
 * Static server calls list, add, delete, pin, sort and edit them. The lists change only through
 * setQuickMsgs and saveAudioMsgs; the network methods never touch them, so callers must store
 * fetched results themselves. Every server call treats a "code" of "0" as success. Otherwise it
 * reports failure with code -1, carrying the server "message" where one was parsed, a per-call
 * default text, or an empty string in fetchQuickMsgs. The Boolean-result calls from sortTextMsgs
 * onward share the private request helper.
 */
package com.jallazo.busniess.im.helper;

import com.jallazo.business.UrlConfig;
import com.jallazo.business.http.HttpCallback;
import com.jallazo.business.http.HttpClient;
import com.jallazo.business.common.callback.ResultCallback;
import com.jallazo.busniess.im.bean.QuickMsgInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class QuickMsgManager {

    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static QuickMsgManager instance;

    /**
     * Copy-on-write lists let readers iterate while another thread replaces the contents, without
     * a ConcurrentModificationException.
     */
    private CopyOnWriteArrayList<QuickMsgInfo> quickMsgs = new CopyOnWriteArrayList<>();

    /**
     * 快捷语音话术
     */
    private CopyOnWriteArrayList<QuickMsgInfo> audioMsgs = new CopyOnWriteArrayList<>();

    /**
     * Checks instance again inside the class lock, so concurrent first calls build only one
     * instance.
     */
    public static QuickMsgManager getInstance() {
        if (instance == null) {
            synchronized (QuickMsgManager.class) {
                if (instance == null) {
                    instance = new QuickMsgManager();
                }
            }
        }
        return instance;
    }

    /**
     * A null list is ignored and keeps the old contents, while an empty list clears them. clear
     * and addAll are two separate steps, so a reader in between can briefly see an empty list.
     */
    public void setQuickMsgs(List<QuickMsgInfo> items) {
        if (items != null) {
            quickMsgs.clear();
            quickMsgs.addAll(items);
        }
    }

    /**
     * Returns the live stored list, not a copy, so changes made by the caller alter the stored
     * messages.
     */
    public List<QuickMsgInfo> getQuickMsgs() {
        return quickMsgs;
    }

    public void saveAudioMsgs(List<QuickMsgInfo> items) {
        if (items != null) {
            audioMsgs.clear();
            audioMsgs.addAll(items);
        }
    }

    public List<QuickMsgInfo> getAudioMsgs() {
        return audioMsgs;
    }

    /**
     * 请求快捷回复列表
     */
    public static void fetchQuickMsgs(final ResultCallback<List<QuickMsgInfo>> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("limit", "-1");
        HttpClient.request(UrlConfig.commonTermsListUrl, params, new HttpCallback() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject result = new JSONObject(response);
                    String code = result.optString("code");
                    if ("0".equals(code)) {
                        List<QuickMsgInfo> list = new ArrayList<>();
                        // Each array entry is read with optString, so a non-string entry becomes
                        // its string form. A "0" code with no "data" array still succeeds,
                        // delivering an empty list.
                        JSONArray data = result.optJSONArray("data");
                        if (data != null) {
                            for (int i = 0; i < data.length(); i++) {
                                QuickMsgInfo item = new QuickMsgInfo();
                                item.setText(data.optString(i));
                                list.add(item);
                            }
                        }
                        if (callback != null) {
                            callback.onSuccess(list);
                        }
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (callback != null) {
                    // This failure carries an empty message, because the server text is not read
                    // in this method.
                    callback.onFail(-1, "");
                }
            }
        });
    }

    /**
     * 添加快捷回复
     */
    public static void addQuickMsg(String text, final ResultCallback<Boolean> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("words", text);
        HttpClient.request(UrlConfig.commonTermsAddUrl, params, new HttpCallback() {
            @Override
            public void onResponse(String response) {
                String msg = "添加失败，稍后再试";
                try {
                    JSONObject result = new JSONObject(response);
                    String code = result.optString("code");
                    // The server message wins when present. The default stays when the key is
                    // absent or when parsing threw before this line.
                    msg = result.optString("message", "添加失败，稍后再试");
                    if ("0".equals(code)) {
                        if (callback != null) {
                            callback.onSuccess(true);
                        }
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (callback != null) {
                    callback.onFailure(-1, msg);
                }
            }
        });
    }

    /**
     * 删除快捷回复
     */
    public static void deleteQuickMsg(String text, final ResultCallback<Boolean> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("words", text);
        HttpClient.request(UrlConfig.commonTermsDelUrl, params, new HttpCallback() {
            @Override
            public void onResponse(String response) {
                String msg = "删除失败，稍后再试";
                try {
                    JSONObject result = new JSONObject(response);
                    String code = result.optString("code");
                    msg = result.optString("message", "删除失败，稍后再试");
                    if ("0".equals(code)) {
                        if (callback != null) {
                            callback.onSuccess(true);
                        }
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (callback != null) {
                    callback.onFail(-1, msg);
                }
            }
        });
    }

    /**
     * 快捷置顶
     */
    public static void pinQuickMsg(String text, final ResultCallback<Boolean> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("words", text);
        HttpClient.request(UrlConfig.commonTermsTopUrl, params, new HttpCallback() {
            @Override
            public void onResponse(String response) {
                String msg = "置顶失败，稍后再试";
                try {
                    JSONObject result = new JSONObject(response);
                    String code = result.optString("code");
                    msg = result.optString("message", "置顶失败，稍后再试");
                    if ("0".equals(code)) {
                        if (callback != null) {
                            callback.onSuccess(true);
                        }
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (callback != null) {
                    callback.onFail(-1, msg);
                }
            }
        });
    }

    /**
     * 快捷文字排序，words 为按新顺序排列的文字 JSON 数组
     */
    public static void sortTextMsgs(String words, final ResultCallback<Boolean> callback) {
        // words must already be a JSON array string in the new order; it is sent unchanged as one
        // parameter.
        request(UrlConfig.commonTermsSortUrl, params("words", words), "排序失败，稍后再试", callback);
    }

    /**
     * 添加快捷语音；成功时回调新话术（id 由服务端给出，审核中的语音 examining 为 1）
     */
    public static void addAudioMsg(final String audioUrl, final String duration, final String remark,
                                   final ResultCallback<QuickMsgInfo> callback) {
        // params returns a mutable map, so the extra keys can be added to it.
        Map<String, String> params = params("audio_url", audioUrl);
        params.put("duration", duration);
        params.put("remark", remark);
        HttpClient.request(UrlConfig.commonVoiceAddUrl, params, new HttpCallback() {
            @Override
            public void onResponse(String response) {
                String msg = "添加失败，稍后再试";
                try {
                    JSONObject result = new JSONObject(response);
                    msg = result.optString("message", msg);
                    JSONObject data = result.optJSONObject("data");
                    // Success needs both code "0" and a "data" object. The new entry is then built
                    // from the caller's own arguments plus the server-issued id, with type fixed
                    // to "1".
                    if ("0".equals(result.optString("code")) && data != null) {
                        QuickMsgInfo info = new QuickMsgInfo();
                        info.setId(data.optString("id"));
                        info.setType("1");
                        info.setAudioUrl(audioUrl);
                        info.setAudioDuration(duration);
                        info.setAudioRemark(remark);
                        // optInt gives 0 when "examining" is absent, so any value other than 1
                        // leaves the flag false.
                        info.setAudioExamining(data.optInt("examining") == 1);
                        if (callback != null) {
                            callback.onSuccess(info);
                        }
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (callback != null) {
                    callback.onFailure(-1, msg);
                }
            }
        });
    }

    /**
     * 修改快捷语音备注
     */
    public static void editAudioRemark(String id, String remark, final ResultCallback<Boolean> callback) {
        Map<String, String> params = params("id", id);
        params.put("remark", remark);
        request(UrlConfig.commonVoiceRemarkUrl, params, "修改失败，稍后再试", callback);
    }

    /**
     * 删除快捷语音
     */
    public static void deleteAudioMsg(String id, final ResultCallback<Boolean> callback) {
        // Audio entries are addressed by id, while text entries are addressed by their words.
        request(UrlConfig.commonVoiceDelUrl, params("id", id), "删除失败，稍后再试", callback);
    }

    /**
     * 快捷语音排序，ids 为按新顺序排列的语音 id JSON 数组
     */
    public static void sortAudioMsgs(String ids, final ResultCallback<Boolean> callback) {
        request(UrlConfig.commonVoiceSortUrl, params("ids", ids), "排序失败，稍后再试", callback);
    }

    /**
     * Returns a mutable HashMap with one entry so callers can add more keys, as editAudioRemark
     * does.
     */
    private static Map<String, String> params(String key, String value) {
        Map<String, String> params = new HashMap<>();
        params.put(key, value);
        return params;
    }

    /**
     * code "0" gives onSuccess(true), else onFailure with the server message or defaultMsg.
     */
    private static void request(String url, Map<String, String> params, final String defaultMsg,
                                final ResultCallback<Boolean> callback) {
        // msg starts at defaultMsg so that a reply that fails to parse still reports the caller's
        // text through onFailure.
        HttpClient.request(url, params, new HttpCallback() {
            @Override
            public void onResponse(String response) {
                String msg = defaultMsg;
                try {
                    JSONObject result = new JSONObject(response);
                    msg = result.optString("message", defaultMsg);
                    if ("0".equals(result.optString("code"))) {
                        if (callback != null) {
                            callback.onSuccess(true);
                        }
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (callback != null) {
                    callback.onFailure(-1, msg);
                }
            }
        });
    }
}
