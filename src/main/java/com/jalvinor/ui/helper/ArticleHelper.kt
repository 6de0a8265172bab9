package com.jalvinor.ui.helper

import android.support.v7.app.AppCompatActivity
import com.jalvinor.ui.MainActivity

class ArticleHelper private constructor() {
    companion object {
        /**
         * Built on the first read of instance; SYNCHRONIZED keeps it to one instance even if
         * first reads race.
         */
        private val instanceHolder = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { ArticleHelper() }
        val instance: ArticleHelper by instanceHolder
    }

    fun startMain(context: AppCompatActivity) {
        MainActivity.start(context)
    }
}
