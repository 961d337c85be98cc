/*
 * Adds navigation helpers. A fragment goes back by popping its parent fragment manager's back
 * stack, and when that stack is empty it falls back to the host activity's onBack or finish.
 * Contexts and fragments can start an activity with optional extras and flags and then close
 * themselves. popBackStackByTag and Fragment.startPage both route through popBackStack.
 */
package com.cynoza.qkyz.foundation.support

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.cynoza.qkyz.foundation.base.KShyBaseActivity

fun Fragment.popBackStack() {
    // A detached fragment has no parent fragment manager, so the call does nothing.
    if (!isAdded) return
    val fragmentManager = parentFragmentManager
    val backStackEntryCount = fragmentManager.backStackEntryCount
    if (backStackEntryCount > 0) {
        this.parentFragmentManager.popBackStack()
    } else {
        val activity = this.activity
		// KShyBaseActivity hosts use their own back handling; any other activity is finished.
		if(activity is KShyBaseActivity<*, *>){
        	activity.onBack()
		}else{
			this.activity?.finish()
		}
    }
}

fun Fragment.popBackStackByTag(vararg tag: String) {
    var number = 0
    for (fragment in this.parentFragmentManager.fragments) {
        for (it in tag) {
            // Fragments match by simple class name. Each match, for each tag, triggers one pop on
            // this fragment's parent manager, and one pop still happens when nothing matched.
            if (it == fragment::class.simpleName) {
                number++
                this.popBackStack()
            }
        }
    }
    if (number == 0) {
        this.popBackStack()
    }
}

fun Context.startPage(cls:Class<*>, bundle: Bundle? = null, flag: Int? = null, finishSelf: Boolean = false){
    val intent = Intent(this, cls)
    flag?.let {
        intent.flags = it
    }
    bundle?.let {
        intent.putExtras(it)
    }
    this.startActivity(intent)
    // finishSelf closes the caller only when it is an AppCompatActivity; other contexts stay open.
    if (finishSelf && this is AppCompatActivity) {
        this.finish()
    }
}

fun Fragment.startPage(cls:Class<*>, bundle: Bundle? = null, flag: Int? = null, finishSelf: Boolean = false){
    // requireActivity throws if the fragment is not attached to an activity.
    val intent = Intent(this.requireActivity(), cls)
    flag?.let {
        intent.flags = it
    }
    bundle?.let {
        intent.putExtras(it)
    }
    
    this.startActivity(intent)
    if (finishSelf) {
        // Closing here means a back-stack pop, or the activity fallback when the stack is empty.
        this.popBackStack()
    }
}
