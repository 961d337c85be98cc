/*
 * Lets code refer to AppCompatDialog as BaseDialog; both names denote the same type.
 */
package unnamed

typealias BaseDialog = androidx.appcompat.app.AppCompatDialog
