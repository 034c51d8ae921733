/*
 * Mongo repository for stored Network documents with String ids, with lookup by ORCID.
 */
package eu.bratavex.network.dao;

import eu.bratavex.network.entities.Network;

import java.util.Optional;

import org.springframework.data.mongodb.repository.MongoRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface NetworkRepository extends MongoRepository<Network, String> {
    /**
     * Derived query on the orcid field; it is empty when no network matches.
     */
    Optional<Network> findByOrcid(String orcid);
}
