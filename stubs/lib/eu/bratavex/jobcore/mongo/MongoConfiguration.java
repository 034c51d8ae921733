// Stand-in for the job library's shared Mongo configuration; Spring Boot supplies the mapping context.
package eu.bratavex.jobcore.mongo;

import org.springframework.context.annotation.Configuration;

@Configuration
public class MongoConfiguration {
}
