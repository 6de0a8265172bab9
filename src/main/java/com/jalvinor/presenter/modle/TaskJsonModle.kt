/*
 * Mutable tree of task reward data built on BaseModle. Its data field holds one DataBean with four
 * nullable sections, and each section carries title, desc, rule and a user_data block. Callers
 * must null-check at every level, because every object, String and List field starts as null,
 * while Int and Double fields start at 0 or 0.0. The rule shape differs by section: a plain String
 * for the bind section, and a list of a different rule class in each other section. Classes with
 * matching fields, such as the two next-prize types, are separate types and cannot be swapped.
 */
package com.jalvinor.presenter.modle

import com.jalvinor.base.modle.BaseModle

/**
 * Root type; its only state is data, which stays null until assigned.
 */
class TaskJsonModle : BaseModle() {

    /**
     * data : {"bind_teacher_bonus":{"title":"string","desc":"string","rule":"string","user_data":{"is_bind":1}},"effect_apprentice_prize":{"title":"string","user_data":{"total_apprentice_count":0,"effective_apprentice_count":0,"total_apprentice_profit":"","today_apprentice_profit":"","next_prize":{"next_prize":"string","count":0}},"desc":"string","rule":[{"min":0,"prize":0,"max":0}]},"effect_view_prize":{"title":"string","user_data":{"share_profit":"","today_effect_share":0,"today_total_share":0,"next_prize":{"next_prize":"string","count":0}},"desc":"string","rule":[{"min":"string","prize":"string","max":0}]},"withdraw_prize":{"title":"string","user_data":{"profit_balance":"","share_profit_rate":"","total_profit":"string","total_share_profit":"string"},"desc":"string","rule":[{"money":0,"prize":0,"profit":"string"}]}}
     */
    var data: DataBean? = null

    /**
     * Groups the four reward sections; each section is set on its own, and any of them may stay
     * null.
     */
    class DataBean {
        /**
         * bind_teacher_bonus : {"title":"string","desc":"string","rule":"string","user_data":{"is_bind":1}}
         * effect_apprentice_prize : {"title":"string","user_data":{"total_apprentice_count":0,"effective_apprentice_count":0,"total_apprentice_profit":"","today_apprentice_profit":"","next_prize":{"next_prize":"string","count":0}},"desc":"string","rule":[{"min":0,"prize":0,"max":0}]}
         * effect_view_prize : {"title":"string","user_data":{"share_profit":"","today_effect_share":0,"today_total_share":0,"next_prize":{"next_prize":"string","count":0}},"desc":"string","rule":[{"min":"string","prize":"string","max":0}]}
         * withdraw_prize : {"title":"string","user_data":{"profit_balance":"","share_profit_rate":"","total_profit":"string","total_share_profit":"string"},"desc":"string","rule":[{"money":0,"prize":0,"profit":"string"}]}
         */
        var bind_teacher_bonus: BindTeacherBonusBean? = null
        /**
         * Section whose user data holds apprentice counts and profits, and whose rules are lists
         * of Int values.
         */
        var effect_apprentice_prize: EffectApprenticePrizeBean? = null
        /**
         * Section whose rule list uses String min and prize, unlike the apprentice rules.
         */
        var effect_view_prize: EffectViewPrizeBean? = null
        /**
         * Section that pairs balance figures with a rule list of money amounts.
         */
        var withdraw_prize: WithdrawPrizeBean? = null

        /**
         * The only section whose rule is a single String rather than a list.
         */
        class BindTeacherBonusBean {
            /**
             * title : string
             * desc : string
             * rule : string
             * user_data : {"is_bind":1}
             */
            var title: String? = null
            var desc: String? = null
            var rule: String? = null
            /**
             * Null until assigned; when present, it holds only is_bind, which reads 0 until set.
             */
            var user_data: UserDataBeanXXX? = null

            class UserDataBeanXXX {
                /**
                 * is_bind : 1
                 */
                var is_bind: Int = 0
            }
        }

        class EffectApprenticePrizeBean {
            /**
             * title : string
             * user_data : {"total_apprentice_count":0,"effective_apprentice_count":0,"total_apprentice_profit":"","today_apprentice_profit":"","next_prize":{"next_prize":"string","count":0}}
             * desc : string
             * rule : [{"min":0,"prize":0,"max":0}]
             */
            var title: String? = null
            /**
             * Null until assigned; the counts and profits inside it default to zero.
             */
            var user_data: UserDataBeanX? = null
            var desc: String? = null
            /**
             * Each entry holds Int min, prize and max, and the List keeps entries in the order
             * they were given.
             */
            var rule: List<RuleBeanX>? = null

