// Stand-in for AWS DynamoDB: an HTTP server on 127.0.0.1 with in-memory tables answering the AWS JSON 1.0 calls of the mapper.
package stubs.cloud;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;

/**
 * Items are kept in their wire form (attribute name to AttributeValue JSON) and found by their key
 * attributes. A table's key schema is what the deployment would have created: the app's
 * alarm_stations table (userId, alarmUUID) exists from the start, others are added with
 * {@link #createTable}. Answers PutItem, UpdateItem (AttributeUpdates PUT/DELETE/ADD), GetItem,
 * DeleteItem, Query (hash key EQ, range sorted) and BatchWriteItem, with the x-amz-crc32 header
 * the SDK checks. Requests are not signature-checked.
 */
public final class StandInDynamoDb {

    private static final Gson GSON = new Gson();
    private static HttpServer server;
    private static final Map<String, Table> tables = new HashMap<>();

    private static final class Table {
        final String hash, range;
        final Map<String, JsonObject> items = new LinkedHashMap<>();

        Table(String hash, String range) {
            this.hash = hash;
            this.range = range;
        }

        String id(JsonObject keyOrItem) {
            JsonElement h = keyOrItem.get(hash);
            if (h == null) throw new Fault("ValidationException", "The provided key element does not match the schema");
            JsonElement r = range == null ? null : keyOrItem.get(range);
            if (range != null && r == null) throw new Fault("ValidationException", "The provided key element does not match the schema");
            return h + "|" + r;
        }

        JsonObject key(JsonObject item) {
            JsonObject key = new JsonObject();
            key.add(hash, item.get(hash));
            if (range != null) key.add(range, item.get(range));
            return key;
        }
    }

    private static final class Fault extends RuntimeException {
        final String type;

        Fault(String type, String message) {
            super(message);
            this.type = type;
        }
    }

    private StandInDynamoDb() {
    }

    /** Starts on the port (0 picks a free one) and returns the port. */
    public static synchronized int start(int port) throws IOException {
        if (server == null) {
            tables.clear();
            createTable("alarm_stations", "userId", "alarmUUID");
            server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
            server.createContext("/", StandInDynamoDb::handle);
            server.start();
        }
        return server.getAddress().getPort();
    }

    public static synchronized void stop() {
        if (server != null) server.stop(0);
        server = null;
    }

    public static synchronized void createTable(String name, String hashKey, String rangeKey) {
        tables.put(name, new Table(hashKey, rangeKey));
    }

    /** The items of a table in their wire form, for tests to look at. */
    public static synchronized List<JsonObject> items(String table) {
        return new ArrayList<>(tables.get(table).items.values());
    }

