// Stand-in for Firebase Firestore's snapshot listener callback (Java, so callers may declare either nullability).
package com.google.firebase.firestore;

public interface EventListener<T> {
    void onEvent(T value, FirebaseFirestoreException error);
}
