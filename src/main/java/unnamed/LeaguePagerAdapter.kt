package unnamed

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

/** The league pager's adapter: a FragmentStateAdapter hosted by the data-center fragment. */
abstract class LeaguePagerAdapter(fragment: Fragment) : FragmentStateAdapter(fragment)
