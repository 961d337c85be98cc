/*
 * Shows Material single-date and date-range pickers and converts between local java.util.Date
 * values and the UTC-midnight milliseconds those pickers use. Both show methods turn the optional
 * min and max dates into UTC millis with toUtcMillis. They use those millis as the calendar's
 * start and end months and as a combined day validator, then attach the picker to the activity's
 * support fragment manager. On confirm, the picked millis go through convertToLocalDate before the
 * callback runs. The context passed to either method must be a FragmentActivity, because it is
 * cast to one to show the dialog.
 */
package com.cynoza.qkyz.foundation.support

import android.content.Context
import androidx.core.util.Pair
import com.google.android.material.datepicker.CalendarConstraints
import com.google.android.material.datepicker.CompositeDateValidator
import com.google.android.material.datepicker.DateValidatorPointBackward
import com.google.android.material.datepicker.DateValidatorPointForward
import com.google.android.material.datepicker.MaterialDatePicker
import java.util.Calendar
import java.util.Date
import java.util.TimeZone
import com.cynoza.qkyz.R

/**
 * Material DatePicker 辅助类
 *
 * 支持单日期和时间段选择
 */
object KDatePickerHelper {

    // ==================== 单日期选择 ====================

    /**
     * 显示单日期选择器
     *
     * @param context 上下文
     * @param minDate 最小日期
     * @param maxDate 最大日期
     * @param currentDate 当前选中日期
     * @param onDateSelected 日期选中回调
     */
    fun show(
        context: Context,
        minDate: Date? = null,
        maxDate: Date? = null,
        currentDate: Date = Date(),
        onDateSelected: (Date) -> Unit
    ) {
        // A bound stays null when its date is not given, so no start, end or validator is set for
        // that side.
        val minMillis = minDate?.let { toUtcMillis(it) }
        val maxMillis = maxDate?.let { toUtcMillis(it) }
        val selectedMillis = toUtcMillis(currentDate)

        // 构建约束
        val constraintsBuilder = CalendarConstraints.Builder()

        // Validators decide which days can be tapped, while setStart and setEnd limit which months
        // can be scrolled to, so each given bound feeds both.
        val validators = mutableListOf<CalendarConstraints.DateValidator>()
        minMillis?.let {
            validators.add(DateValidatorPointForward.from(it))
            constraintsBuilder.setStart(it)
        }
        maxMillis?.let {
            validators.add(DateValidatorPointBackward.before(it))
            constraintsBuilder.setEnd(it)
        }
        // allOf makes a day selectable only when every validator in the list accepts it; with no
        // bounds the builder's default validator is kept.
        if (validators.isNotEmpty()) {
            constraintsBuilder.setValidator(CompositeDateValidator.allOf(validators))
        }

        // CalendarConstraints rejects an open month outside the start..end months, so the month
        // opened for currentDate is kept within minDate..maxDate.
        val openMillis = selectedMillis
            .coerceAtLeast(minMillis ?: Long.MIN_VALUE)
            .coerceAtMost(maxMillis ?: Long.MAX_VALUE)
        constraintsBuilder.setOpenAt(openMillis)

        val picker = MaterialDatePicker.Builder.datePicker()
            .setTheme(R.style.ThemeOverlay_Tyzb_DatePicker)
            .setSelection(selectedMillis)
            .setCalendarConstraints(constraintsBuilder.build())
            .build()

        // The single-date selection arrives as a boxed UTC-midnight millis value and is mapped
        // back to local midnight of the same calendar day.
        picker.addOnPositiveButtonClickListener {
            val localDate = convertToLocalDate(it as Long)
            onDateSelected(localDate)
        }

        // The cast throws ClassCastException for a context that is not a FragmentActivity; the
        // fixed tag names the dialog in the fragment manager.
        picker.show(
            (context as androidx.fragment.app.FragmentActivity).supportFragmentManager,
            "MATERIAL_DATE_PICKER_HELPER"
        )
    }

    // ==================== 时间段选择 ====================

