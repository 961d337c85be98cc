/*
 * Carries an event type with an optional untyped payload.
 */
package com.cynoza.qkyz.foundation.event

/*flow数据传输*/
data class KFlowBean(
    val event: KFlowType, val data: Any? = null
) {
    override fun toString(): String = "FlowBean(event=$event, data=$data)"
}
