/*
 * Stand-in for the app's cloud functions on its LeanCloud server (not available here), run by
 * CloudServer. See README.
 */
package cloudserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Each function takes the parameters as the screens send them (numbers as text) and answers
 * values in LeanCloud's JSON form.
 */
final class Functions {
    private final CloudServer server;

    Functions(CloudServer server) {
        this.server = server;
    }

    Object call(String name, Map<String, Object> params, String session) {
        switch (name) {
            case "getLatestBooks":
                return getLatestBooks(page(params));
            default:
                throw new CloudServer.Failure(1, "No cloud function named '" + name + "'.");
        }
    }

    private static String text(Map<String, Object> params, String key) {
        Object value = params.get(key);
        if (value == null || String.valueOf(value).isEmpty()) {
            throw new CloudServer.Failure(141, "Missing parameter: " + key);
        }
        return String.valueOf(value);
    }

    private static int page(Map<String, Object> params) {
        try {
            return Integer.parseInt(text(params, "page"));
        } catch (NumberFormatException e) {
            throw new CloudServer.Failure(141, "page is not a number");
        }
    }

    /**
     * Books on sale, newest first.
     */
    private List<Map<String, Object>> booksOnSale() {
        List<Map<String, Object>> books = new ArrayList<>();
        for (Map<String, Object> book : server.rows("Book")) {
            if (Boolean.TRUE.equals(book.get("onSell"))) {
                books.add(book);
            }
        }
        Collections.sort(books, new Comparator<Map<String, Object>>() {
            @Override
            public int compare(Map<String, Object> a, Map<String, Object> b) {
                return ((String) b.get("createdAt")).compareTo((String) a.get("createdAt"));
            }
        });
        return books;
    }

    private List<Map<String, Object>> getLatestBooks(int page) {
        return server.outAll("Book", CloudServer.page(booksOnSale(), page), false);
    }
}
