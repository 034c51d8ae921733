/*
 * Integration tests that start the full Spring context against an in-memory MongoDB and a
 * SearchStandIn serving stubs/products.json, then call NetworkService and check what it returns
 * and stores. LinkRepository and RestTemplate are Mockito spies, so they act for real unless a
 * test stubs one call to fail or answer differently. The stubbing is reset after each test. Node
 * and link collections are emptied before each test; stored networks are not.
 */
package eu.bratavex.network;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.doReturn;
import static org.mockito.Mockito.doThrow;

import com.mongodb.client.MongoClient;
import com.mongodb.client.MongoClients;

import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;

import eu.bratavex.jobcore.entities.JobStatus;
import eu.bratavex.network.dao.LinkRepository;
import eu.bratavex.network.dao.NetworkRepository;
import eu.bratavex.network.dao.NodeRepository;
import eu.bratavex.network.entities.Network;
import eu.bratavex.network.entities.Node;
import eu.bratavex.network.services.NetworkService;
import eu.bratavex.uoaauthorizationlibrary.authorization.exceptions.http.NotFoundException;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Primary;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.http.ResponseEntity;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;
import org.springframework.test.context.bean.override.mockito.MockitoSpyBean;
import org.springframework.web.client.RestTemplate;

@SpringBootTest
class NetworkServiceTest {

    /**
     * The counts asserted below depend on which products in the products file list these ORCIDs.
     */
    static final String ALICE = "0000-0001-0000-0001", BOB = "0000-0002-0000-0002", CAROL = "0000-0003-0000-0003";

    @Autowired
    NetworkService networkService;
    @Autowired
    NetworkRepository networkRepository;
    @Autowired
    NodeRepository nodeRepository;
    @MockitoSpyBean
    LinkRepository linkRepository;
    @MockitoSpyBean
    RestTemplate restTemplate;

    // In-memory MongoDB and the search stand-in, on free ports.
    @DynamicPropertySource
    static void standIns(DynamicPropertyRegistry registry) throws IOException {
        // bind() with no arguments takes a free port, which the supplier hands to Spring as
        // network.mongo.port.
        registry.add("network.mongo.port", new MongoServer(new MemoryBackend()).bind()::getPort);
        // Port 0 lets the system pick a free port; the searchURL supplier reads back the port
        // actually bound.
        SearchStandIn search = new SearchStandIn(0, new File("stubs/products.json"));
        registry.add("network.searchURL", () -> "http://localhost:" + search.getPort());
    }

    @BeforeEach
    void clear() {
        // Nodes and links persist between calls to the service, so without this a test would see
        // counts left by an earlier one.
        nodeRepository.deleteAll();
        linkRepository.deleteAll();
    }

    @Test
    void createNetwork() throws Exception {
        // The first build fills the node and link collections, and the assertions check the second
        // build, so reused entries must give the same result.
        networkService.createNetwork(ALICE);
        Network network = networkService.createNetwork(ALICE);
        // The list comparison also fixes the order of nodes: Alice, then Bob, then Carol.
        assertEquals(List.of(ALICE + " 3", BOB + " 3", CAROL + " 1"),
                network.getNodes().stream().map(node -> node.getOrcid() + " " + node.getCount()).toList());
        // Bob and Carol share no product.
        assertEquals(List.of(List.of(ALICE, BOB, 2), List.of(ALICE, CAROL, 1)), network.getLinks());
        // A failed rebuild keeps the network; findByOrcid fails if a rebuild left two.
        doReturn(ResponseEntity.ok("")).when(restTemplate).getForEntity(anyString(), eq(String.class));
        // assertThrows accepts any Exception, so this does not pin down which step of the rebuild
        // fails on the empty answers.
        assertThrows(Exception.class, () -> networkService.createNetwork(ALICE));
        // orElseThrow makes a missing network fail the test.
        assertEquals(network.getLinks(), networkRepository.findByOrcid(ALICE).orElseThrow().getLinks());
    }

    @Test
    void reusesCachedNodesAndLinks() throws Exception {
        networkService.createNetwork(ALICE);
        // Bob's network asks for the Alice-Bob link as (Bob, Alice).
        networkService.createNetwork(BOB);
        // Both counts cover the two builds together; storing an ORCID or a pair a second time, in
        // either order, would raise them.
        assertEquals(4, nodeRepository.count());
        assertEquals(5, linkRepository.count());
    }

    @Test
    void trackedJobSkipsFailedPair() throws Exception {
        // The spy throws only for this argument order, so the Alice–Bob lookup runs normally and
        // only the Alice–Carol pair fails.
        doThrow(new IllegalStateException("lookup failed")).when(linkRepository).findLink(ALICE, CAROL);
        JobStatus status = new JobStatus();
        // The three-argument form runs as a tracked job: "job" becomes the stored network's id,
        // and errors are recorded in the JobStatus instead of being thrown, since a throw would
        // fail this test.
        networkService.createNetwork(ALICE, "job", status);
        assertEquals(List.of("lookup failed"), status.getErrors());
        // Progress reaches 1 even though one pair failed.
        assertEquals(1, status.getProgress());
        // The failed pair leaves no row in the stored network.
        assertEquals(List.of(List.of(ALICE, BOB, 2)), networkRepository.findById("job").orElseThrow().getLinks());
    }

    @Test
    void nodeFromAnswerThatIsNotJsonIsNotFound() {
        // A 200 answer whose body is not JSON. getNode must report it as NotFoundException; any
        // other exception type fails the assertion.
        doReturn(ResponseEntity.ok("not json")).when(restTemplate).getForEntity(anyString(), eq(String.class));
        assertThrows(NotFoundException.class, () -> networkService.getNode(ALICE, "Alice Adams"));
    }

    // The host application's own client, on another in-memory MongoDB, and template.
    static class Host {
        /**
         * The bean name matters: the last test checks that networkMongoClient is this same object.
         */
        @Bean("mainClient")
        MongoClient mainClient() {
            return MongoClients.create("mongodb://localhost:" + new MongoServer(new MemoryBackend()).bind().getPort());
        }

        @Bean("main")
        @Primary
        MongoTemplate main(MongoClient mainClient) {
            return new MongoTemplate(mainClient, "main");
        }
    }

    @Test
    void repositoriesUseHostClientAndTemplate() {
        // Builds a second context with Host's beans added, separate from the test's own.
        // try-with-resources closes it, and the command-line runner gets no arguments, so it
        // prints nothing.
        try (ConfigurableApplicationContext context = new SpringApplicationBuilder(NetworkApplication.class, Host.class).run()) {
            context.getBean(NodeRepository.class).save(new Node(ALICE, "Alice Adams", 3));
            // Counting through the primary template in database main finds the saved node, so
            // NodeRepository wrote through that template.
            assertEquals(1, context.getBean("main", MongoTemplate.class).count(new Query(), Node.class));
            // Identity, not equality, is checked: the network module must reuse the host's client
            // object instead of opening its own.
            assertSame(context.getBean("mainClient"), context.getBean("networkMongoClient"));
        }
    }
}
