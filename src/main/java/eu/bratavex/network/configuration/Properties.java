/*
 * Binds the settings under the network prefix: the search service's base URL, and a nested
 * MongoProperties block that takes keys such as network.mongo.port, which the test sets.
 */
package eu.bratavex.network.configuration;

import org.springframework.boot.autoconfigure.mongo.MongoProperties;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Configuration;

@Configuration
@ConfigurationProperties("network")
public class Properties {

    private String searchURL;
    /**
     * Initialised here so that getMongo returns MongoProperties defaults, not null, when no
     * network.mongo keys are set.
     */
    private MongoProperties mongo = new MongoProperties();

    public String getSearchURL() {
        return searchURL;
    }

    public void setSearchURL(String searchURL) {
        this.searchURL = searchURL;
    }

    public MongoProperties getMongo() {
        return mongo;
    }

    public void setMongo(MongoProperties mongo) {
        this.mongo = mongo;
    }
}
