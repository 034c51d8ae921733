// Stand-in for the job library's MongoConnection: builds Mongo beans from a module's settings.
package eu.bratavex.jobcore.mongo;

import com.mongodb.client.MongoClient;
import com.mongodb.client.MongoClients;

import org.springframework.boot.autoconfigure.mongo.MongoProperties;
import org.springframework.data.mongodb.MongoDatabaseFactory;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.SimpleMongoClientDatabaseFactory;
import org.springframework.data.mongodb.core.convert.DefaultDbRefResolver;
import org.springframework.data.mongodb.core.convert.MappingMongoConverter;
import org.springframework.data.mongodb.core.mapping.MongoMappingContext;

public abstract class MongoConnection {

    protected MongoProperties mongo;

    public MongoClient getMongoClient() {
        return MongoClients.create("mongodb://" + mongo.getHost() + ":" + mongo.getPort());
    }

    public MongoDatabaseFactory mongoDatabaseFactory(MongoClient mongoClient) {
        return new SimpleMongoClientDatabaseFactory(mongoClient, mongo.getDatabase());
    }

    public MappingMongoConverter mappingMongoConverter(MongoDatabaseFactory factory, MongoMappingContext context) {
        return new MappingMongoConverter(new DefaultDbRefResolver(factory), context);
    }

    public MongoTemplate getMongoTemplate(MongoClient mongoClient) {
        return new MongoTemplate(mongoClient, mongo.getDatabase());
    }
}
