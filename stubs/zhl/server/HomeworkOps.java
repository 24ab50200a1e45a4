package zhl.server;

import com.google.gson.JsonObject;

import java.util.Map;

/**
 * The API server stand-in's operations of homework and shared operations.
 */
class HomeworkOps extends Ops {

    HomeworkOps(ApiServer server) {
        super(server);
    }

    @Override
    boolean answer(String op, JsonObject params, ApiServer.Account user, Map<String, Object> answer) {
        switch (op) {
            default:
                return false;
        }
    }
}
