// Stand-in for Firebase Firestore: how values are stored, compared, and mapped to and from the app's classes.
package com.google.firebase.firestore

import com.google.firebase.Timestamp
import java.lang.reflect.Field
import java.lang.reflect.Method
import java.lang.reflect.Modifier
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.lang.reflect.WildcardType
import java.util.Date

internal object FirestoreValues {

    /** Turns a value the app writes into the stored form: Long, Double, String, Boolean, Timestamp, GeoPoint, DocumentReference, List, Map, null. */
    fun encode(v: Any?, inArray: Boolean = false): Any? = when (v) {
        null, is String, is Boolean, is Long, is Double, is Timestamp, is GeoPoint, is DocumentReference -> v
        is FieldValue -> {
            require(!inArray) { "FieldValue sentinels are not supported inside arrays" }
            v
        }
        is Int, is Short, is Byte -> (v as Number).toLong()
        is Float -> v.toDouble()
        is Date -> Timestamp(v)
        is Enum<*> -> v.name
        is Map<*, *> -> LinkedHashMap<String, Any?>().also { m ->
            v.forEach { (k, x) ->
                require(k is String) { "Map keys must be strings, got $k" }
                m[k] = encode(x, inArray)
            }
        }
        is Iterable<*> -> v.map { encode(it, true) }
        is Array<*> -> v.map { encode(it, true) }
        is Number, is Char, is CharSequence -> throw IllegalArgumentException("Unsupported value type ${v.javaClass.name}")
        else -> Mapper.toMap(v).mapValues { encode(it.value, inArray) }
    }

    /** A copy the caller may change without touching the stored document. */
    fun copy(v: Any?): Any? = when (v) {
        is Map<*, *> -> HashMap<String, Any?>().also { m -> v.forEach { (k, x) -> m[k as String] = copy(x) } }
        is List<*> -> ArrayList(v.map { copy(it) })
        else -> v
    }

    /** Firestore's order of value types: null, booleans, numbers, timestamps, strings, references, geo points, arrays, maps. */
    private fun rank(v: Any?): Int = when (v) {
        null -> 0
        is Boolean -> 1
        is Long, is Double -> 2
        is Timestamp -> 3
        is String -> 4
        is DocumentReference -> 5
        is GeoPoint -> 6
        is List<*> -> 7
        is Map<*, *> -> 8
        else -> 9
    }

    fun sameKind(a: Any?, b: Any?) = rank(a) == rank(b)

    fun compare(a: Any?, b: Any?): Int {
        val ra = rank(a)
        val rb = rank(b)
        if (ra != rb) return ra.compareTo(rb)
        return when (a) {
            null -> 0
            is Boolean -> a.compareTo(b as Boolean)
            is Long -> if (b is Long) a.compareTo(b) else a.toDouble().compareTo((b as Double))
            is Double -> a.compareTo((b as Number).toDouble())
            is Timestamp -> a.compareTo(b as Timestamp)
            is String -> a.compareTo(b as String)
            is DocumentReference -> a.path.compareTo((b as DocumentReference).path)
            is GeoPoint -> (b as GeoPoint).let { if (a.latitude != it.latitude) a.latitude.compareTo(it.latitude) else a.longitude.compareTo(it.longitude) }
            is List<*> -> {
                val lb = b as List<*>
                for (i in 0 until minOf(a.size, lb.size)) {
                    val c = compare(a[i], lb[i])
                    if (c != 0) return c
                }
                a.size.compareTo(lb.size)
            }
            is Map<*, *> -> {
                val ea = a.entries.map { it.key as String to it.value }.sortedBy { it.first }
                val eb = (b as Map<*, *>).entries.map { it.key as String to it.value }.sortedBy { it.first }
                for (i in 0 until minOf(ea.size, eb.size)) {
                    val ck = ea[i].first.compareTo(eb[i].first)
                    if (ck != 0) return ck
                    val cv = compare(ea[i].second, eb[i].second)
                    if (cv != 0) return cv
                }
                ea.size.compareTo(eb.size)
            }
            else -> 0
        }
    }

    fun equal(a: Any?, b: Any?) = sameKind(a, b) && compare(a, b) == 0

    /** Reads a dotted field path ("a.b") out of document data; the Boolean says whether the field exists. */
    fun lookup(data: Map<String, Any?>, fieldPath: String): Pair<Boolean, Any?> {
        var cur: Any? = data
        for (part in fieldPath.split('.')) {
            val m = cur as? Map<*, *> ?: return false to null
            if (!m.containsKey(part)) return false to null
            cur = m[part]
        }
        return true to cur
    }
}

/** Maps the app's classes to stored maps and back, by Kotlin property (field) name, renamed by @PropertyName. */
internal object Mapper {
    private class Prop(val name: String, val field: Field, val getter: Method?, val setter: Method?)

    private val cache = HashMap<Class<*>, List<Prop>>()

