/*
 * Target for the search service's JSON answer. header.total holds the hit count, and body.results
 * holds items, each wrapping a result whose authors have a full name and a list of typed pids. The
 * fields have getters only, and any part missing from the JSON stays null, or 0 for total, so
 * readers must check before walking the nested lists.
 */
package eu.bratavex.network.entities.dto;

import java.util.List;

public class SolrResponse {

    private Header header;
    private Body body;

    public Header getHeader() {
        return header;
    }

    public Body getBody() {
        return body;
    }

    public static class Header {
        private int total;

        public int getTotal() {
            return total;
        }
    }

    public static class Body {
        private List<Item> results;

        public List<Item> getResults() {
            return results;
        }
    }

    public static class Item {
        private Result result;

        public Result getResult() {
            return result;
        }
    }

    public static class Result {
        private List<Author> author;

        public List<Author> getAuthor() {
            return author;
        }
    }

    public static class Author {
        private String fullname;
        private List<Pid> pid;

        public String getFullname() {
            return fullname;
        }

        public List<Pid> getPid() {
            return pid;
        }
    }

    public static class Pid {
        /**
         * SearchStandIn counts an author pid as an ORCID when typeCode equals orcid, ignoring
         * case; value then holds the ORCID itself.
         */
        private String typeCode;
        private String value;

        public String getTypeCode() {
            return typeCode;
        }

        public String getValue() {
            return value;
        }
    }
}
