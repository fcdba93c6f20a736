/*
 * Stand-in for the app's cloud functions on its LeanCloud server (not available here), run by
 * CloudServer. See README.
 */
package cloudserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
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
            case "getAllTopics":
                return server.outAll("Topic", CloudServer.page(newestFirst(server.rows("Topic")), page(params)), false);
            case "getTopicBooks":
                return getTopicBooks(text(params, "topicId"), page(params));
            case "getBooksByTag":
                return getBooksByTag(text(params, "tag"), page(params));
            case "getRelatedBooks":
                return getRelatedBooks(text(params, "bookId"));
            case "searchBooks":
                return searchBooks(text(params, "keyword"));
            case "getBookPages":
                return getBookPages(text(params, "bookId"));
            case "getUserBooks":
                return getUserBooks(server.requireUser(session), page(params));
            case "checkBuyBook":
                return answer("bought", ownedFor("UserBook", server.requireUser(session), text(params, "bookId")) != null);
            case "buyBook":
                return answer("succeeded", buyBook(server.requireUser(session), text(params, "bookId")));
            case "checkLikeBook":
                return ownedFor("BookLike", server.requireUser(session), text(params, "bookId")) != null;
            case "likeBook":
                return likeBook(server.requireUser(session), text(params, "bookId"));
            case "unlikeBook":
                return unlikeBook(server.requireUser(session), text(params, "bookId"));
            case "getUserLikedBooks":
                return getUserLikedBooks(server.requireUser(session), page(params));
            case "getUserPurchaseRecords":
                return server.outAll("PurchaseRecord", CloudServer.page(owned("PurchaseRecord", server.requireUser(session)), page(params)), true);
            case "getUserRechargeRecords":
                return server.outAll("RechargeRecord", CloudServer.page(owned("RechargeRecord", server.requireUser(session)), page(params)), false);
            case "getChargeWechatPrepayId":
                return server.billing.createOrder(server.requireUser(session), text(params, "money"));
            case "verifyWechatCharge":
                return server.billing.verify(server.requireUser(session), text(params, "outTradeNo"));
            case "checkMobilePhoneNumberExist":
                return answer("exist", server.findUser("mobilePhoneNumber", text(params, "mobilePhoneNumber")) != null);
            case "resetPassword":
                server.resetPassword(text(params, "phoneNumber"), text(params, "password"));
                return answer("succeeded", true);
            case "cancelAccount":
                server.cancelAccount(session);
                return answer("succeeded", true);
            default:
                throw new CloudServer.Failure(1, "No cloud function named '" + name + "'.");
        }
    }

    private static Map<String, Object> answer(String key, Object value) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put(key, value);
        return answer;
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

    static List<Map<String, Object>> newestFirst(List<Map<String, Object>> rows) {
        List<Map<String, Object>> sorted = new ArrayList<>(rows);
        Collections.sort(sorted, new Comparator<Map<String, Object>>() {
            @Override
            public int compare(Map<String, Object> a, Map<String, Object> b) {
                return ((String) b.get("createdAt")).compareTo((String) a.get("createdAt"));
            }
        });
        return sorted;
    }

    /**
     * Books on sale, newest first.
     */
    private List<Map<String, Object>> booksOnSale() {
        List<Map<String, Object>> books = new ArrayList<>();
        for (Map<String, Object> book : newestFirst(server.rows("Book"))) {
            if (Boolean.TRUE.equals(book.get("onSell"))) {
                books.add(book);
            }
        }
        return books;
    }

    private static List<?> tags(Map<String, Object> book) {
        Object tags = book.get("tags");
        return tags instanceof List ? (List<?>) tags : new ArrayList<>();
    }

    private List<Map<String, Object>> getLatestBooks(int page) {
        return server.outAll("Book", CloudServer.page(booksOnSale(), page), false);
    }

    private List<Map<String, Object>> getTopicBooks(String topicId, int page) {
        List<String> ids = new ArrayList<>();
        for (Object pointer : (List<?>) server.require("Topic", topicId).get("books")) {
            ids.add(CloudServer.idOf(pointer));
        }
        List<Map<String, Object>> books = new ArrayList<>();
        for (Map<String, Object> book : booksOnSale()) {
            if (ids.contains(book.get("objectId"))) {
                books.add(book);
            }
        }
        return server.outAll("Book", CloudServer.page(books, page), false);
    }

    private List<Map<String, Object>> getBooksByTag(String tag, int page) {
        List<Map<String, Object>> books = new ArrayList<>();
        for (Map<String, Object> book : booksOnSale()) {
            if (tags(book).contains(tag)) {
                books.add(book);
            }
        }
        return server.outAll("Book", CloudServer.page(books, page), false);
    }

    /**
     * Up to a page of other books, on sale or not, that share a tag with the book, newest first.
     */
    private List<Map<String, Object>> getRelatedBooks(String bookId) {
        List<?> tags = tags(server.require("Book", bookId));
        List<Map<String, Object>> related = new ArrayList<>();
        for (Map<String, Object> book : newestFirst(server.rows("Book"))) {
            if (!bookId.equals(book.get("objectId")) && !Collections.disjoint(tags, tags(book))) {
                related.add(book);
            }
        }
        return server.outAll("Book", CloudServer.page(related, 1), false);
    }

    /**
     * Books on sale whose name or short description contains the keyword.
     */
    private List<Map<String, Object>> searchBooks(String keyword) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> book : booksOnSale()) {
            if (String.valueOf(book.get("name")).contains(keyword) || String.valueOf(book.get("shortDesc")).contains(keyword)) {
                found.add(book);
            }
        }
        return server.outAll("Book", found, false);
    }

    /**
     * All pages of the book by page number, each with its picture file.
     */
    private List<Map<String, Object>> getBookPages(String bookId) {
        server.require("Book", bookId);
        List<Map<String, Object>> pages = new ArrayList<>();
        for (Map<String, Object> page : server.rows("Page")) {
            if (bookId.equals(CloudServer.idOf(page.get("book")))) {
                pages.add(page);
            }
        }
        Collections.sort(pages, new Comparator<Map<String, Object>>() {
            @Override
            public int compare(Map<String, Object> a, Map<String, Object> b) {
                return Integer.compare((Integer) a.get("pageNumber"), (Integer) b.get("pageNumber"));
            }
        });
        return server.outAll("Page", pages, false);
    }

    /**
     * The rows of className that belong to the user, newest first.
     */
    List<Map<String, Object>> owned(String className, Map<String, Object> user) {
        List<Map<String, Object>> owned = new ArrayList<>();
        for (Map<String, Object> row : newestFirst(server.rows(className))) {
            if (user.get("objectId").equals(CloudServer.idOf(row.get("user")))) {
                owned.add(row);
            }
        }
        return owned;
    }

    /**
     * The user's shelf, highest showOrder first, each with its book.
     */
    private List<Map<String, Object>> getUserBooks(Map<String, Object> user, int page) {
        List<Map<String, Object>> shelf = owned("UserBook", user);
        Collections.sort(shelf, new Comparator<Map<String, Object>>() {
            @Override
            public int compare(Map<String, Object> a, Map<String, Object> b) {
                return Integer.compare(((Number) b.get("showOrder")).intValue(), ((Number) a.get("showOrder")).intValue());
            }
        });
        return server.outAll("UserBook", CloudServer.page(shelf, page), true);
    }

    /**
     * The user's row of className about the book (its shelf entry or its like), or null.
     */
    private Map<String, Object> ownedFor(String className, Map<String, Object> user, String bookId) {
        server.require("Book", bookId);
        for (Map<String, Object> row : owned(className, user)) {
            if (bookId.equals(CloudServer.idOf(row.get("book")))) {
                return row;
            }
        }
        return null;
    }

    /**
     * The fields of a new row that belongs to the user and is about the book.
     */
    private static Map<String, Object> userAndBook(Map<String, Object> user, String bookId) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("user", CloudServer.pointer("_User", (String) user.get("objectId")));
        row.put("book", CloudServer.pointer("Book", bookId));
        return row;
    }

    /**
     * Puts the book on the user's shelf, on top. A paid book first costs its price, and only when
     * the user's money is at least that price; then a purchase record is kept. A book already on
     * the shelf costs nothing again.
     */
    private boolean buyBook(Map<String, Object> user, String bookId) {
        if (ownedFor("UserBook", user, bookId) != null) {
            return true;
        }
        Map<String, Object> book = server.require("Book", bookId);
        double price = ((Number) book.get("price")).doubleValue();
        double money = ((Number) user.get("money")).doubleValue();
        if (price > 0) {
            if (money < price) {
                return false;
            }
            user.put("money", CloudServer.amount(money - price));
            Map<String, Object> record = userAndBook(user, bookId);
            record.put("price", book.get("price"));
            server.insert("PurchaseRecord", record);
        }
        int top = -1;
        for (Map<String, Object> row : owned("UserBook", user)) {
            top = Math.max(top, ((Number) row.get("showOrder")).intValue());
        }
        Map<String, Object> shelf = userAndBook(user, bookId);
        shelf.put("showOrder", top + 1);
        server.insert("UserBook", shelf);
        return true;
    }

    private Map<String, Object> likeBook(Map<String, Object> user, String bookId) {
        if (ownedFor("BookLike", user, bookId) == null) {
            server.insert("BookLike", userAndBook(user, bookId));
        }
        return answer("succeeded", true);
    }

    private Map<String, Object> unlikeBook(Map<String, Object> user, String bookId) {
        Map<String, Object> row = ownedFor("BookLike", user, bookId);
        if (row != null) {
            server.delete("BookLike", (String) row.get("objectId"));
        }
        return answer("succeeded", true);
    }

    /**
     * The books the user liked, the latest liked first.
     */
    private List<Map<String, Object>> getUserLikedBooks(Map<String, Object> user, int page) {
        List<Map<String, Object>> books = new ArrayList<>();
        for (Map<String, Object> row : CloudServer.page(owned("BookLike", user), page)) {
            books.add(server.require("Book", CloudServer.idOf(row.get("book"))));
        }
        return server.outAll("Book", books, false);
    }
}
