// Stand-in for Firebase Realtime Database: an immutable copy of the data at one location (or a query's result).
package com.google.firebase.database

class DataSnapshot internal constructor(
    val key: String?,
    internal val data: Any?,
    /** Children in query order; null means key order. */
    internal val order: List<String>? = null,
) {
    val value: Any?
        get() = DatabaseTree.toPublic(data, order)

    val children: Iterable<DataSnapshot>
        get() {
            val map = data as? Map<*, *> ?: return emptyList()
            val keys = order ?: map.keys.map { it as String }.sortedWith(DatabaseTree.KEY_ORDER)
            return keys.map { DataSnapshot(it, map[it]) }
        }

    val childrenCount: Long
        get() = ((data as? Map<*, *>)?.size ?: 0).toLong()

    fun child(path: String): DataSnapshot {
        val segs = DatabaseTree.segments(path)
        return DataSnapshot(segs.lastOrNull() ?: key, DatabaseTree.at(data, segs))
    }

    fun exists(): Boolean = data != null

    fun hasChildren(): Boolean = data is Map<*, *>

    /** Reads the value as [valueType]; numbers convert between widths, other mismatches throw. */
    fun <T> getValue(valueType: Class<T>): T? {
        val v = value ?: return null
        fun fail(): Nothing =
            throw DatabaseException("Failed to convert value of type ${v.javaClass.name} to ${valueType.name}")
        val out: Any = when (valueType) {
            String::class.java -> v as? String ?: fail()
            Boolean::class.javaObjectType, Boolean::class.javaPrimitiveType -> v as? Boolean ?: fail()
            Long::class.javaObjectType, Long::class.javaPrimitiveType -> (v as? Long) ?: fail()
            Int::class.javaObjectType, Int::class.javaPrimitiveType ->
                (v as? Long)?.takeIf { it in Int.MIN_VALUE..Int.MAX_VALUE }?.toInt() ?: fail()
            Double::class.javaObjectType, Double::class.javaPrimitiveType -> (v as? Number)?.toDouble() ?: fail()
            Float::class.javaObjectType, Float::class.javaPrimitiveType -> (v as? Number)?.toFloat() ?: fail()
            else -> if (valueType.isInstance(v)) v else fail()
        }
        @Suppress("UNCHECKED_CAST")
        return out as T
    }
}
