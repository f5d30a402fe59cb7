// Stand-in for the game (net.minecraft): written from the mod's callers, not the game's source.
package net.minecraft.locale;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.network.chat.Component;
import net.neoforged.fml.ModList;

/**
 * English translations from {@code assets/<namespace>/lang/en_us.json} of minecraft and each
 * loaded mod on the classpath. An unknown key reads as the key itself.
 */
public final class Language {
    private static final Pattern ARGUMENT = Pattern.compile("%%|%(?:(\\d+)\\$)?s");
    private static Language instance;

    private final Map<String, String> entries;

    private Language(Map<String, String> entries) {
        this.entries = entries;
    }

    public static synchronized Language getInstance() {
        if (instance == null) {
            reload();
        }
        return instance;
    }

    /** Reads the lang files again, for the namespaces loaded now. */
    public static synchronized void reload() {
        Map<String, String> entries = new HashMap<>();
        try {
            for (String namespace : ModList.get().namespaces()) {
                var urls = Language.class.getClassLoader().getResources("assets/" + namespace + "/lang/en_us.json");
                for (URL url : Collections.list(urls)) {
                    try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                        for (Map.Entry<String, JsonElement> e : JsonParser.parseReader(reader).getAsJsonObject().entrySet()) {
                            entries.put(e.getKey(), e.getValue().getAsString());
                        }
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        instance = new Language(entries);
    }

    public String getOrDefault(String key) {
        return entries.getOrDefault(key, key);
    }

    /** Fills {@code %s}, {@code %n$s} and {@code %%} in the key's text; a component argument reads as its string. */
    public String format(String key, Object[] args) {
        Matcher m = ARGUMENT.matcher(getOrDefault(key));
        StringBuilder out = new StringBuilder();
        int next = 0;
        while (m.find()) {
            int index = m.group(1) != null ? Integer.parseInt(m.group(1)) - 1 : next++;
            String text = m.group().equals("%%") ? "%" : index < args.length ? argument(args[index]) : "";
            m.appendReplacement(out, Matcher.quoteReplacement(text));
        }
        return m.appendTail(out).toString();
    }

    private static String argument(Object arg) {
        return arg instanceof Component component ? component.getString() : String.valueOf(arg);
    }
}
