// Stand-in for the authorization library's HTTP 404 exception.
package eu.bratavex.uoaauthorizationlibrary.authorization.exceptions.http;

public class NotFoundException extends RuntimeException {

    public NotFoundException(String message) {
        super(message);
    }
}
