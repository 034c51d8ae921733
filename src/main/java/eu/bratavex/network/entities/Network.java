/*
 * A stored network for one ORCID, holding Node objects and links as untyped rows. The test expects
 * each row as [source, target, count], e.g. [ALICE, BOB, 2], so readers must cast each element.
 * Unlike Link and Node, the id is passed in, so a tracked job can store its network under its own
 * id, such as "job".
 */
package eu.bratavex.network.entities;

import java.util.List;

import org.springframework.data.annotation.Id;
import org.springframework.data.mongodb.core.mapping.Document;

@Document
public class Network {

    @Id
    private String id;
    private final String orcid;
    private final List<Node> nodes;
    private final List<? extends List<?>> links;

    public Network(String id, String orcid, List<Node> nodes, List<? extends List<?>> links) {
        this.id = id;
        this.orcid = orcid;
        this.nodes = nodes;
        this.links = links;
    }

    public String getId() {
        return id;
    }

    public String getOrcid() {
        return orcid;
    }

    public List<Node> getNodes() {
        return nodes;
    }

    public List<? extends List<?>> getLinks() {
        return links;
    }
}
