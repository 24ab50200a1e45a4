package zhl.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * One part of the API server stand-in's operations (see {@link ApiServer}): the server hands each
 * signed-in operation that it doesn't serve itself to its parts in turn, and each GET of a file
 * under /files/ too. A part's content is held as JSON in data/ beside this class; in it, "{files}"
 * stands for the address of the stand-in's files (/files on this server).
 */
abstract class Ops {

    protected final ApiServer server;

    protected Ops(ApiServer server) {
        this.server = server;
    }

    /** Answers the operation of the user (null for an open operation); false when it is not this part's. */
    abstract boolean answer(String op, JsonObject params, ApiServer.Account user, Map<String, Object> answer);

    /** Whether the operation is answered without a signed-in user. */
    boolean open(String op) {
        return false;
    }

    /** The bytes of the file at /files/{path}, or null when it is not this part's. */
    byte[] file(String path) {
        return null;
    }

    /** The address at which the stand-in serves the file at /files/{path}. */
    protected String fileUrl(String path) {
        return server.getUrl() + "/files/" + path;
    }

    /** The JSON data file data/{name} beside this class, its file addresses pointed at this server. */
    protected JsonElement data(String name) {
        try (InputStream in = Ops.class.getResourceAsStream("data/" + name)) {
            if (in == null) {
                throw new IllegalStateException("no data file " + name);
            }
            String json = new String(ApiServer.readAll(in), StandardCharsets.UTF_8);
            return new JsonParser().parse(json.replace("{files}", server.getUrl() + "/files"));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    protected static void succeed(Map<String, Object> answer, Object data) {
        ApiServer.succeed(answer, data);
    }

    protected static void fail(Map<String, Object> answer, String message) {
        ApiServer.fail(answer, message);
    }

    protected static String text(JsonObject params, String name) {
        return ApiServer.text(params, name);
    }

    /** The parameter as a number; the fallback when it is absent or empty. */
    protected static long number(JsonObject params, String name, long fallback) {
        String value = text(params, name);
        return value == null || value.isEmpty() ? fallback : Long.parseLong(value);
    }
}
