/*
 * Models a response whose data object holds four independent reward sections: bind_teacher_bonus,
 * withdraw_prize, effect_apprentice_prize and effect_view_prize. Each section has desc and title
 * text plus a user_data object and a rule, and the shapes of those two differ by section. That is
 * why every section has its own nested user-data and rule classes, even where two shapes match, as
 * NextPrizeBean and NextPrizeBeanX do. Property names follow the snake_case keys of the sample
 * JSON in the doc comments. Numeric fields default to 0 and object or text fields to null, so a
 * reader has to null-check each section and its user_data before using them.
 */
package com.jalvinor.presenter.modle.bean

import com.jalvinor.base.modle.BaseModle

class ApprenticePrizeModle : BaseModle() {

    /**
     * data : {"bind_teacher_bonus":{"desc":"成功与上级达成徒师关系,+1元/人\n成功与上级绑定后生效","title":"绑定师父奖","user_data":null,"rule":"+1元/人"},"withdraw_prize":{"desc":"每有1人成功提现,提现者所收佣金的40%将作为您的奖励发放到您账户\n同一个人每天累计达到1000元时不再计算奖励","title":"徒弟提现奖","user_data":{"total_profit":null,"profit_balance":20.19,"share_profit_rate":0,"total_share_profit":null},"rule":[{"money":5000,"prize":0,"profit":"0~5k"},{"money":10000,"prize":5,"profit":"5k~1w"},{"money":20000,"prize":10,"profit":"1w~2w"},{"money":20000,"prize":20,"profit":"2w以上"}]},"effect_apprentice_prize":{"desc":"每个有效徒弟当日转发满20个产生的收益将作为您的奖励每日凌晨自动发放到您的账户","title":"今日徒弟转发有效奖","user_data":{"next_prize":{"next_prize":"20","count":1},"today_apprentice_profit":823,"effective_apprentice_count":0,"total_apprentice_count":29,"total_apprentice_profit":1660},"rule":[{"min":20,"max":30,"prize":60},{"min":30,"max":40,"prize":70},{"min":40,"max":50,"prize":80},{"min":50,"max":100,"prize":100},{"min":100,"max":999999999,"prize":110}]},"effect_view_prize":{"desc":"您下级有效徒弟在有效转发的同时,还会对新闻内容产生有效阅读,阅读满15秒的次数即为有效阅读\n您可以获得的佣金比例为徒弟转发有效满20个的125%(即每转发25次效果图的收益)\n每个有效徒弟当日获得有效阅读满20次产生的收益将作为您的奖励每日凌晨自动发放到您的账户","title":"今日徒弟阅读有效奖","user_data":{"next_prize":{"next_prize":"20","count":1},"share_profit":92.25,"today_effect_share":23,"today_total_share":603},"rule":[{"min":0,"max":30,"prize":60},{"min":30,"max":40,"prize":70},{"min":40,"max":50,"prize":80},{"min":50,"max":100,"prize":100},{"min":100,"max":999999999,"prize":110}]}}
     */


    var data: DataBean? = null