    /**
     * 显示时间段选择器
     *
     * @param context 上下文
     * @param minDate 最小日期
     * @param maxDate 最大日期
     * @param startDate 开始日期（预选）
     * @param endDate 结束日期（预选）
     * @param onRangeSelected 时间段选中回调
     */
    fun showRange(
        context: Context,
        minDate: Date? = null,
        maxDate: Date? = null,
        startDate: Date? = null,
        endDate: Date? = null,
        onRangeSelected: (startDate: Date?, endDate: Date?) -> Unit
    ) {
        // Bounds are built exactly as in show, so both pickers restrict days and months the same
        // way.
        val minMillis = minDate?.let { toUtcMillis(it) }
        val maxMillis = maxDate?.let { toUtcMillis(it) }

        val constraintsBuilder = CalendarConstraints.Builder()

        val validators = mutableListOf<CalendarConstraints.DateValidator>()
        minMillis?.let {
            validators.add(DateValidatorPointForward.from(it))
            constraintsBuilder.setStart(it)
        }
        maxMillis?.let {
            validators.add(DateValidatorPointBackward.before(it))
            constraintsBuilder.setEnd(it)
        }
        if (validators.isNotEmpty()) {
            constraintsBuilder.setValidator(CompositeDateValidator.allOf(validators))
        }

        // Preselection needs both ends; if either date is null the picker opens with nothing
        // selected, and unlike show no open month is set.
        val initialSelection = if (startDate != null && endDate != null) {
            val startMillis = toUtcMillis(startDate)
            val endMillis = toUtcMillis(endDate)
            Pair(startMillis, endMillis)
        } else null



        val picker = MaterialDatePicker.Builder.dateRangePicker()
            .setTheme(R.style.ThemeOverlay_Tyzb_DatePicker)
            .setTitleText("选择日期")
            .setInputMode(MaterialDatePicker.INPUT_MODE_CALENDAR)
            .setSelection(initialSelection)
            .setCalendarConstraints(constraintsBuilder.build())
            .build()

        // Each end of the confirmed range is converted separately to local midnight before the
        // callback.
        picker.addOnPositiveButtonClickListener { selection ->
            val start = convertToLocalDate(selection.first)
            val end = convertToLocalDate(selection.second)
            onRangeSelected(start, end)
        }

        picker.show(
            (context as androidx.fragment.app.FragmentActivity).supportFragmentManager,
            "MATERIAL_DATE_RANGE_PICKER"
        )
    }

    // ==================== 日期转换 ====================

    /**
     * 将 Date 转换为 UTC 毫秒（MaterialDatePicker 需要）
     */
    fun toUtcMillis(date: Date): Long {
        // The calendar day is read in the device's default time zone and rebuilt as 00:00 UTC of
        // that day, which is how the pickers key days. For example, 01:00 local time in UTC+8 is
        // 17:00 UTC of the previous day, yet the result is 00:00 UTC of the local day.
        val calendar = Calendar.getInstance()
        calendar.time = date
        // 获取年月日
        val year = calendar.get(Calendar.YEAR)
        val month = calendar.get(Calendar.MONTH)
        val day = calendar.get(Calendar.DAY_OF_MONTH)
        // 在 UTC 时区中设置
        val utcCalendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
        utcCalendar.set(year, month, day, 0, 0, 0)
        // set(year, month, day, 0, 0, 0) keeps the milliseconds of the current time from
        // getInstance, so they are zeroed to land exactly on midnight.
        utcCalendar.set(Calendar.MILLISECOND, 0)
        return utcCalendar.timeInMillis
    }

    /**
     * 将 UTC 毫秒转换为本地 Date
     */
    fun convertToLocalDate(utcMillis: Long): Date {
        // 先获取 UTC 时间的年月日
        val utcCalendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
        // This reverses toUtcMillis: the day is read in UTC, so a picker value yields its own
        // calendar day whatever the device zone is.
        utcCalendar.timeInMillis = utcMillis

        // 在本地时区创建相同的年月日
        val localCalendar = Calendar.getInstance()
        // clear() drops the current-time fields before the local midnight of that day is set.
        localCalendar.clear()
        localCalendar.set(
            utcCalendar.get(Calendar.YEAR),
            utcCalendar.get(Calendar.MONTH),
            utcCalendar.get(Calendar.DAY_OF_MONTH),
            0, 0, 0
        )
        localCalendar.set(Calendar.MILLISECOND, 0)

        return localCalendar.time
    }
}
