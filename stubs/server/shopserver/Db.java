/*
 * Part of the shop server stand-in: its data in memory. The JSON data file is an object whose
 * keys are table names and values arrays of objects (operator content, seeded users).
 */
package shopserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Db {
    private final Map<String, List<JsonObject>> tables = new HashMap<String, List<JsonObject>>();
    private int lastId;

    public Db(File dataFile) throws IOException {
        JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        for (Map.Entry<String, JsonElement> t : data.entrySet()) {
            List<JsonObject> rows = table(t.getKey());
            for (JsonElement e : t.getValue().getAsJsonArray()) {
                JsonObject row = e.getAsJsonObject();
                rows.add(row);
                for (Map.Entry<String, JsonElement> f : row.entrySet()) {
                    if (f.getKey().toLowerCase().endsWith("id") && f.getValue().isJsonPrimitive()
                            && f.getValue().getAsJsonPrimitive().isNumber()) {
                        lastId = Math.max(lastId, f.getValue().getAsInt());
                    }
                }
            }
        }
    }

    public List<JsonObject> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<JsonObject>());
    }

    /** A fresh id, above every numeric *id field of the data file. */
    public int nextId() {
        return ++lastId;
    }

    /** The rows whose key holds the value (compared as text). */
    public List<JsonObject> where(String table, String key, String value) {
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonObject row : table(table)) {
            if (row.has(key) && !row.get(key).isJsonNull() && row.get(key).getAsString().equals(value)) found.add(row);
        }
        return found;
    }

    public JsonObject find(String table, String key, String value) {
        List<JsonObject> found = where(table, key, value);
        return found.isEmpty() ? null : found.get(0);
    }

    /** The user of the uid parameter; ApiError when absent or unknown. */
    public JsonObject user(Req req) throws ApiError {
        JsonObject u = find("users", "uid", req.require("uid"));
        if (u == null) throw new ApiError("unknown user");
        return u;
    }

    public JsonObject userByPhone(String phone) {
        return find("users", "phone", phone);
    }

    /** A user as the app's UserModel reads it: the stored row without its password. */
    public static JsonObject userModel(JsonObject user) {
        JsonObject copy = user.deepCopy();
        copy.remove("pass");
        return copy;
    }

    /** Page (from 1) of the list, size rows each. */
    public static <T> List<T> page(List<T> list, int page, int size) {
        int from = Math.max(0, (page - 1) * size);
        return new ArrayList<T>(list.subList(Math.min(from, list.size()), Math.min(from + size, list.size())));
    }
}
