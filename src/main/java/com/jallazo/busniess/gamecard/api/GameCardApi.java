/*
 * Wraps the game-card HTTP endpoints: each request method builds a parameter map, sends it through
 * HttpClient, and parses the JSON reply inside the asynchronous HttpCallback before handing a
 * result to the caller's ResultCallback. Every request method except sendGameCard reads the reply
 * as code, message and data, with code 0 meaning success; sendGameCard expects a string code of
 * "200" and a "msg" field instead. The static parse helpers turn card and info JSON into
 * GameCardBean and GameInfoBean objects, and parseGameCard is shared by fetchCardList and
 * sendGameCard. In the request methods, parse exceptions are caught and printed, so the caller
 * only sees them as onFailure.
 */
package com.jallazo.busniess.gamecard.api;

import android.text.TextUtils;

import com.jallazo.business.UrlConfig;
import com.jallazo.business.http.HttpCallback;
import com.jallazo.business.http.HttpClient;
import com.jallazo.business.common.callback.ResultCallback;
import com.jallazo.busniess.gamecard.bean.GameCardBean;
import com.jallazo.busniess.gamecard.bean.GameInfoBean;
import com.jallazo.busniess.gamecard.bean.GameTypeBean;
import com.jallazo.lib.common.utils.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class GameCardApi {

    /**
     * Loads the user's card list; each element of "data" becomes one GameCardBean, kept in server
     * order.
     */
    public static void fetchCardList(final ResultCallback<List<GameCardBean>> callback) {
        Map<String, String> params = new HashMap<>();
        HttpClient.request(UrlConfig.gameCardListUrl, params, new HttpCallback() {
            @Override
            public void onResponse(String response) {
                // An empty body returns without calling onSuccess or onFailure, so the caller gets
                // no notification at all.
                if (TextUtils.isEmpty(response)) {
                    return;
                }
                // These defaults are what onFailure receives if the body is not valid JSON, so a
                // parse error is reported as code 0 with an empty message.
                int status = 0;
                String message = "";
                try {
                    JSONObject obj = new JSONObject(response);
                    status = obj.optInt("code");
                    message = obj.optString("message");
                    if (status == 0) {
                        List<GameCardBean> list = new ArrayList<>();
                        JSONArray array = obj.optJSONArray("data");
                        // If "data" is missing or not an array, array is null and length() throws,
                        // which lands in the catch and reports failure with status 0.
                        for (int i = 0; i < array.length(); i++) {
                            // Each element is turned back into text and parsed again by
                            // parseGameCard, which never returns null, so the list has one entry
                            // per array element.
                            String item = array.optString(i);
                            GameCardBean card = parseGameCard(item);
                            list.add(card);
                        }
                        if (callback != null) {
                            callback.onSuccess(list);
                            return;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Reached on a nonzero code or a caught exception; with a null callback both paths
                // do nothing.
                if (callback != null) {
                    callback.onFailure(status, message);
                }
            }
        });
    }

    /**
     * Maps one card JSON object to a GameCardBean; if the text is not valid JSON the empty bean is
     * still returned rather than null.
     */
    public static GameCardBean parseGameCard(String response) {
        GameCardBean gameCard = new GameCardBean();
        try {
            JSONObject obj1 = new JSONObject(response);
            JSONObject obj2 = obj1.optJSONObject("gameIcon");
            gameCard.setId(obj1.optString("id"));
            gameCard.setNickName(obj1.optString("nickName"));
            gameCard.setNickNameExamine(obj1.optString("nickNameExamine"));
            gameCard.setNickNameStatus(obj1.optString("nickNameStatus"));
            gameCard.setCreateTime(obj1.optString("createTime"));
            // The nested "gameIcon" object is optional; without it gameId, icon and name stay
            // unset on the bean.
            if (obj2 != null) {
                gameCard.setGameId(obj2.optString("id"));
                gameCard.setIcon(obj2.optString("icon"));
                gameCard.setName(obj2.optString("name"));
            }
            // Once the outer object has parsed, infos always holds exactly three entries in the
            // fixed order systems, areas, grades, because parseGameInfo catches its own errors.
            List<GameInfoBean> infos = new ArrayList<>();
            infos.add(parseGameInfo("systems", obj1.optString("systems")));
            infos.add(parseGameInfo("areas", obj1.optString("areas")));
            infos.add(parseGameInfo("grades", obj1.optString("grades")));
            gameCard.setInfos(infos);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return gameCard;
    }

    /**
     * The key is set before the try, so when the field is absent (optString gives an empty string)
     * or is not an object, the bean still carries its key with no title, id or name.
     */
    public static GameInfoBean parseGameInfo(String key, String response) {
        GameInfoBean gameInfo = new GameInfoBean();
        gameInfo.setKey(key);
        try {
            JSONObject obj = new JSONObject(response);
            gameInfo.setTitle(obj.optString("title"));
            gameInfo.setId(obj.optString("id"));
            gameInfo.setName(obj.optString("name"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return gameInfo;
    }

    /**
     * Loads the selectable games and returns them grouped under a single untitled type.
     */
    public static void fetchGameTypes(final ResultCallback<List<GameTypeBean>> callback) {
        Map<String, String> params = new HashMap<>();
        HttpClient.request(UrlConfig.gameCardIconUrl, params, new HttpCallback() {
            @Override
            public void onResponse(String response) {
                if (TextUtils.isEmpty(response)) {
                    return;
                }
                int status = 0;
                String message = "";
                try {
                    JSONObject obj = new JSONObject(response);
                    status = obj.optInt("code");
                    message = obj.optString("message");
                    if (status == 0) {
                        JSONArray array = obj.optJSONArray("data");
                        List<GameCardBean> gameBeans = new ArrayList<>();
                        for (int i = 0; i < array.length(); i++) {
                            // A non-object element makes entity null and the next line throws,
                            // turning the whole response into a failure.
                            JSONObject entity = array.optJSONObject(i);
                            GameCardBean bean = new GameCardBean();
                            bean.setGameId(entity.optString("id"));
                            bean.setIcon(entity.optString("icon"));
                            bean.setName(entity.optString("name"));
                            gameBeans.add(bean);
                        }

                        // All games go into one GameTypeBean with an empty title, so a successful
                        // result always contains exactly one type.
                        List<GameTypeBean> list = new ArrayList<>();
                        GameTypeBean type = new GameTypeBean();
                        type.setTitle("");
                        type.setGameBeans(gameBeans);
                        list.add(type);

                        if (callback != null) {
                            callback.onSuccess(list);
                            return;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (callback != null) {
                    callback.onFailure(status, message);
                }
            }
        });
    }

    /**
     * Loads the option lists for one game; id is sent as the "id" parameter.
     */
    public static void fetchGameInfos(String id, final ResultCallback<List<GameInfoBean>> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("id", id);
        HttpClient.request(UrlConfig.gameInfoUrl, params, new HttpCallback() {
            @Override
            public void onResponse(String response) {
                if (TextUtils.isEmpty(response)) {
                    return;
                }
                int status = 0;
                String message = "";
                try {
                    JSONObject obj = new JSONObject(response);
                    status = obj.optInt("code");
                    message = obj.optString("message");
                    if (status == 0) {
                        // A missing "data" object makes data null and the next call throws, so the
                        // caller gets onFailure with status 0.
                        JSONObject data = obj.optJSONObject("data");

                        List<GameInfoBean> list = new ArrayList<>();
                        // The three entries are always added in the order systems, areas, grades.
                        GameInfoBean info = parseGameInfoList("systems", data.optString("systems"));
                        GameInfoBean area = parseGameInfoList("areas", data.optString("areas"));
                        GameInfoBean grade = parseGameInfoList("grades", data.optString("grades"));

                        list.add(info);
                        list.add(area);
                        list.add(grade);

                        if (callback != null) {
                            callback.onSuccess(list);
                            return;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (callback != null) {
                    callback.onFailure(status, message);
                }
            }
        });
    }

    /**
     * Creates or updates a card; gameId, nickName and the three option ids are sent under the
     * server's field names.
     */
    public static void saveGameCard(String id, String gameId, String nickName, String systemId, String areaId, String levelId,
                                    final ResultCallback<GameCardBean> callback) {
        Map<String, String> params = new HashMap<>();
        // The "id" parameter is only included when a non-empty id is given; otherwise the request
        // goes out without it.
        if (!TextUtils.isEmpty(id)) {
            params.put("id", id);
        }
        params.put("gameIcon", gameId);
        params.put("nickNameExamine", nickName);
        params.put("systems", systemId);
        params.put("areas", areaId);
        params.put("grades", levelId);
        HttpClient.request(UrlConfig.addGameCardUrl, params, new HttpCallback() {
            @Override
            public void onResponse(String response) {
                if (TextUtils.isEmpty(response)) {
                    return;
                }
                int status = 0;
                String message = "";
                try {
                    JSONObject obj = new JSONObject(response);
                    status = obj.optInt("code");
                    message = obj.optString("message");
                    if (status == 0) {
                        String result = obj.optString("data");

                        // Unlike the card list, the returned card is mapped by JsonUtils from the
                        // bean's field names rather than by parseGameCard.
                        GameCardBean cardBean = JsonUtils.fromJson(result, GameCardBean.class);

                        if (callback != null) {
                            callback.onSuccess(cardBean);
                            return;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (callback != null) {
                    callback.onFailure(status, message);
                }
            }
        });
    }

    /**
     * ids is sent unchanged as one "ids" parameter.
     */
    public static void deleteGameCards(String ids, final ResultCallback<Boolean> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("ids", ids);
        HttpClient.request(UrlConfig.delGameCardUrl, params, new HttpCallback() {
            @Override
            public void onResponse(String response) {
                if (TextUtils.isEmpty(response)) {
                    return;
                }
                int status = 0;
                String message = "";
                try {
                    JSONObject obj = new JSONObject(response);
                    status = obj.optInt("code");
                    message = obj.optString("message");
                    // Success depends only on the code; any "data" in the reply is ignored.
                    if (status == 0) {
                        if (callback != null) {
                            callback.onSuccess(true);
                            return;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (callback != null) {
                    callback.onFailure(status, message);
                }
            }
        });
    }

    /**
     * Builds a GameInfoBean whose optionList comes from the "list" array, e.g.
     * {"title":"Area","list":[{...},{...}]} gives title "Area", two options and hasOption true.
     */
    public static GameInfoBean parseGameInfoList(String key, String response) {
        GameInfoBean info = new GameInfoBean();
        info.setKey(key);
        try {
            JSONObject obj = new JSONObject(response);
            // A missing "list" makes optJSONArray return null and toString throw, so the title is
            // never set and the bean keeps only its key.
            List<GameInfoBean> infos = JsonUtils.fromJsonList(obj.optJSONArray("list").toString(), GameInfoBean.class);
            info.setTitle(obj.optString("title"));
            info.setOptionList(infos);
            // hasOption is only ever switched on here; an empty list leaves it at the bean's
            // default.
            if (!infos.isEmpty()) {
                info.setHasOption(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return info;
    }

    /**
     * Sends a card to another account and returns the card echoed back by the server, parsed with
     * parseGameCard.
     */
    public static void sendGameCard(String id, String targetAccid, final ResultCallback<GameCardBean> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("id",id);
        params.put("targetAccid",targetAccid);
        HttpClient.requestV2(UrlConfig.gameCardQueryUrl, params, new HttpCallback() {
            @Override
            public void onResponse(String response) {
                // This default message survives only if an exception occurs before "msg" is read;
                // once the body parses, "msg" replaces it, even with an empty string.
                String message = "发送失败，请稍后再试~";
                try {
                    JSONObject object = new JSONObject(response);
                    String code = object.optString("code");
                    message = object.optString("msg");
                    // optString also turns a numeric 200 into "200", so either form of the code
                    // counts as success.
                    if (TextUtils.equals("200", code)) {
                        // optString gives the text of the "gameCard" object, which parseGameCard
                        // parses again; a missing "data" object throws and leads to failure.
                        String data = object.optJSONObject("data").optString("gameCard");
                        GameCardBean cardBean = parseGameCard(data);
                        if (callback != null){
                            callback.onSuccess(cardBean);
                            return;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (callback != null) {
                    // The failure code is always -1 here, whatever code the server returned.
                    callback.onFailure(-1,message);
                }
            }
        });
    }

    /**
     * 关闭房间的组队招募
     */
    public static void closeRecruit(String roomId, final ResultCallback<Boolean> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("roomId", roomId);
        // The URL comes from a different UrlConfig class than the other requests, with the close
        // path appended to its live-room base.
        HttpClient.request(com.jallazo.business.app.config.UrlConfig.liveRoomUrl + "/client/live/close_recruit", params, new HttpCallback() {
            @Override
            public void onResponse(String response) {
                // Status starts at -1 and optInt defaults to -1, so a missing code or unparsable
                // body is reported as -1 rather than 0.
                int status = -1;
                String message = "";
                try {
                    JSONObject obj = new JSONObject(response);
                    status = obj.optInt("code", -1);
                    message = obj.optString("message");
                    // On success the method returns even when callback is null, so onFailure is
                    // never called for a zero code.
                    if (status == 0) {
                        if (callback != null) {
                            callback.onSuccess(true);
                        }
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (callback != null) {
                    callback.onFailure(status, message);
                }
            }
        });
    }
}
