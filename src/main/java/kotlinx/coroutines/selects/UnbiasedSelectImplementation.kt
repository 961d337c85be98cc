package kotlinx.coroutines.selects

import kotlin.coroutines.CoroutineContext

/**
 * To overcome the bias caused by registration order, this select instance first shuffles the clauses,
 * just before invoking the internal non-fair implementation.
 *
 * The only problem it solves is select clause re-ordering;
 * the implementation details are within the [SelectImplementation] class.
 */
internal class UnbiasedSelectImplementation<R>(
    context: CoroutineContext
) : SelectImplementation<R>(context) {
    // The clauses are stored until the select starts;
    // once all clauses are registered, they are shuffled.
    private val clausesToRegister = ArrayList<ClauseData>()

    /**
     * Clauses are collected first and shuffled here, so every clause is known before any registers
     * and the base select sees them in random order.
     */
    override suspend fun doSelect(): R {
        shuffleAndRegisterClauses()
        return super.doSelect()
    }

    // Shuffles the clauses and registers them in a naive way --- one by one.
    private fun shuffleAndRegisterClauses() {
        try {
            // Randomly shuffle the clauses before their registration.
            clausesToRegister.shuffle()
            // After shuffling, register all the clauses.
            for (clause in clausesToRegister) {
                clause.register()
            }
        } finally {
            // Clearing in finally means a register() that throws still leaves no clauses held for
            // a later select.
            clausesToRegister.clear()
        }
    }

    override operator fun SelectClause0.invoke(block: suspend () -> R) {
        // Clauses are only stored here. Registration waits until doSelect so that all of them can
        // be shuffled together.
        clausesToRegister += ClauseData(clauseObject, regFunc, processResFunc, PARAM_CLAUSE_0, block, onCancellationConstructor)
    }

    @Suppress("UNCHECKED_CAST")
    override operator fun <Q> SelectClause1<Q>.invoke(block: suspend (Q) -> R) {
        clausesToRegister += ClauseData(clauseObject, regFunc, processResFunc, null, block, onCancellationConstructor)
    }

    @Suppress("UNCHECKED_CAST")
    override operator fun <P, Q> SelectClause2<P, Q>.invoke(param: P, block: suspend (Q) -> R) {
        clausesToRegister += ClauseData(clauseObject, regFunc, processResFunc, param, block, onCancellationConstructor)
    }
}
