// Replacement for the Firebase Realtime Database client (a server that can't be had here): the
// in-memory tree never cancels a listener, so no error is ever made.
package com.google.firebase.database;

public class DatabaseError {
}
