// Stand-in for Firebase Firestore's FieldValue sentinels, resolved when a write is applied.
package com.google.firebase.firestore

abstract class FieldValue internal constructor() {
    internal object Delete : FieldValue()
    internal object ServerTimestamp : FieldValue()
    internal class Increment(val operand: Number) : FieldValue()

    companion object {
        @JvmStatic fun delete(): FieldValue = Delete
        @JvmStatic fun serverTimestamp(): FieldValue = ServerTimestamp
        @JvmStatic fun increment(l: Long): FieldValue = Increment(l)
        @JvmStatic fun increment(d: Double): FieldValue = Increment(d)
    }
}
