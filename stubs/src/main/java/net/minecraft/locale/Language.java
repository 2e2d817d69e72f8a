// Stand-in for Minecraft (the game): en_us translations read from every assets/*/lang/en_us.json on the class path.
package net.minecraft.locale;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

public final class Language {
    private static Language instance;
    private final Map<String, String> entries = new HashMap<>();

    private Language() {
        try {
            Enumeration<URL> roots = Language.class.getClassLoader().getResources("assets");
            while (roots.hasMoreElements()) {
                URL root = roots.nextElement();
                if ("jar".equals(root.getProtocol())) {
                    try (FileSystem fs = FileSystems.newFileSystem(root.toURI(), Map.of())) {
                        readAll(fs.getPath("/assets"));
                    }
                } else {
                    readAll(Path.of(root.toURI()));
                }
            }
        } catch (IOException | java.net.URISyntaxException e) {
            throw new IllegalStateException("Could not read lang files", e);
        }
    }

    private void readAll(Path assets) throws IOException {
        List<Path> files;
        try (Stream<Path> namespaces = Files.list(assets)) {
            files = namespaces.map(ns -> ns.resolve("lang/en_us.json")).filter(Files::exists).toList();
        }
        for (Path file : files) {
            try (Reader reader = new InputStreamReader(Files.newInputStream(file), StandardCharsets.UTF_8)) {
                JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                // Each value is stored exactly as written, unlike the game's own loader, which
                // also rewrites %d and %f style placeholders to %s.
                for (Map.Entry<String, JsonElement> e : json.entrySet())
                    entries.put(e.getKey(), e.getValue().getAsString());
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }

    public static synchronized Language getInstance() {
        if (instance == null) instance = new Language();
        return instance;
    }

    /** The translation, or the key itself when there is none. */
    public String getOrDefault(String key) {
        return entries.getOrDefault(key, key);
    }
}
