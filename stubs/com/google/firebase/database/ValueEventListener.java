// Stand-in for Firebase Realtime Database: callback for a location's whole value (Java-declared for the callers' overrides).
package com.google.firebase.database;

public interface ValueEventListener {
    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}
