// Stands in for com.google.firebase.firestore.FirebaseFirestore (Cloud Firestore, a server not
// reachable here): a small working replacement that keeps every document in memory for the process.
package com.google.firebase.firestore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FirebaseFirestore {
    private static final FirebaseFirestore INSTANCE = new FirebaseFirestore();

    /** Documents by path ("users/<uid>"); each value is a private copy in Firestore's value types. */
    final Map<String, Map<String, Object>> documents = new ConcurrentHashMap<>();

    private FirebaseFirestore() {}

    public static FirebaseFirestore getInstance() {
        return INSTANCE;
    }

    public CollectionReference collection(String collectionPath) {
        if (collectionPath == null || collectionPath.isEmpty()) {
            throw new IllegalArgumentException("Provided collection path must not be empty.");
        }
        return new CollectionReference(this, collectionPath);
    }

    /**
     * Copies a value the way the server stores it: whole numbers become Long, floating ones
     * Double, lists and maps are copied deeply; strings, booleans and null stay as they are.
     */
    static Object toStoredValue(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean) {
            return value;
        }
        if (value instanceof Long || value instanceof Integer || value instanceof Short
                || value instanceof Byte) {
            return ((Number) value).longValue();
        }
        if (value instanceof Double || value instanceof Float) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof List) {
            List<Object> copy = new ArrayList<>();
            for (Object item : (List<?>) value) {
                copy.add(toStoredValue(item));
            }
            return copy;
        }
        if (value instanceof Map) {
            Map<String, Object> copy = new HashMap<>();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                if (!(entry.getKey() instanceof String)) {
                    throw new IllegalArgumentException(
                            "Invalid data. Map keys must be strings, found: " + entry.getKey());
                }
                copy.put((String) entry.getKey(), toStoredValue(entry.getValue()));
            }
            return copy;
        }
        throw new IllegalArgumentException(
                "Invalid data. Unsupported type: " + value.getClass().getName());
    }
}
