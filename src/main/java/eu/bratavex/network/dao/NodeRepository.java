/*
 * Mongo repository for Node documents with String ids, with lookup by ORCID.
 */
package eu.bratavex.network.dao;

import eu.bratavex.network.entities.Node;

import java.util.Optional;

import org.springframework.data.mongodb.repository.MongoRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface NodeRepository extends MongoRepository<Node, String> {
    Optional<Node> findByOrcid(String orcid);
}
