// Stand-in for a realtime database error; the in-memory tree never produces one.
package com.google.firebase.database;

public class DatabaseError {
    private final String message;

    public DatabaseError(String message) { this.message = message; }

    @Override
    public String toString() { return "DatabaseError: " + message; }
}
