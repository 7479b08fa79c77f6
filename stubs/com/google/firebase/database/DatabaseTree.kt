// Stand-in for Firebase Realtime Database: the stored tree (nested maps of String/Long/Double/Boolean leaves) and its orderings.
package com.google.firebase.database

/**
 * A node is a leaf (String, Long, Double, Boolean) or a non-empty Map<String, Any> of child nodes; an
 * absent node is null. Maps are never changed once stored, so snapshots can share them.
 */
internal object DatabaseTree {

    fun segments(path: String): List<String> = path.split('/').filter { it.isNotEmpty() }

    fun at(node: Any?, path: List<String>): Any? = path.fold(node) { n, k -> (n as? Map<*, *>)?.get(k) }

    /** Returns a copy of [node] with [value] (already normalized) at [path]; null removes, and empty parents go too. */
    fun put(node: Any?, path: List<String>, value: Any?): Any? {
        if (path.isEmpty()) return value
        if (value == null && node !is Map<*, *>) return node
        @Suppress("UNCHECKED_CAST")
        val m = ((node as? Map<String, Any>)?.toMutableMap()) ?: mutableMapOf()
        val child = put(m[path[0]], path.subList(1, path.size), value)
        if (child == null) m.remove(path[0]) else m[path[0]] = child
        return m.ifEmpty { null }
    }

    /** Turns a value given to setValue/updateChildren into a node; ServerValue.TIMESTAMP becomes [now]. */
    fun normalize(value: Any?, now: Long): Any? = when (value) {
        null -> null
        is String, is Boolean -> value
        is Int, is Long, is Short, is Byte -> (value as Number).toLong()
        is Float, is Double -> {
            val d = (value as Number).toDouble()
            if (d == Math.rint(d) && Math.abs(d) < 9.0E15) d.toLong() else d
        }
        is Map<*, *> ->
            if (value.size == 1 && value[".sv"] == "timestamp") now
            else value.entries
                .mapNotNull { (k, v) -> normalize(v, now)?.let { k.toString() to it } }
                .toMap().ifEmpty { null }
        is List<*> -> normalize(value.withIndex().associate { (i, v) -> i.toString() to v }, now)
        is Array<*> -> normalize(value.toList(), now)
        else -> throw DatabaseException("Cannot store a value of type ${value.javaClass.name}")
    }

    /** The value as callers read it: maps whose keys are 0..n (mostly filled) come back as lists. */
    fun toPublic(node: Any?, order: List<String>? = null): Any? {
        if (node !is Map<*, *>) return node
        val keys = order ?: node.keys.map { it as String }.sortedWith(KEY_ORDER)
        val indexes = keys.map { it.toIntOrNull()?.takeIf { i -> i >= 0 && it == i.toString() } }
        if (keys.isNotEmpty() && indexes.all { it != null } && indexes.maxOf { it!! } < 2 * keys.size) {
            val list = ArrayList<Any?>()
            for (i in 0..indexes.maxOf { it!! }) list.add(toPublic(node[i.toString()]))
            return list
        }
        return LinkedHashMap<String, Any?>().apply { keys.forEach { put(it, toPublic(node[it])) } }
    }

    /** Key order: keys that are 32-bit integers first, by number, then the rest as strings. */
    val KEY_ORDER: Comparator<String> = Comparator { a, b ->
        val ia = a.toIntOrNull()?.takeIf { a == it.toString() }
        val ib = b.toIntOrNull()?.takeIf { b == it.toString() }
        when {
            ia != null && ib != null -> ia.compareTo(ib)
            ia != null -> -1
            ib != null -> 1
            else -> a.compareTo(b)
        }
    }

    /** Value order used by orderByChild: null, false, true, numbers, strings, then objects. */
    fun compareValues(a: Any?, b: Any?): Int {
        fun rank(v: Any?) = when (v) {
            null -> 0
            false -> 1
            true -> 2
            is Number -> 3
            is String -> 4
            else -> 5
        }
        val ra = rank(a)
        val rb = rank(b)
        if (ra != rb) return ra.compareTo(rb)
        return when (a) {
            is Number -> a.toDouble().compareTo((b as Number).toDouble())
            is String -> a.compareTo(b as String)
            else -> 0
        }
    }
}
