/*
 * A stored link between two ORCIDs with a count. Its fields are final and set only by the
 * constructor. The id is not a constructor argument and has no getter, so it stays null until
 * MongoDB assigns one on save.
 */
package eu.bratavex.network.entities;

import org.springframework.data.annotation.Id;
import org.springframework.data.mongodb.core.mapping.Document;

@Document
public class Link {

    @Id
    private String id;
    private final String source;
    private final String target;
    private final int count;

    public Link(String source, String target, int count) {
        this.source = source;
        this.target = target;
        this.count = count;
    }

    public String getSource() {
        return source;
    }

    public String getTarget() {
        return target;
    }

    public int getCount() {
        return count;
    }
}
