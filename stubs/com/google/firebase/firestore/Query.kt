// Stand-in for Firebase Firestore's Query: filters, ordering, limits and cursors run over the in-memory collection.
package com.google.firebase.firestore

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

open class Query internal constructor(
    internal val firestore: FirebaseFirestore,
    private val collectionPath: String,
    private val filters: List<Filter> = emptyList(),
    private val orders: List<Pair<String, Direction>> = emptyList(),
    private val limit: Long? = null,
    private val startAfter: List<Any?>? = null,
) {
    enum class Direction { ASCENDING, DESCENDING }

    internal class Filter(val field: String, val op: String, val value: Any?) {
        val inequality get() = op in setOf("<", "<=", ">", ">=", "!=")

        fun matches(data: Map<String, Any?>): Boolean {
            val (present, v) = FirestoreValues.lookup(data, field)
            if (!present) return false
            return when (op) {
                "==" -> FirestoreValues.equal(v, value)
                "!=" -> v != null && !FirestoreValues.equal(v, value)
                "in" -> (value as List<*>).any { FirestoreValues.equal(v, it) }
                "array-contains" -> v is List<*> && v.any { FirestoreValues.equal(it, value) }
                else -> FirestoreValues.sameKind(v, value) && FirestoreValues.compare(v, value).let { c ->
                    when (op) { "<" -> c < 0; "<=" -> c <= 0; ">" -> c > 0; else -> c >= 0 }
                }
            }
        }
    }

    private fun with(
        filter: Filter? = null,
        order: Pair<String, Direction>? = null,
        limit: Long? = this.limit,
        startAfter: List<Any?>? = this.startAfter,
    ) = Query(firestore, collectionPath, filters + listOfNotNull(filter), orders + listOfNotNull(order), limit, startAfter)

    private fun where(field: String, op: String, value: Any?) = with(filter = Filter(field, op, FirestoreValues.encode(value)))

    fun whereEqualTo(field: String, value: Any?): Query = where(field, "==", value)
    fun whereNotEqualTo(field: String, value: Any?): Query = where(field, "!=", value)
    fun whereIn(field: String, values: List<Any?>): Query {
        require(values.isNotEmpty()) { "Invalid Query. A non-empty array is required for 'in' filters." }
        return where(field, "in", values)
    }
    fun whereArrayContains(field: String, value: Any): Query = where(field, "array-contains", value)
    fun whereGreaterThan(field: String, value: Any): Query = where(field, ">", value)
    fun whereGreaterThanOrEqualTo(field: String, value: Any): Query = where(field, ">=", value)
    fun whereLessThan(field: String, value: Any): Query = where(field, "<", value)

    fun orderBy(field: String): Query = orderBy(field, Direction.ASCENDING)
    fun orderBy(field: String, direction: Direction): Query = with(order = field to direction)

    fun limit(limit: Long): Query {
        require(limit > 0) { "Invalid Query. Query limit ($limit) is invalid. Limit must be positive." }
        return with(limit = limit)
    }

    /** Starts after the given document, by the values of its ordering fields and then its id. */
    fun startAfter(snapshot: DocumentSnapshot): Query {
        val data = snapshot.stored ?: throw IllegalArgumentException("Can't use a DocumentSnapshot that doesn't exist for startAfter().")
        return with(startAfter = effectiveOrders().map { (f, _) -> FirestoreValues.lookup(data, f).second } + snapshot.reference)
    }

    fun startAfter(vararg fieldValues: Any): Query {
        require(fieldValues.size <= effectiveOrders().size) { "Too many arguments provided to startAfter(). The number of arguments must be less than or equal to the number of orderBy() clauses." }
        return with(startAfter = fieldValues.map { FirestoreValues.encode(it) })
    }

    fun get(): Task<QuerySnapshot> = Tasks.forResult(run())

    fun addSnapshotListener(listener: EventListener<QuerySnapshot>): ListenerRegistration =
        firestore.store.listen({ run().let { s -> s to s.documents.map { it.id to it.stored } } }) { listener.onEvent(it as QuerySnapshot, null) }

    /** Explicit orderings, led by the inequality field when it has none, ending with the document id. */
    private fun effectiveOrders(): List<Pair<String, Direction>> {
        val out = orders.toMutableList()
        if (out.isEmpty()) filters.firstOrNull { it.inequality }?.let { out.add(it.field to Direction.ASCENDING) }
        out.add(ID to (out.lastOrNull()?.second ?: Direction.ASCENDING))
        return out
    }

    private fun run(): QuerySnapshot {
        val orders = effectiveOrders()
        fun value(id: String, data: Map<String, Any?>, field: String): Any? =
            if (field == ID) DocumentReference(firestore, "$collectionPath/$id") else FirestoreValues.lookup(data, field).second
        val cmp = Comparator<Pair<String, Map<String, Any?>>> { a, b ->
            for ((f, dir) in orders) {
                val c = FirestoreValues.compare(value(a.first, a.second, f), value(b.first, b.second, f))
                if (c != 0) return@Comparator if (dir == Direction.DESCENDING) -c else c
            }
            0
        }
        var docs = firestore.store.list(collectionPath)
            .filter { (_, data) -> filters.all { it.matches(data) } }
            .filter { (_, data) -> orders.all { (f, _) -> f == ID || FirestoreValues.lookup(data, f).first } }
            .sortedWith(cmp)
        startAfter?.let { cursor ->
            docs = docs.filter { (id, data) ->
                var c = 0
                for (i in cursor.indices) {
                    val (f, dir) = orders[i]
                    c = FirestoreValues.compare(value(id, data, f), cursor[i]).let { if (dir == Direction.DESCENDING) -it else it }
                    if (c != 0) break
                }
                c > 0
            }
        }
        limit?.let { docs = docs.take(it.toInt()) }
        return QuerySnapshot(docs.map { (id, data) -> QueryDocumentSnapshot(DocumentReference(firestore, "$collectionPath/$id"), data) })
    }

    private companion object {
        const val ID = "__name__"
    }
}
