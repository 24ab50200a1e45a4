package zhl.server;

import com.google.gson.JsonObject;

import java.util.Map;

/**
 * The API server stand-in's operations of more English (dubbing, picture books, AI check, the English class, quality courses, live lessons).
 */
class EnglishMoreOps extends Ops {

    EnglishMoreOps(ApiServer server) {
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
