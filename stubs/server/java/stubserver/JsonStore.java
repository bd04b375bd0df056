// Stands in for the cloud server's database: named JSON documents kept as files in the data folder.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.Map;

/** Each document "name" lives in dataDir/name.json; callers hold the server lock while using one. */
class JsonStore {
    private final File dir;
    private final Map<String, JSONObject> cache = new HashMap<>();

    JsonStore(File dir) {
        this.dir = dir;
    }

    JSONObject get(String name) {
        JSONObject doc = cache.get(name);
        if (doc == null) {
            File file = new File(dir, name + ".json");
            try {
                doc = file.exists() ? JSON.parseObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)) : null;
            } catch (IOException e) {
                throw new IllegalStateException("cannot read " + file, e);
            }
            if (doc == null) doc = new JSONObject(true);
            cache.put(name, doc);
        }
        return doc;
    }

    /** A child object of a document, created when missing. */
    JSONObject child(JSONObject parent, String key) {
        JSONObject c = parent.getJSONObject(key);
        if (c == null) {
            c = new JSONObject(true);
            parent.put(key, c);
        }
        return c;
    }

    void save(String name) {
        File file = new File(dir, name + ".json");
        File tmp = new File(dir, name + ".json.tmp");
        try {
            file.getParentFile().mkdirs();
            Files.write(tmp.toPath(), JSON.toJSONString(get(name), SerializerFeature.PrettyFormat).getBytes(StandardCharsets.UTF_8));
            Files.move(tmp.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
        } catch (IOException e) {
            throw new IllegalStateException("cannot write " + file, e);
        }
    }
}
