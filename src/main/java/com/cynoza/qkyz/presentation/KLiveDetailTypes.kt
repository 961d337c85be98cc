/*
 * LiveDetail and LiveNoticeDetail both alias LiveItem; CurrentUserInfo aliases UseInfo.
 */
package com.cynoza.qkyz.presentation

typealias LiveDetail = com.dorvetor.qyty.data.LiveItem
typealias LiveNoticeDetail = com.dorvetor.qyty.data.LiveItem
typealias CurrentUserInfo = com.dorvetor.tybase.model.UseInfo
