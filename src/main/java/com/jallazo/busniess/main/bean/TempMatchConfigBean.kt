/*
 * Serializable holder for temporary-match settings: prices as strings, gift details, a nullable
 * free count and avatar URLs, all null until set.
 */
package com.jallazo.busniess.main.bean

import java.io.Serializable

class TempMatchConfigBean: Serializable {

    /**
     * 价格
     */
    var price: String? = null

    /**
     * 新手价格
     */
    var newUserPrice: String? = null

    /**
     * 礼物id
     */
    var giftId:String? = null

    /**
     * 礼物名称
     */
    var giftName:String? = null

    /**
     * 礼物图标
     */
    var giftIcon:String? = null

    /**
     * 限免次数
     */
    var freeCnt: Int? = null

    /**
     * 匹配的用户头像列表
     */
    var headList:List<String>? = null

    /**
     * Match-type codes; nothing in this class reads them.
     */
    companion object{
        //1 CP恋曲匹配 2 游戏队友匹配
        const val MATCH_TYPE_CP = 1
        const val MATCH_TYPE_GAME = 2
    }
}
