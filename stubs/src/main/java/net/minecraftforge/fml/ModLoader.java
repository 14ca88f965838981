// Stand-in for Forge's mod loader (stubs/). For each META-INF/mods.toml on the classpath it looks through the
// classes beside it, constructs the @Mod class of each mod id listed there, registers the classes marked
// @Mod.EventBusSubscriber for this side on the game bus, then posts FMLCommonSetupEvent on the mod bus and
// runs the work enqueued there. Mods load once a run.
package net.minecraftforge.fml;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

public class ModLoader {
    private static final Logger LOGGER = LoggerFactory.getLogger("ModLoader");
    private static final Pattern MOD_ID = Pattern.compile("(?m)^\\s*modId\\s*=\\s*\"([^\"]+)\"");
    private static boolean loaded;

    private static List<URL> modFiles() throws IOException {
        return Collections.list(ModLoader.class.getClassLoader().getResources("META-INF/mods.toml"));
    }

    /** The ids under [[mods]] in a mods.toml (dependency tables come after them). */
    private static List<String> modIds(URL modsToml) throws IOException {
        String text;
        try (InputStream in = modsToml.openStream()) {
            text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        int dependencies = text.indexOf("[[dependencies");
        Matcher matcher = MOD_ID.matcher(dependencies >= 0 ? text.substring(0, dependencies) : text);
        List<String> ids = new ArrayList<>();
        while (matcher.find()) ids.add(matcher.group(1));
        return ids;
    }

    public static List<String> modIds() {
        List<String> ids = new ArrayList<>();
        try {
            for (URL file : modFiles()) ids.addAll(modIds(file));
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read the mods.toml files", e);
        }
        return ids;
    }

    public static synchronized void loadMods(Dist dist) {
        if (loaded) return;
        loaded = true;
        try {
            for (URL file : modFiles()) {
                List<String> ids = modIds(file);
                // One bus serves every mod of this mods.toml, whereas Forge gives each mod its own
                // mod event bus.
                EventBus modBus = new EventBus();
                for (Class<?> type : classesBeside(file)) {
                    Mod mod = type.getAnnotation(Mod.class);
                    if (mod != null && ids.contains(mod.value())) {
                        LOGGER.info("Constructing mod {}", mod.value());
                        FMLJavaModLoadingContext.set(new FMLJavaModLoadingContext(modBus));
                        type.getDeclaredConstructor().newInstance();
                    }
                    Mod.EventBusSubscriber subscriber = type.getAnnotation(Mod.EventBusSubscriber.class);
                    // Forge's annotation also names a bus and can put the class on the mod bus;
                    // here a marked class always goes on the game bus.
                    if (subscriber != null && Arrays.asList(subscriber.value()).contains(dist)) {
                        MinecraftForge.EVENT_BUS.register(type);
                    }
                }
                // Only common setup is posted here; Forge also posts the side-specific setup and
                // later loading events on the mod bus.
                FMLCommonSetupEvent setup = new FMLCommonSetupEvent();
                modBus.post(setup);
                setup.runEnqueuedWork();
            }
        } catch (IOException | ReflectiveOperationException e) {
            throw new IllegalStateException("Mod loading failed", e);
        }
    }

    private static List<Class<?>> classesBeside(URL modsToml) throws IOException {
        try {
            URI uri = modsToml.toURI();
            Path toml = "jar".equals(uri.getScheme()) ? FileSystems.newFileSystem(uri, Map.of()).provider().getPath(uri) : Path.of(uri);
            Path root = toml.getParent().getParent();
            List<Class<?>> classes = new ArrayList<>();
            try (Stream<Path> files = Files.walk(root)) {
                for (Path path : (Iterable<Path>) files.filter(p -> p.toString().endsWith(".class"))::iterator) {
                    String name = root.relativize(path).toString().replace(path.getFileSystem().getSeparator(), ".");
                    try {
                        classes.add(Class.forName(name.substring(0, name.length() - 6), false, ModLoader.class.getClassLoader()));
                    } catch (ClassNotFoundException | LinkageError e) {
                        LOGGER.debug("Skipping {}: {}", name, e.toString());
                    }
                }
            }
            return classes;
        } catch (java.net.URISyntaxException e) {
            throw new IOException(e);
        }
    }
}