    /**
     * Each of the four sections is nullable on its own; the sample sends all four, but nothing
     * here requires it.
     */
    class DataBean {
        /**
         * bind_teacher_bonus : {"desc":"成功与上级达成徒师关系,+1元/人\n成功与上级绑定后生效","title":"绑定师父奖","user_data":null,"rule":"+1元/人"}
         * withdraw_prize : {"desc":"每有1人成功提现,提现者所收佣金的40%将作为您的奖励发放到您账户\n同一个人每天累计达到1000元时不再计算奖励","title":"徒弟提现奖","user_data":{"total_profit":null,"profit_balance":20.19,"share_profit_rate":0,"total_share_profit":null},"rule":[{"money":5000,"prize":0,"profit":"0~5k"},{"money":10000,"prize":5,"profit":"5k~1w"},{"money":20000,"prize":10,"profit":"1w~2w"},{"money":20000,"prize":20,"profit":"2w以上"}]}
         * effect_apprentice_prize : {"desc":"每个有效徒弟当日转发满20个产生的收益将作为您的奖励每日凌晨自动发放到您的账户","title":"今日徒弟转发有效奖","user_data":{"next_prize":{"next_prize":"20","count":1},"today_apprentice_profit":823,"effective_apprentice_count":0,"total_apprentice_count":29,"total_apprentice_profit":1660},"rule":[{"min":20,"max":30,"prize":60},{"min":30,"max":40,"prize":70},{"min":40,"max":50,"prize":80},{"min":50,"max":100,"prize":100},{"min":100,"max":999999999,"prize":110}]}
         * effect_view_prize : {"desc":"您下级有效徒弟在有效转发的同时,还会对新闻内容产生有效阅读,阅读满15秒的次数即为有效阅读\n您可以获得的佣金比例为徒弟转发有效满20个的125%(即每转发25次效果图的收益)\n每个有效徒弟当日获得有效阅读满20次产生的收益将作为您的奖励每日凌晨自动发放到您的账户","title":"今日徒弟阅读有效奖","user_data":{"next_prize":{"next_prize":"20","count":1},"share_profit":92.25,"today_effect_share":23,"today_total_share":603},"rule":[{"min":0,"max":30,"prize":60},{"min":30,"max":40,"prize":70},{"min":40,"max":50,"prize":80},{"min":50,"max":100,"prize":100},{"min":100,"max":999999999,"prize":110}]}
         */

        var bind_teacher_bonus: BindTeacherBonusBean? = null
        var withdraw_prize: WithdrawPrizeBean? = null
        var effect_apprentice_prize: EffectApprenticePrizeBean? = null
        var effect_view_prize: EffectViewPrizeBean? = null

        class BindTeacherBonusBean {
            /**
             * desc : 成功与上级达成徒师关系,+1元/人
             * 成功与上级绑定后生效
             * title : 绑定师父奖
             * user_data : null
             * rule : +1元/人
             */

            var desc: String? = null
            var title: String? = null
            /**
             * user_data is null in the sample, and is_bind, its only property, does not appear
             * there at all, so readers must handle a missing user_data before checking is_bind.
             */
            var user_data: UserDataBeanXXX? = null
            /**
             * Unlike the other three sections, rule here is a single string and not a list of
             * tiers.
             */
            var rule: String? = null

            class UserDataBeanXXX {

                var is_bind: Int = 0
            }
        }

        class WithdrawPrizeBean {
            /**
             * desc : 每有1人成功提现,提现者所收佣金的40%将作为您的奖励发放到您账户
             * 同一个人每天累计达到1000元时不再计算奖励
             * title : 徒弟提现奖
             * user_data : {"total_profit":null,"profit_balance":20.19,"share_profit_rate":0,"total_share_profit":null}
             * rule : [{"money":5000,"prize":0,"profit":"0~5k"},{"money":10000,"prize":5,"profit":"5k~1w"},{"money":20000,"prize":10,"profit":"1w~2w"},{"money":20000,"prize":20,"profit":"2w以上"}]
             */

            var desc: String? = null
            var title: String? = null
            var user_data: UserDataBeanXX? = null
            var rule: List<RuleBeanXX>? = null

            class UserDataBeanXX {
                /**
                 * total_profit : null
                 * profit_balance : 20.19
                 * share_profit_rate : 0
                 * total_share_profit : null
                 */

                var profit_balance: Double = 0.0

                /**
                 * total_profit and total_share_profit are nullable text because the sample sends
                 * null for both, while profit_balance and share_profit_rate are Doubles that read
                 * 0.0 when unset.
                 */
                var total_share_profit: String? = null

                var share_profit_rate: Double = 0.0

                var total_profit: String? = null
            }

            /**
             * The sample's money values are 5000, 10000, 20000 and 20000, so the last two tiers
             * share a money value and differ only by prize (10 vs 20) and the profit label.
             */
            class RuleBeanXX {
                /**
                 * money : 5000
                 * prize : 0
                 * profit : 0~5k
                 */

                var money: Int = 0
                var prize: Int = 0
                /**
                 * profit is a display label for the tier's range, held as text and not as numbers.
                 */
                var profit: String? = null
            }
        }

