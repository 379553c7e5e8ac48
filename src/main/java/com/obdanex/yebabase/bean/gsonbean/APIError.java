/*
 * Error body {code, message} that is also a RuntimeException, so the same object can be parsed
 * from a response and then thrown or passed down a stream as an error. The @JsonAdapter annotation
 * makes Gson use the nested Adapter for this type in both directions.
 */
package com.obdanex.yebabase.bean.gsonbean;

import com.google.gson.TypeAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * 接口返回的错误 {"code": .., "message": ..}，也作为异常在Observable中传递
 */
@JsonAdapter(APIError.Adapter.class)
public class APIError extends RuntimeException {

    private int code;
    /**
     * Held apart from Throwable's own message so getMessage returns exactly what was parsed,
     * including null.
     */
    private String message;

    public APIError(int code, String message) {
        super(message);
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String getMessage() {
        return message;
    }

    /**
     * 只读写code和message，不反射Throwable自身的字段
     */
    static class Adapter extends TypeAdapter<APIError> {

        @Override
        public void write(JsonWriter out, APIError error) throws IOException {
            // A null error is written as JSON null instead of an empty object.
            if (error == null) {
                out.nullValue();
                return;
            }
            out.beginObject();
            out.name("code").value(error.code);
            out.name("message").value(error.message);
            out.endObject();
        }

        @Override
        public APIError read(JsonReader in) throws IOException {
            // JSON null reads back as a null reference, not as an APIError with default values.
            if (in.peek() == JsonToken.NULL) {
                in.nextNull();
                return null;
            }
            // Defaults for absent keys: code 0 and a null message, so {} yields APIError(0, null).
            int code = 0;
            String message = null;
            in.beginObject();
            while (in.hasNext()) {
                String name = in.nextName();
                // The peek check sends a null value to skipValue and keeps the default, so
                // {"code":null,"message":"x"} gives code 0 and message x. Unknown keys are skipped
                // as well, so extra fields in the body don't break parsing.
                if ("code".equals(name) && in.peek() != JsonToken.NULL) {
                    code = in.nextInt();
                } else if ("message".equals(name) && in.peek() != JsonToken.NULL) {
                    message = in.nextString();
                } else {
                    in.skipValue();
                }
            }
            in.endObject();
            return new APIError(code, message);
        }
    }
}
