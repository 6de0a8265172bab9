/*
 * User info answer: the same DataBean as UserJsonModle, plus first_user_id.
 */
package com.jalvinor.presenter.modle

import com.jalvinor.base.modle.BaseModle

class UserInfoModile : BaseModle() {
    var data: UserJsonModle.DataBean? = null
    var first_user_id: String? = null
}
