package unnamed

import com.dorvetor.tybase.model.AccountIdentity

/** Who a goal-alert feed loads for: the account and the alert settings it loaded with. */
data class FeedOwner(val identity: AccountIdentity, val alertEnabled: Boolean, val allMatches: Boolean)
