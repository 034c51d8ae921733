// Stand-in for the research search service: answers NetworkService's two queries from a products file.
package eu.bratavex.network;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SearchStandIn {

    private final ObjectMapper objectMapper = new ObjectMapper();
    private final JsonNode products;
    private final HttpServer server;

    public SearchStandIn(int port, File products) throws IOException {
        this.products = objectMapper.readTree(products);
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/browseAll/researcher-works", handler("orcid", true));
        server.createContext("/researchProducts/facetSearch", handler("authorOrcid", false));
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    // Counts the products whose authors' ORCIDs include every ORCID joined by " AND "; lists them if asked.
    private HttpHandler handler(String parameter, boolean list) {
        return exchange -> {
            String value = exchange.getRequestURI().getRawQuery().replaceAll("(.*&)?" + parameter + "=([^&]*).*", "$2");
            List<String> orcids = List.of(URLDecoder.decode(value, StandardCharsets.UTF_8).split(" AND "));
            var answer = objectMapper.createObjectNode();
            var results = answer.putObject("body").putArray("results");
            int total = 0;
            for (JsonNode product : products) {
                Set<String> authors = new HashSet<>();
                for (JsonNode pid : product.findValues("pid"))
                    for (JsonNode id : pid)
                        if (id.path("typeCode").asText().equalsIgnoreCase("orcid"))
                            authors.add(id.path("value").asText());
                if (authors.containsAll(orcids)) {
                    total++;
                    if (list) results.addObject().set("result", product);
                }
            }
            answer.putObject("header").put("total", total);
            byte[] body = objectMapper.writeValueAsBytes(answer);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        };
    }
}
