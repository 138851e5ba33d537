// Stand-in for Fabric Loader, as the system class loader: it defines the classes of class path folders (mod,
// stand-ins, tests) through Mixin and leaves jars to its parent. First it boots Mixin and runs the entrypoints.
package net.fabricmc.loader;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

public final class StandInLoader extends ClassLoader {
    public static final List<String> MODS = new ArrayList<>();
    static StandInLoader instance;
    private final List<Path> folders = new ArrayList<>();
    IMixinTransformer transformer;
    private boolean booted;

    public StandInLoader(ClassLoader parent) {
        super(parent);
        for (String entry : System.getProperty("java.class.path").split(File.pathSeparator))
            if (Files.isDirectory(Path.of(entry))) folders.add(Path.of(entry));
        instance = this;
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        synchronized (getClassLoadingLock(name)) {
            Class<?> loaded = findLoadedClass(name);
            if (loaded != null) return loaded;
            // This package stays with the parent, which defined this class.
            for (Path folder : name.startsWith("net.fabricmc.loader.") ? List.<Path>of() : folders) {
                Path file = folder.resolve(name.replace('.', '/') + ".class");
                if (!Files.isRegularFile(file)) continue;
                try {
                    boot();
                    byte[] bytes = transformer.transformClassBytes(name, name, Files.readAllBytes(file));
                    return defineClass(name, bytes, 0, bytes.length);
                } catch (IOException | ReflectiveOperationException exception) {
                    throw new ClassNotFoundException(name, exception);
                }
            }
            return super.loadClass(name, resolve);
        }
    }

    private void boot() throws IOException, ReflectiveOperationException {
        if (booted) return;
        booted = true;
        MixinBootstrap.init();
        // The side is fixed to client, where Fabric Loader takes it from the running environment.
        MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
        List<JsonObject> mods = new ArrayList<>();
        for (URL url : Collections.list(getResources("fabric.mod.json"))) {
            JsonObject mod = JsonParser.parseReader(new InputStreamReader(url.openStream())).getAsJsonObject();
            mods.add(mod);
            MODS.add(mod.get("id").getAsString());
            // Here mixins must be a list of strings; Fabric Loader also takes config objects or no
            // list.
            mod.getAsJsonArray("mixins").forEach(config -> Mixins.addConfiguration(config.getAsString()));
        }
        // Mixin reaches its DEFAULT phase only through this package-private method.
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
        gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
        // By name: the entrypoint types belong to this loader, not to its parent.
        for (String[] kind : new String[][] {{"main", "onInitialize"}, {"client", "onInitializeClient"}})
            for (JsonObject mod : mods)
                for (JsonElement entrypoint : mod.getAsJsonObject("entrypoints").getAsJsonArray(kind[0])) {
                    // Here every entry must name a class with a no-argument constructor and both
                    // kinds must be listed; Fabric Loader also takes objects, member references
                    // and missing kinds.
                    Class<?> type = loadClass(entrypoint.getAsString());
                    type.getMethod(kind[1]).invoke(type.getDeclaredConstructor().newInstance());
                }
    }
}
