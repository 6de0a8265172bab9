/*
 * Holds one user's apprentice earnings summary in mutable properties named after the sample's
 * snake_case keys, plus a list of GrantProgressBean entries, each with a description, an Int
 * status, a status label and a money amount kept as text.
 */
package com.jalvinor.presenter.modle.bean

class ApprenticeBean {


    /**
     * grant_progress : [{"desc":"成功邀请5位徒弟,升级到达合伙人,发放","grant_status":1,"grant_status_name":"已发放","money":"0"},{"desc":"成功邀请25位徒弟,升级到达经理,发放","grant_status":1,"grant_status_name":"已发放","money":"5"},{"desc":"成功邀请125位徒弟,升级到达总监,发放","grant_status":1,"grant_status_name":"已发放","money":"25"},{"desc":"成功邀请625位徒弟,升级到达董事,发放","grant_status":1,"grant_status_name":"已发放","money":"125"},{"desc":"成功邀请9375位徒弟,升级到达董事总裁,发放","grant_status":1,"grant_status_name":"已发放","money":"2500"}]
     * user_id : 287
     * full_type : 1
     * bonus_grant : 1025.00
     * withdraw_total_commission : 0
     * bonus_amount : 10075.17
     * repost_total_commission : 189769.17
     * profit_total : 199844.34
     */



    var user_id: Int = 0
    var bonus_grant: String? = null
    var bonus_amount: String? = null
    /**
     * mobile and head_avatar are not in the sample, so they stay null unless something sets them.
     */
    var mobile: String? = null
    var head_avatar: String? = null
    /**
     * In the sample, profit_total 199844.34 equals bonus_amount 10075.17 plus
     * repost_total_commission 189769.17, although the first two are text and the third is a
     * Double.
     */
    var profit_total: String? = null
    var full_type: Int = 0
    var withdraw_total_commission: Double = 0.0
    var repost_total_commission: Double = 0.0
    var grant_progress: List<GrantProgressBean>? = null

    class GrantProgressBean {
        /**
         * desc : 成功邀请5位徒弟,升级到达合伙人,发放
         * grant_status : 1
         * grant_status_name : 已发放
         * money : 0
         */

        var desc: String? = null
        var grant_status: Int = 0
        var grant_status_name: String? = null
        var money: String? = null
    }
}
