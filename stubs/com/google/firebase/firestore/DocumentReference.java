// Stands in for com.google.firebase.firestore.DocumentReference (Cloud Firestore): reads and
// writes one document of the in-memory FirebaseFirestore replacement.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import java.util.Map;

public class DocumentReference {
    private final FirebaseFirestore firestore;
    private final String path;

    DocumentReference(FirebaseFirestore firestore, String path) {
        this.firestore = firestore;
        this.path = path;
    }

    /** Replaces the whole document with a copy of data in Firestore's value types. */
    @SuppressWarnings("unchecked")
    public Task<Void> set(Map<String, Object> data) {
        if (data == null) {
            throw new NullPointerException("Provided data must not be null.");
        }
        firestore.documents.put(path, (Map<String, Object>) FirebaseFirestore.toStoredValue(data));
        return Tasks.forResult(null);
    }

    /** Answers the document as it is now; the snapshot does not change with later writes. */
    public Task<DocumentSnapshot> get() {
        return Tasks.forResult(new DocumentSnapshot(firestore.documents.get(path)));
    }
}