    private fun props(cls: Class<*>): List<Prop> = synchronized(cache) {
        cache.getOrPut(cls) {
            val out = ArrayList<Prop>()
            var c: Class<*>? = cls
            while (c != null && c != Any::class.java) {
                for (f in c.declaredFields) {
                    if (Modifier.isStatic(f.modifiers) || Modifier.isTransient(f.modifiers) || f.isSynthetic || '$' in f.name) continue
                    if (out.any { it.field.name == f.name }) continue
                    val base = f.name
                    val isPrefixed = base.length > 2 && base.startsWith("is") && base[2].isUpperCase()
                    val cap = base.replaceFirstChar { it.uppercaseChar() }
                    val getter = (if (isPrefixed) listOf(base) else listOf("get$cap", "is$cap"))
                        .firstNotNullOfOrNull { n -> runCatching { cls.getMethod(n) }.getOrNull() }
                        ?.takeIf { it.returnType != Void.TYPE }
                    val setter = (if (isPrefixed) listOf("set" + base.substring(2), "set$cap") else listOf("set$cap"))
                        .firstNotNullOfOrNull { n -> cls.methods.firstOrNull { it.name == n && it.parameterCount == 1 } }
                    if (getter == null && !Modifier.isPublic(f.modifiers)) continue
                    val name = f.getAnnotation(PropertyName::class.java)?.value
                        ?: getter?.getAnnotation(PropertyName::class.java)?.value
                        ?: setter?.getAnnotation(PropertyName::class.java)?.value
                        ?: base
                    out.add(Prop(name, f, getter, setter))
                }
                c = c.superclass
            }
            out
        }
    }

    fun toMap(obj: Any): Map<String, Any?> {
        val m = LinkedHashMap<String, Any?>()
        for (p in props(obj.javaClass)) {
            m[p.name] = if (p.getter != null) p.getter.invoke(obj) else p.field.apply { isAccessible = true }.get(obj)
        }
        return m
    }

    fun <T> fromMap(data: Map<String, Any?>, cls: Class<T>): T {
        val ctor = runCatching { cls.getDeclaredConstructor() }.getOrNull()
            ?: throw RuntimeException("Could not deserialize object. Class ${cls.name} does not define a no-argument constructor.")
        ctor.isAccessible = true
        val obj = ctor.newInstance()
        for (p in props(cls)) {
            if (!data.containsKey(p.name)) continue
            val type = p.setter?.genericParameterTypes?.get(0) ?: p.field.genericType
            val value = convert(data[p.name], type, p.name)
            if (value == null && (type as? Class<*>)?.isPrimitive == true) continue
            if (p.setter != null) p.setter.invoke(obj, value)
            else p.field.apply { isAccessible = true }.set(obj, value)
        }
        return obj
    }

    private fun fail(v: Any, type: Type, name: String): Nothing =
        throw RuntimeException("Could not deserialize object. Failed to convert value of type ${v.javaClass.name} to $type (found in field '$name')")

    @Suppress("UNCHECKED_CAST")
    fun convert(v: Any?, type: Type, name: String): Any? {
        if (v == null) return null
        if (type is WildcardType) return convert(v, type.upperBounds.firstOrNull() ?: Any::class.java, name)
        if (type is ParameterizedType) {
            val raw = type.rawType as Class<*>
            return when {
                Iterable::class.java.isAssignableFrom(raw) && v is List<*> -> v.map { convert(it, type.actualTypeArguments[0], name) }.let {
                    if (Set::class.java.isAssignableFrom(raw)) it.toMutableSet() else ArrayList(it)
                }
                Map::class.java.isAssignableFrom(raw) && v is Map<*, *> ->
                    HashMap<String, Any?>().also { m -> v.forEach { (k, x) -> m[k as String] = convert(x, type.actualTypeArguments[1], name) } }
                else -> convert(v, raw, name)
            }
        }
        val cls = type as? Class<*> ?: return FirestoreValues.copy(v)
        return when {
            cls == Any::class.java -> FirestoreValues.copy(v)
            cls == String::class.java -> v as? String ?: fail(v, type, name)
            cls == Int::class.javaPrimitiveType || cls == Int::class.javaObjectType -> (v as? Number ?: fail(v, type, name)).toInt()
            cls == Long::class.javaPrimitiveType || cls == Long::class.javaObjectType -> (v as? Number ?: fail(v, type, name)).toLong()
            cls == Double::class.javaPrimitiveType || cls == Double::class.javaObjectType -> (v as? Number ?: fail(v, type, name)).toDouble()
            cls == Float::class.javaPrimitiveType || cls == Float::class.javaObjectType -> (v as? Number ?: fail(v, type, name)).toFloat()
            cls == Boolean::class.javaPrimitiveType || cls == Boolean::class.javaObjectType -> v as? Boolean ?: fail(v, type, name)
            cls == Date::class.java -> (v as? Timestamp ?: fail(v, type, name)).toDate()
            cls.isEnum -> cls.enumConstants.firstOrNull { (it as Enum<*>).name == v } ?: fail(v, type, name)
            cls.isInstance(v) && v !is Map<*, *> && v !is List<*> -> v
            Map::class.java.isAssignableFrom(cls) || Iterable::class.java.isAssignableFrom(cls) -> FirestoreValues.copy(v)
            v is Map<*, *> -> fromMap(v as Map<String, Any?>, cls)
            else -> fail(v, type, name)
        }
    }
}
