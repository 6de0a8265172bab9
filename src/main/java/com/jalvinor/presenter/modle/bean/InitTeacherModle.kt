/*
 * Wraps a data object holding one Int, bind_teacher_bonus, which stays 0 unless something sets it.
 */
package com.jalvinor.presenter.modle.bean

import com.jalvinor.base.modle.BaseModle

class InitTeacherModle : BaseModle(){
    /**
     * data : {"bind_teacher_bonus":1}
     */

    var data: DataBean? = null

    class DataBean {
        /**
         * bind_teacher_bonus : 1
         */

        var bind_teacher_bonus: Int = 0
    }
}
