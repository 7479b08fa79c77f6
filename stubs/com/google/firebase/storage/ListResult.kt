// Stand-in for Firebase Storage: what listAll finds under a path.
package com.google.firebase.storage

class ListResult internal constructor(
    val items: List<StorageReference>,
    val prefixes: List<StorageReference>,
)
