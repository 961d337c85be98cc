package unnamed

import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

/** A ViewPager2 adapter hosted by an activity. */
abstract class FragmentAdapter(activity: FragmentActivity) : FragmentStateAdapter(activity)
