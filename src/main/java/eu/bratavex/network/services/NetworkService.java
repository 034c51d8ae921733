/*
 * Builds and stores a co-author network for one ORCID. createNetwork reads the researcher's works
 * from the search service and collects the co-authors that have ORCIDs as nodes. It then scores
 * every unordered pair through getLink, updating an optional job status as it goes. Nodes and
 * links are read from Mongo when stored and otherwise counted through the search service and
 * saved, so later runs reuse them. A new network replaces any stored one for the same ORCID.
 */
package eu.bratavex.network.services;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import eu.bratavex.jobcore.entities.JobStatus;
import eu.bratavex.network.configuration.Properties;
import eu.bratavex.network.dao.LinkRepository;
import eu.bratavex.network.dao.NetworkRepository;
import eu.bratavex.network.dao.NodeRepository;
import eu.bratavex.network.entities.Link;
import eu.bratavex.network.entities.Network;
import eu.bratavex.network.entities.Node;
import eu.bratavex.network.entities.dto.SolrResponse;
import eu.bratavex.uoaauthorizationlibrary.authorization.exceptions.http.NotFoundException;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.web.client.RestTemplate;

@Service
public class NetworkService {

    private final Properties properties;
    private final LinkRepository linkRepository;
    private final NodeRepository nodeRepository;
    private final NetworkRepository networkRepository;
    private final RestTemplate restTemplate;
    /**
     * Shared by every search call; createNetwork switches on leniency for unknown fields.
     */
    private final ObjectMapper objectMapper = new ObjectMapper();

    @Autowired
    public NetworkService(Properties properties, LinkRepository linkRepository, NodeRepository nodeRepository, NetworkRepository networkRepository, RestTemplate restTemplate) {
        this.properties = properties;
        this.linkRepository = linkRepository;
        this.nodeRepository = nodeRepository;
        this.networkRepository = networkRepository;
        this.restTemplate = restTemplate;
    }


    /**
     * Stores the network with a null id and reports no progress.
     */
    public Network createNetwork(String orcid) throws JsonProcessingException {
        return createNetwork(orcid, null, null);
    }

    public Network createNetwork(String orcid, String id, JobStatus status) throws JsonProcessingException {
        // Unknown fields in the search JSON are skipped instead of failing, and the setting stays
        // on the shared mapper.
        objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        String url = properties.getSearchURL() + "/browseAll/researcher-works?orcid=" + orcid;
        SolrResponse response = objectMapper.readValue(restTemplate.getForEntity(url, String.class).getBody(), SolrResponse.class);
        // Collect every distinct co-author with an ORCID as a node
        List<Node> nodes = new ArrayList<>(response.getBody().getResults().stream()
                .flatMap(result -> result.getResult().getAuthor().stream()
                        .filter(author -> author.getPid() != null)
                ).flatMap(author -> author.getPid().stream()
                        .filter(pid -> pid.getTypeCode().equalsIgnoreCase("orcid") && pid.getValue() != null)
                        .map(pid -> getNode(pid.getValue(), author.getFullname()))
                ).distinct().toList()
        );

        // Number of unordered pairs. For 4 nodes this is 4 * 3 / 2 = 6; with 0 or 1 node it is 0,
        // but then the inner loop never runs, so there is no division by it.
        int combinations = nodes.size() * (nodes.size() - 1) / 2;
        int current = 0;
        if (status != null) status.setProgress(0);

        List<Link> links = new ArrayList<>();
        for (int i = 0; i < nodes.size(); i++) {
            Node a = nodes.get(i);
            for (int j = i + 1; j < nodes.size(); j++) {
                Node b = nodes.get(j);
                try {
                    Link link = getLink(a, b);
                    // A link with count 0 is still saved by createLink but is left out of this
                    // network.
                    if (link.getCount() > 0)
                        links.add(link);
                } catch (Exception e) {
                    // One failed pair is recorded and skipped, so the remaining pairs still run.
                    if (status != null) status.addError(e.getMessage());
                }

                if (status != null) {
                    // Every visited pair advances progress, failed or not, so a finished job ends at 1.
                    current++;
                    status.setProgress((double) current / combinations);
                }
            }
        }

        // Deleting the earlier network for this ORCID means each run replaces the stored result.
        Optional<Network> network = networkRepository.findByOrcid(orcid);
        if (network.isPresent())
            networkRepository.delete(network.get());

        // Each link is stored as a [source, target, count] triple rather than as a Link object.
        return networkRepository.save(
                new Network(
                        id,
                        orcid,
                        nodes,
                        links.stream().map(entry -> List.of(entry.getSource(), entry.getTarget(), entry.getCount())).toList())
        );
    }

    /**
     * Returns the stored node when there is one; only otherwise is the search service queried.
     */
    public Node getNode(String orcid, String name) {
        Optional<Node> node = nodeRepository.findByOrcid(orcid);
        if (node.isPresent())
            return node.get();
        try {
            return createNode(orcid, name);
        } catch (JsonProcessingException e) {
            // A bad search response turns into an unchecked NotFoundException, which the stream in
            // createNetwork does not catch.
            throw new NotFoundException("Could not find node with ORCID: " + orcid);
        }
    }

    public Node createNode(String orcid, String name) throws JsonProcessingException {
        // With size=0 no records are returned; only the header total is used.
        String url = properties.getSearchURL() + "/researchProducts/facetSearch?page=0&size=0&authorOrcid=" + orcid;
        SolrResponse response = objectMapper.readValue(restTemplate.getForEntity(url, String.class).getBody(), SolrResponse.class);

        // The node's value is the total number of research products for this ORCID.
        Node node = new Node(orcid, name, response.getHeader().getTotal());
        return nodeRepository.save(node);
    }

    public Link getLink(Node a, Node b) throws JsonProcessingException {
        // The lookup passes a then b. createNetwork always passes the node with the lower list
        // index first.
        Optional<Link> link = linkRepository.findLink(a.getOrcid(), b.getOrcid());
        if (link.isPresent())
            return link.get();
        return createLink(a, b);
    }

    public Link createLink(Node a, Node b) throws JsonProcessingException {
        // Joining both ORCIDs with AND makes the total count only products that list both authors.
        String url = properties.getSearchURL() + "/researchProducts/facetSearch?page=0&size=0&authorOrcid=" + a.getOrcid() + " AND " + b.getOrcid();
        SolrResponse response = objectMapper.readValue(restTemplate.getForEntity(url, String.class).getBody(), SolrResponse.class);

        // The link is saved even when the total is 0, so the pair is not queried again.
        Link link = new Link(a.getOrcid(), b.getOrcid(), response.getHeader().getTotal());
        return linkRepository.save(link);
    }

}
