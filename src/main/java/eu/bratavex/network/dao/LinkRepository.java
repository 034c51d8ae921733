/*
 * Spring Data MongoDB repository for Link documents with String ids. It adds one query that finds
 * a link by its two endpoints and returns an empty Optional when none matches.
 */
package eu.bratavex.network.dao;

import eu.bratavex.network.entities.Link;

import java.util.Optional;

import org.springframework.data.mongodb.repository.MongoRepository;
import org.springframework.data.mongodb.repository.Query;
import org.springframework.stereotype.Repository;

@Repository
public interface LinkRepository extends MongoRepository<Link, String> {
    /**
     * Matches the pair in either order.
     */
    @Query("{ $or: [ { source: ?0, target: ?1 }, { source: ?1, target: ?0 } ] }")
    Optional<Link> findLink(String source, String target);
}
