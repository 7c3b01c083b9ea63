// Stands in for com.google.firebase.firestore.DocumentSnapshot (Cloud Firestore): one document
// as read from the in-memory FirebaseFirestore replacement.
package com.google.firebase.firestore;

import java.util.Map;

public class DocumentSnapshot {
    /** Null when the document does not exist. Never handed out: callers get copies. */
    private final Map<String, Object> data;

    DocumentSnapshot(Map<String, Object> data) {
        this.data = data;
    }

    public boolean exists() {
        return data != null;
    }

    /** All fields (a fresh copy), or null when the document does not exist. */
    @SuppressWarnings("unchecked")
    public Map<String, Object> getData() {
        return data == null ? null : (Map<String, Object>) FirebaseFirestore.toStoredValue(data);
    }

    /** The field's value (a fresh copy), or null when the field or the document is absent. */
    public Object get(String field) {
        return data == null ? null : FirebaseFirestore.toStoredValue(data.get(field));
    }

    public Long getLong(String field) {
        Object value = get(field);
        if (value == null) return null;
        if (!(value instanceof Number)) {
            throw new RuntimeException("Field '" + field + "' is not a java.lang.Number");
        }
        return ((Number) value).longValue();
    }

    public Boolean getBoolean(String field) {
        Object value = get(field);
        if (value == null) return null;
        if (!(value instanceof Boolean)) {
            throw new RuntimeException("Field '" + field + "' is not a java.lang.Boolean");
        }
        return (Boolean) value;
    }
}