    private static void handle(HttpExchange ex) throws IOException {
        int code = 200;
        JsonObject res;
        try {
            String target = ex.getRequestHeaders().getFirst("X-Amz-Target");
            String op = target == null ? "" : target.substring(target.indexOf('.') + 1);
            JsonObject req = JsonParser.parseString(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            synchronized (StandInDynamoDb.class) {
                res = call(op, req);
            }
        } catch (Fault f) {
            code = 400;
            res = new JsonObject();
            res.addProperty("__type", "com.amazonaws.dynamodb.v20120810#" + f.type);
            res.addProperty("message", f.getMessage());
        } catch (RuntimeException e) {
            code = 400;
            res = new JsonObject();
            res.addProperty("__type", "com.amazonaws.dynamodb.v20120810#ValidationException");
            res.addProperty("message", String.valueOf(e.getMessage()));
        }
        byte[] out = GSON.toJson(res).getBytes(StandardCharsets.UTF_8);
        CRC32 crc = new CRC32();
        crc.update(out);
        ex.getResponseHeaders().add("Content-Type", "application/x-amz-json-1.0");
        ex.getResponseHeaders().add("x-amz-crc32", String.valueOf(crc.getValue()));
        ex.getResponseHeaders().add("x-amzn-RequestId", Long.toHexString(System.nanoTime()));
        ex.sendResponseHeaders(code, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static Table table(JsonObject req) {
        return table(req.get("TableName").getAsString());
    }

    private static Table table(String name) {
        Table t = tables.get(name);
        if (t == null) throw new Fault("ResourceNotFoundException", "Requested resource not found: Table: " + name + " not found");
        return t;
    }

    private static JsonObject call(String op, JsonObject req) {
        JsonObject res = new JsonObject();
        switch (op) {
            case "PutItem": {
                Table t = table(req);
                JsonObject item = req.getAsJsonObject("Item");
                JsonObject old = t.items.put(t.id(item), item.deepCopy());
                // ReturnValues ALL_NEW is honoured for PutItem here, while DynamoDB accepts only
                // NONE or ALL_OLD on PutItem and rejects ALL_NEW with a ValidationException;
                // conditions (ConditionExpression, Expected) are ignored as well.
                returnValues(res, req, old, item);
                return res;
            }
            case "UpdateItem": {
                Table t = table(req);
                JsonObject key = req.getAsJsonObject("Key");
                String id = t.id(key);
                JsonObject old = t.items.get(id);
                JsonObject item = old == null ? key.deepCopy() : old.deepCopy();
                // Only AttributeUpdates is applied; an UpdateExpression, any condition and the
                // UPDATED_OLD/UPDATED_NEW return values are ignored here, unlike DynamoDB.
                JsonObject updates = req.has("AttributeUpdates") ? req.getAsJsonObject("AttributeUpdates") : new JsonObject();
                for (Map.Entry<String, JsonElement> e : updates.entrySet()) {
                    JsonObject u = e.getValue().getAsJsonObject();
                    String action = u.has("Action") ? u.get("Action").getAsString() : "PUT";
                    // DELETE drops the whole attribute even when a Value names set members, and
                    // ADD of a set replaces the attribute; DynamoDB removes or unions just those
                    // members.
                    if (action.equals("DELETE")) {
                        item.remove(e.getKey());
                    } else if (action.equals("ADD") && item.has(e.getKey()) && u.getAsJsonObject("Value").has("N")) {
                        BigDecimal sum = new BigDecimal(item.getAsJsonObject(e.getKey()).get("N").getAsString())
                                .add(new BigDecimal(u.getAsJsonObject("Value").get("N").getAsString()));
                        JsonObject n = new JsonObject();
                        n.addProperty("N", sum.toPlainString());
                        item.add(e.getKey(), n);
                    } else {
                        item.add(e.getKey(), u.get("Value"));
                    }
                }
                t.items.put(id, item);
                returnValues(res, req, old, item);
                return res;
            }
            case "GetItem": {
                Table t = table(req);
                JsonObject item = t.items.get(t.id(req.getAsJsonObject("Key")));
                if (item != null) res.add("Item", item);
                return res;
            }
            case "DeleteItem": {
                Table t = table(req);
                JsonObject old = t.items.remove(t.id(req.getAsJsonObject("Key")));
                if (old != null && req.has("ReturnValues") && "ALL_OLD".equals(req.get("ReturnValues").getAsString())) {
                    res.add("Attributes", old);
                }
                return res;
            }
            case "Query":
                // Only the hash key condition is matched; range key conditions and any
                // FilterExpression are ignored, unlike DynamoDB.
                return list(table(req), req, hashValue(table(req), req));
            case "BatchWriteItem": {
                JsonObject requests = req.getAsJsonObject("RequestItems");
                for (Map.Entry<String, JsonElement> e : requests.entrySet()) {
                    Table t = table(e.getKey());
                    for (JsonElement w : e.getValue().getAsJsonArray()) {
                        JsonObject write = w.getAsJsonObject();
                        if (write.has("PutRequest")) {
                            JsonObject item = write.getAsJsonObject("PutRequest").getAsJsonObject("Item");
                            t.items.put(t.id(item), item.deepCopy());
                        } else if (write.has("DeleteRequest")) {
                            t.items.remove(t.id(write.getAsJsonObject("DeleteRequest").getAsJsonObject("Key")));
                        }
                    }
                }
                // UnprocessedItems is always empty and batches over 25 writes are accepted, while
                // DynamoDB rejects those.
                res.add("UnprocessedItems", new JsonObject());
                return res;
            }
            default:
                throw new Fault("UnknownOperationException", "Unknown operation " + op);
        }
    }

    private static void returnValues(JsonObject res, JsonObject req, JsonObject old, JsonObject now) {
        String rv = req.has("ReturnValues") ? req.get("ReturnValues").getAsString() : "NONE";
        if (rv.equals("ALL_OLD") && old != null) res.add("Attributes", old);
        if (rv.equals("ALL_NEW")) res.add("Attributes", now);
    }

    /** The hash key value a Query names, through KeyConditions or a KeyConditionExpression. */
    private static JsonElement hashValue(Table t, JsonObject req) {
        if (req.has("KeyConditions")) {
            JsonObject cond = req.getAsJsonObject("KeyConditions").getAsJsonObject(t.hash);
            if (cond == null) throw new Fault("ValidationException", "Query condition missed key schema element: " + t.hash);
            return cond.getAsJsonArray("AttributeValueList").get(0);
        }
        String expr = req.get("KeyConditionExpression").getAsString();
        for (String part : expr.split("(?i)\\s+and\\s+")) {
            String[] side = part.split("=");
            String name = side[0].trim();
            if (name.startsWith("#")) name = req.getAsJsonObject("ExpressionAttributeNames").get(name).getAsString();
            if (name.equals(t.hash)) return req.getAsJsonObject("ExpressionAttributeValues").get(side[1].trim());
        }
        throw new Fault("ValidationException", "Query condition missed key schema element: " + t.hash);
    }

    private static JsonObject list(Table t, JsonObject req, JsonElement hash) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject item : t.items.values()) {
            if (hash.equals(item.get(t.hash))) found.add(item);
        }
        if (t.range != null) {
            found.sort(Comparator.comparing((JsonObject i) -> sortKey(i.get(t.range)), StandInDynamoDb::compare));
            if (req.has("ScanIndexForward") && !req.get("ScanIndexForward").getAsBoolean()) {
                java.util.Collections.reverse(found);
            }
        }
        if (req.has("ExclusiveStartKey")) {
            String start = t.id(req.getAsJsonObject("ExclusiveStartKey"));
            int at = 0;
            while (at < found.size() && !t.id(found.get(at)).equals(start)) at++;
            found = found.subList(Math.min(at + 1, found.size()), found.size());
        }
        JsonObject res = new JsonObject();
        int limit = req.has("Limit") ? req.get("Limit").getAsInt() : Integer.MAX_VALUE;
        JsonArray items = new JsonArray();
        for (int i = 0; i < found.size() && i < limit; i++) items.add(found.get(i));
        // LastEvaluatedKey is set only when more items remain, while DynamoDB also returns it when
        // the page exactly reaches Limit.
        if (found.size() > limit) res.add("LastEvaluatedKey", t.key(found.get(limit - 1)));
        res.add("Items", items);
        res.addProperty("Count", items.size());
        res.addProperty("ScannedCount", items.size());
        return res;
    }

    private static Object sortKey(JsonElement value) {
        JsonObject v = value == null ? new JsonObject() : value.getAsJsonObject();
        if (v.has("N")) return new BigDecimal(v.get("N").getAsString());
        // Binary (B) keys sort by their base64 text here, not by unsigned bytes as in DynamoDB.
        return v.has("S") ? v.get("S").getAsString() : String.valueOf(v);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static int compare(Object a, Object b) {
        if (a.getClass() != b.getClass()) return a.toString().compareTo(b.toString());
        return ((Comparable) a).compareTo(b);
    }
}
