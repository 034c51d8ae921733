/*
 * Starts the Spring Boot application and supplies two beans: a RestTemplate with default settings
 * and a runner that Spring calls once the context is up, passing it the command-line arguments.
 */
package eu.bratavex.network;

import com.fasterxml.jackson.databind.ObjectMapper;

import eu.bratavex.network.services.NetworkService;

import org.springframework.boot.CommandLineRunner;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.annotation.Bean;
import org.springframework.web.client.RestTemplate;

@SpringBootApplication
public class NetworkApplication {

    public static void main(String[] args) {
        SpringApplication.run(NetworkApplication.class, args);
    }

    @Bean
    public RestTemplate restTemplate() {
        return new RestTemplate();
    }

    // Builds the network of each ORCID given as an argument and prints it as one line of JSON.
    @Bean
    public CommandLineRunner createNetworks(NetworkService networkService) {
        return args -> {
            // With no arguments nothing is printed. An exception from createNetwork or from
            // serializing stops the loop, so later ORCIDs are not processed.
            for (String orcid : args)
                System.out.println(new ObjectMapper().writeValueAsString(networkService.createNetwork(orcid)));
        };
    }
}
