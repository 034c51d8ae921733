/*
 * Wires the MongoDB beans behind the repositories in the network dao package, all under
 * network-prefixed names. For the client, converter and template, an existing main bean is reused
 * when the context has one; otherwise the inherited MongoConnection builder makes a new one. The
 * client feeds both the database factory and the template, and the converter is built from that
 * factory. The constructor copies the Mongo settings into the inherited field before any bean
 * method runs.
 */
package eu.bratavex.network.configuration;

import com.mongodb.client.MongoClient;

import eu.bratavex.jobcore.mongo.MongoConfiguration;
import eu.bratavex.jobcore.mongo.MongoConnection;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;
import org.springframework.data.mongodb.MongoDatabaseFactory;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.convert.MappingMongoConverter;
import org.springframework.data.mongodb.core.mapping.MongoMappingContext;
import org.springframework.data.mongodb.repository.config.EnableMongoRepositories;

@Configuration
@EnableMongoRepositories(basePackages = {"eu.bratavex.network.dao"}, mongoTemplateRef = "network")
@Import(MongoConfiguration.class)
public class NetworkMongoConnection extends MongoConnection {

    // The settings must be in the inherited mongo field before the super builders are called,
    // since those builders read it.
    @Autowired
    public NetworkMongoConnection(Properties properties) {
        super.mongo = properties.getMongo();
    }

    // The database factory is always built here, from whichever client the networkMongoClient bean
    // resolved to.
    @Override
    @Bean("networkMongoDatabaseFactory")
    public MongoDatabaseFactory mongoDatabaseFactory(@Qualifier("networkMongoClient") MongoClient mongoClient) {
        return super.mongoDatabaseFactory(mongoClient);
    }

    // A converter is built only when no mainMappingMongoConverter bean exists.
    @Bean("networkMappingMongoConverter")
    public MappingMongoConverter mappingMongoConverter(
            @Autowired(required = false) @Qualifier("mainMappingMongoConverter") MappingMongoConverter mappingMongoConverter,
            @Qualifier("networkMongoDatabaseFactory") MongoDatabaseFactory factory,
            MongoMappingContext context) {
        return mappingMongoConverter == null ? super.mappingMongoConverter(factory, context) : mappingMongoConverter;
    }

    // The repositories use this template through mongoTemplateRef; when there is no main template,
    // one is built straight from the client.
    @Bean("network")
    public MongoTemplate getMongoTemplate(
            @Autowired(required = false) @Qualifier("main") MongoTemplate mongoTemplate,
            @Qualifier("networkMongoClient") MongoClient mongoClient
    ) {
        return mongoTemplate == null ? super.getMongoTemplate(mongoClient) : mongoTemplate;
    }

    // When no mainClient bean exists, a client is built from the settings copied in the
    // constructor; otherwise the two names share one client.
    @Bean("networkMongoClient")
    public MongoClient getMongoClient(
            @Autowired(required = false) @Qualifier("mainClient") MongoClient mongoClient
    ) {
        return mongoClient == null ? super.getMongoClient() : mongoClient;
    }

}