            class UserDataBeanX {
                /**
                 * total_apprentice_count : 0
                 * effective_apprentice_count : 0
                 * total_apprentice_profit :
                 * today_apprentice_profit :
                 * next_prize : {"next_prize":"string","count":0}
                 */
                var total_apprentice_count: Int = 0
                var effective_apprentice_count: Int = 0
                /**
                 * Profits are Double with a default of 0.0, while the two counts above are Int.
                 */
                var total_apprentice_profit: Double = 0.0
                var today_apprentice_profit: Double = 0.0
                /**
                 * Null until assigned; holds a String label and an Int count.
                 */
                var next_prize: NextPrizeBeanX? = null

                /**
                 * Has the same fields as NextPrizeBean but is a distinct type, so a value cannot
                 * be passed between the two sections without copying it field by field.
                 */
                class NextPrizeBeanX {
                    /**
                     * next_prize : string
                     * count : 0
                     */
                    var next_prize: String? = null
                    var count: Int = 0
                }
            }

            /**
             * One apprentice rule entry; all three Int fields default to 0.
             */
            class RuleBeanX {
                /**
                 * min : 0
                 * prize : 0
                 * max : 0
                 */
                var min: Int = 0
                var prize: Int = 0
                var max: Int = 0
            }
        }

        /**
         * Share-view section; same outer layout as the apprentice section, but with its own nested
         * types.
         */
        class EffectViewPrizeBean {
            /**
             * title : string
             * user_data : {"share_profit":"","today_effect_share":0,"today_total_share":0,"next_prize":{"next_prize":"string","count":0}}
             * desc : string
             * rule : [{"min":"string","prize":"string","max":0}]
             */
            var title: String? = null
            var user_data: UserDataBean? = null
            var desc: String? = null
            var rule: List<RuleBean>? = null

            /**
             * today_effect_share and today_total_share are separate Int counters, and nothing here
             * enforces any relation between them.
             */
            class UserDataBean {
                /**
                 * share_profit :
                 * today_effect_share : 0
                 * today_total_share : 0
                 * next_prize : {"next_prize":"string","count":0}
                 */
                var share_profit: Double = 0.0
                var today_effect_share: Int = 0
                var today_total_share: Int = 0
                var next_prize: NextPrizeBean? = null

                class NextPrizeBean {
                    /**
                     * next_prize : string
                     * count : 0
                     */
                    var next_prize: String? = null
                    var count: Int = 0
                }
            }

            /**
             * min and prize are nullable Strings while max is an Int, so comparing min with max
             * needs min converted from text first.
             */
            class RuleBean {
                /**
                 * min : string
                 * prize : string
                 * max : 0
                 */
                var min: String? = null
                var prize: String? = null
                var max: Int = 0
            }
        }

        /**
         * Withdrawal section; its rule list is made of RuleBeanXX entries.
         */
        class WithdrawPrizeBean {
            /**
             * title : string
             * user_data : {"profit_balance":"","share_profit_rate":"","total_profit":"string","total_share_profit":"string"}
             * desc : string
             * rule : [{"money":0,"prize":0,"profit":"string"}]
             */
            var title: String? = null
            var user_data: UserDataBeanXX? = null
            var desc: String? = null
            var rule: List<RuleBeanXX>? = null

            /**
             * Mixes Double balances with nullable String totals, so the two pairs need different
             * handling when shown or combined.
             */
            class UserDataBeanXX {
                /**
                 * profit_balance :
                 * share_profit_rate :
                 * total_profit : string
                 * total_share_profit : string
                 */
                var profit_balance: Double = 0.0
                var share_profit_rate: Double = 0.0
                var total_profit: String? = null
                var total_share_profit: String? = null
            }

            /**
             * One withdrawal rule: Int money and prize, which default to 0, plus a nullable String
             * profit.
             */
            class RuleBeanXX {
                /**
                 * money : 0
                 * prize : 0
                 * profit : string
                 */
                var money: Int = 0
                var prize: Int = 0
                var profit: String? = null
            }
        }
    }
}
