// Starts NetworkApplication against stand-ins: in-memory MongoDB on 27017, SearchStandIn on 8081.
package eu.bratavex.network;

import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;

import java.io.File;

public class StandInNetworkApplication {

    public static void main(String[] args) throws Exception {
        MongoServer mongo = new MongoServer(new MemoryBackend());
        mongo.bind("localhost", 27017);
        SearchStandIn search = new SearchStandIn(8081, new File("stubs/products.json"));
        try {
            NetworkApplication.main(args);
        } finally {
            search.stop();
            mongo.shutdownNow();
        }
    }
}
