package com.jallazo.busniess.main.manager

import com.google.gson.Gson
import com.jallazo.business.app.config.UrlConfig
import com.jallazo.business.common.callback.DataCallback
import com.jallazo.business.common.callback.ResultCallback
import com.jallazo.business.http.HttpCallback
import com.jallazo.business.http.HttpClient
import com.jallazo.busniess.main.bean.TempMatchConfigBean
import org.json.JSONObject

/**
 * Temporary partner matching (CP 恋曲 / game teammate), on the
 * live-room service ({code, msg, data}, code "200" on success). Keeps the channel of the match in
 * progress, which continueMatch keeps alive.
 */
object MatchTaskManager {

    private var channelId: String? = null

    private fun matchUrl(path: String): String {
        return UrlConfig.liveRoomUrl + "/carry-live-room/v1/match/" + path
    }

    /** The price, free count and head list of a match type (TempMatchConfigBean.MATCH_TYPE_*). */
    fun requestTempMatchConfig(matchType: Int, callback: ResultCallback<TempMatchConfigBean>) {
        request("config", hashMapOf("matchType" to matchType.toString()), object : Answer {
            override fun onData(data: JSONObject) {
                callback.onSuccess(Gson().fromJson(data.toString(), TempMatchConfigBean::class.java))
            }

            override fun onError(code: Int, msg: String) {
                callback.onFail(code, msg)
            }
        })
    }

    /** The config of the partner matching page, which matches CP partners. */
    fun getMatchConfig(callback: ResultCallback<TempMatchConfigBean>) {
        requestTempMatchConfig(TempMatchConfigBean.MATCH_TYPE_CP, callback)
    }

    /** Starts matching: the callback gets the seconds to wait and the channel of the match. */
    fun startMatch(matchType: String?, callback: DataCallback<Int>) {
        request("start", hashMapOf("matchType" to (matchType ?: "")), object : Answer {
            override fun onData(data: JSONObject) {
                channelId = data.optString("channelId")
                callback.onSuccess(data.optInt("time"), channelId)
            }

            override fun onError(code: Int, msg: String) {
                callback.onFail(code, msg)
            }
        })
    }

    /** Keeps the match in progress waiting for another round. */
    fun continueMatch(callback: ResultCallback<Boolean>?) {
        request("continue", hashMapOf("channelId" to (channelId ?: "")), object : Answer {
            override fun onData(data: JSONObject) {
                callback?.onSuccess(data.optBoolean("matched"))
            }

            override fun onError(code: Int, msg: String) {
                callback?.onFail(code, msg)
            }
        })
    }

    private interface Answer {
        fun onData(data: JSONObject)

        fun onError(code: Int, msg: String)
    }

    private fun request(path: String, params: HashMap<String, String>, answer: Answer) {
        HttpClient.request(matchUrl(path), params, object : HttpCallback() {
            override fun onResponse(body: String?) {
                try {
                    val json = JSONObject(body ?: "")
                    if ("200" == json.optString("code")) {
                        answer.onData(json.optJSONObject("data") ?: JSONObject())
                    } else {
                        answer.onError(json.optInt("code", -1), json.optString("msg"))
                    }
                } catch (e: Exception) {
                    answer.onError(-1, "")
                }
            }
        })
    }
}
