/*
 * Unit test of UserMixedDocument.sort, which must split documents into one list per type id, order
 * the lists by ascending type id, and keep the input order within each list.
 */
package com.renbevia.velderioModule.add_new_document;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

public class UserMixedDocumentTest {

    @Test
    public void groupsByTypeInAscendingOrderKeepingEachGroupsOrder() {
        List<UserDocument> documents = new ArrayList<>();
        // Each entry is typeId:name; type 3 appears twice, with a before c, to check the order
        // inside a group.
        for (String typeAndName : new String[]{"3:a", "1:b", "3:c", "2:d"}) {
            UserDocument document = new UserDocument();
            document.setTypeId(Integer.parseInt(typeAndName.split(":")[0]));
            document.setName(typeAndName.split(":")[1]);
            documents.add(document);
        }
        List<String> groups = new ArrayList<>();
        for (List<UserDocument> group : new UserMixedDocument().sort(documents)) {
            StringBuilder names = new StringBuilder();
            for (UserDocument document : group) {
                names.append(document.getTypeId()).append(document.getName());
            }
            groups.add(names.toString());
        }
        // Each group is joined as type then name: 1b, then 2d, then 3a3c with a still before c.
        assertEquals(Arrays.asList("1b", "2d", "3a3c"), groups);
    }
}
