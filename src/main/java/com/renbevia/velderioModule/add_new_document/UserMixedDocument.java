package com.renbevia.velderioModule.add_new_document;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Groups a flat list of documents by type.
 */
public class UserMixedDocument {

    /**
     * One list per type id, in ascending type id; each list keeps the documents in their given
     * order and is never empty.
     */
    public ArrayList<List<UserDocument>> sort(List<UserDocument> userDocuments) {
        Map<Integer, List<UserDocument>> byType = new TreeMap<>();
        for (UserDocument userDocument : userDocuments) {
            List<UserDocument> group = byType.get(userDocument.getTypeId());
            if (group == null) {
                group = new ArrayList<>();
                byType.put(userDocument.getTypeId(), group);
            }
            group.add(userDocument);
        }
        return new ArrayList<>(byType.values());
    }
}
