/*
 * A BracketView whose setFootballData forwards the stages and animate flag to setBracketData with
 * its two extra flags fixed to true and false.
 */
package com.dorvetor.qyty.ui.database.view

import android.content.Context
import android.util.AttributeSet
import com.dorvetor.qyty.data.BracketStage

class FootballBracketView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : BracketView(context, attrs, defStyleAttr) {

    /**
     * 设置足球赛事数据
     */
    fun setFootballData(stages: List<BracketStage>, animate: Boolean = false) {
        setBracketData(stages, animate, true, false)
    }
}
