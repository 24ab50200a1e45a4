package zhl.server;

import com.google.gson.JsonObject;

import java.util.Map;

/**
 * The API server stand-in's operations of me and classes (profile, security, settings, messages, classes, ranks, rewards).
 */
class MeClassOps extends Ops {

    MeClassOps(ApiServer server) {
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
