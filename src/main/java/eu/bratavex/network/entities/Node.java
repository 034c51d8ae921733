/*
 * A stored author node holding an ORCID, a name and a count. Equality and hash code use only the
 * ORCID, so two nodes with the same ORCID but different names or counts are one entry in a set or
 * map. Two nodes with null ORCIDs are equal.
 */
package eu.bratavex.network.entities;

import java.util.Objects;

import org.springframework.data.annotation.Id;
import org.springframework.data.mongodb.core.mapping.Document;

@Document
public class Node {

    @Id
    private String id;
    private final String orcid;
    private final String name;
    private final int count;

    public Node(String orcid, String name, int count) {
        this.orcid = orcid;
        this.name = name;
        this.count = count;
    }

    public String getId() {
        return id;
    }

    public String getOrcid() {
        return orcid;
    }

    public String getName() {
        return name;
    }

    public int getCount() {
        return count;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Node node && Objects.equals(orcid, node.orcid);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(orcid);
    }
}