        class EffectApprenticePrizeBean {
            /**
             * desc : 每个有效徒弟当日转发满20个产生的收益将作为您的奖励每日凌晨自动发放到您的账户
             * title : 今日徒弟转发有效奖
             * user_data : {"next_prize":{"next_prize":"20","count":1},"today_apprentice_profit":823,"effective_apprentice_count":0,"total_apprentice_count":29,"total_apprentice_profit":1660}
             * rule : [{"min":20,"max":30,"prize":60},{"min":30,"max":40,"prize":70},{"min":40,"max":50,"prize":80},{"min":50,"max":100,"prize":100},{"min":100,"max":999999999,"prize":110}]
             */

            var desc: String? = null
            var title: String? = null
            var user_data: UserDataBeanX? = null
            var rule: List<RuleBeanX>? = null

            class UserDataBeanX {
                /**
                 * next_prize : {"next_prize":"20","count":1}
                 * today_apprentice_profit : 823
                 * effective_apprentice_count : 0
                 * total_apprentice_count : 29
                 * total_apprentice_profit : 1660
                 */

                var next_prize: NextPrizeBeanX? = null
                /**
                 * Both profit fields are Doubles although the sample gives whole numbers, so 823
                 * and 1660 are read as 823.0 and 1660.0.
                 */
                var today_apprentice_profit: Double = 0.0
                /**
                 * In the sample, effective_apprentice_count is 0 while total_apprentice_count is
                 * 29, so the effective count can be zero even when the total is not.
                 */
                var effective_apprentice_count: Int = 0
                var total_apprentice_count: Int = 0
                var total_apprentice_profit: Double = 0.0

                class NextPrizeBeanX {
                    /**
                     * next_prize : 20
                     * count : 1
                     */

                    var next_prize: String? = null
                    var count: Int = 0
                }
            }

            /**
             * The sample tiers are contiguous, with each max equal to the next tier's min (20-30,
             * 30-40, 40-50, 50-100, then from 100). A value that lands exactly on a boundary
             * matches two tiers unless the consumer treats one end as exclusive.
             */
            class RuleBeanX {
                /**
                 * min : 20
                 * max : 30
                 * prize : 60
                 */

                var min: Int = 0
                var max: Int = 0
                var prize: Int = 0

            }
        }

        class EffectViewPrizeBean {
            /**
             * desc : 您下级有效徒弟在有效转发的同时,还会对新闻内容产生有效阅读,阅读满15秒的次数即为有效阅读
             * 您可以获得的佣金比例为徒弟转发有效满20个的125%(即每转发25次效果图的收益)
             * 每个有效徒弟当日获得有效阅读满20次产生的收益将作为您的奖励每日凌晨自动发放到您的账户
             * title : 今日徒弟阅读有效奖
             * user_data : {"next_prize":{"next_prize":"20","count":1},"share_profit":92.25,"today_effect_share":23,"today_total_share":603}
             * rule : [{"min":0,"max":30,"prize":60},{"min":30,"max":40,"prize":70},{"min":40,"max":50,"prize":80},{"min":50,"max":100,"prize":100},{"min":100,"max":999999999,"prize":110}]
             */

            var desc: String? = null
            var title: String? = null
            var user_data: UserDataBean? = null
            var rule: List<RuleBean>? = null

            class UserDataBean {
                /**
                 * next_prize : {"next_prize":"20","count":1}
                 * share_profit : 92.25
                 * today_effect_share : 23
                 * today_total_share : 603
                 */

                var next_prize: NextPrizeBean? = null
                var share_profit: Double = 0.0
                var today_effect_share: Int = 0
                var today_total_share: Int = 0

                /**
                 * Same fields as NextPrizeBeanX but a separate type, so a value from one section
                 * cannot be passed where the other is expected without copying its fields.
                 */
                class NextPrizeBean {
                    /**
                     * next_prize : 20
                     * count : 1
                     */

                    var next_prize: String? = null
                    var count: Int = 0
                }
            }

            /**
             * Here min and prize are text while max is an Int, unlike RuleBeanX where all three
             * are Ints. Comparing against min or using prize as a number therefore needs a parse
             * first, and the sample's first tier starts at min 0 instead of 20.
             */
            class RuleBean {
                /**
                 * min : 0
                 * max : 30
                 * prize : 60
                 */

                var min: String? = null
                var max: Int = 0
                var prize: String? = null
            }
        }
    }
}
