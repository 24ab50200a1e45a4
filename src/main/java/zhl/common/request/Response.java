package zhl.common.request;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.lang.reflect.Type;

/**
 * The server's answer to one {@link Request}. The server answers with a JSON object
 * {@code {"code": int, "message": String, "data": ...}}; code 0 is success, any other code is the
 * server's error code with its message. The data is parsed with Gson into {@link #getDataType()}.
 */
public class Response<T> implements AbsResult, RequestResponse, RequestResult {

    /** Code of an answer that never came or could not be read. */
    public static final int CODE_NO_ANSWER = -1;

    private static final Gson GSON = new Gson();

    private int code = CODE_NO_ANSWER;
    private String message = "";
    private T data;
    private Object tag;

    /** The Gson every part of the request layer parses with. */
    public static Gson getGson() {
        return GSON;
    }

    /** The type the answer's data is parsed into; subclasses name their own. */
    public Type getDataType() {
        return Object.class;
    }

    /** Fills this response from the server's JSON answer. */
    @SuppressWarnings("unchecked")
    void parse(String body) {
        JsonObject answer = new JsonParser().parse(body).getAsJsonObject();
        JsonElement codeElement = answer.get("code");
        code = codeElement == null || codeElement.isJsonNull() ? CODE_NO_ANSWER : codeElement.getAsInt();
        JsonElement messageElement = answer.get("message");
        message = messageElement == null || messageElement.isJsonNull() ? "" : messageElement.getAsString();
        JsonElement dataElement = answer.get("data");
        data = dataElement == null || dataElement.isJsonNull() ? null : (T) GSON.fromJson(dataElement, getDataType());
    }

    public void setResult(int code, String message, T data) {
        this.code = code;
        this.message = message;
        this.data = data;
    }

    @Override
    public boolean isSuccess() {
        return code == 0;
    }

    @Override
    public int getCode() {
        return code;
    }

    public int getErrorCode() {
        return code;
    }

    public int getStatusCode() {
        return code;
    }

    public int getStatus() {
        return code;
    }

    @Override
    public String getMessage() {
        return message;
    }

    @Override
    public String getMsg() {
        return message;
    }

    public String getErrorMessage() {
        return message;
    }

    public String getError() {
        return message;
    }

    @Override
    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }
}
