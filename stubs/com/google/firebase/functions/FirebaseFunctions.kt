// Stand-in for Firebase Functions: callables run inside this process against the Firestore, Auth and Storage replacements.
package com.google.firebase.functions

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseException
import org.json.JSONArray
import org.json.JSONObject
import java.util.concurrent.Executors

class FirebaseFunctions private constructor(internal val app: FirebaseApp, internal val region: String) {

    fun getHttpsCallable(name: String): HttpsCallableReference = HttpsCallableReference(this, name)

    companion object {
        private val instances = HashMap<Pair<FirebaseApp, String>, FirebaseFunctions>()

        @JvmStatic
        fun getInstance(): FirebaseFunctions = getInstance("us-central1")

        @JvmStatic
        fun getInstance(regionOrCustomDomain: String): FirebaseFunctions = synchronized(instances) {
            val app = FirebaseApp.getInstance()
            instances.getOrPut(app to regionOrCustomDomain) { FirebaseFunctions(app, regionOrCustomDomain) }
        }
    }
}

class HttpsCallableResult internal constructor(val data: Any?)

class FirebaseFunctionsException internal constructor(message: String, val code: Code) : FirebaseException(message) {
    enum class Code { INVALID_ARGUMENT, NOT_FOUND, FAILED_PRECONDITION, UNAUTHENTICATED, INTERNAL }
}

/** Sends the data through JSON both ways, as the wire does, and runs the callable of that name. */
class HttpsCallableReference internal constructor(private val functions: FirebaseFunctions, private val name: String) {

    fun call(): Task<HttpsCallableResult> = call(null)

    /** Runs on a background thread, as the request would; the task completes there. */
    fun call(data: Any?): Task<HttpsCallableResult> {
        val source = TaskCompletionSource<HttpsCallableResult>()
        worker.execute {
            try {
                val request = fromJson(JSONArray().put(toJson(data)).toString())
                val response = Callables(functions.app).run(name, request)
                source.setResult(HttpsCallableResult(fromJson(JSONArray().put(toJson(response)).toString())))
            } catch (e: Exception) {
                source.setException(e as? FirebaseFunctionsException
                    ?: FirebaseFunctionsException(e.message ?: "INTERNAL", FirebaseFunctionsException.Code.INTERNAL))
            }
        }
        return source.task
    }

    private fun toJson(v: Any?): Any = when (v) {
        null -> JSONObject.NULL
        is Map<*, *> -> JSONObject().also { o -> v.forEach { (k, x) -> o.put(k.toString(), toJson(x)) } }
        is Iterable<*> -> JSONArray().also { a -> v.forEach { a.put(toJson(it)) } }
        is Array<*> -> JSONArray().also { a -> v.forEach { a.put(toJson(it)) } }
        is String, is Boolean, is Number -> v
        else -> throw IllegalArgumentException("Object cannot be encoded in JSON: $v")
    }

    private fun fromJson(text: String): Any? = decode(JSONArray(text).get(0))

    private companion object {
        val worker = Executors.newCachedThreadPool { r -> Thread(r, "functions").apply { isDaemon = true } }
    }

    private fun decode(v: Any?): Any? = when (v) {
        JSONObject.NULL, null -> null
        is JSONObject -> HashMap<String, Any?>().also { m -> v.keys().forEach { k -> m[k] = decode(v.get(k)) } }
        is JSONArray -> ArrayList<Any?>().also { l -> for (i in 0 until v.length()) l.add(decode(v.get(i))) }
        else -> v
    }
}
