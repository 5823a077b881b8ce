// Stand-in for Fabric Loader and the mixin runtime: finds each fabric.mod.json on the class path,
// applies its mixin configs and calls its client entrypoints. A mixin's @Inject(at = @At("TAIL"))
// handler is not woven into the target; the target method calls tail(), which runs it.
package net.fabricmc.loader;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.fabricmc.api.ClientModInitializer;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.Type;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

public final class ModLoader {
    private record Handler(Object mixin, Method method) {}

    /** "target class#method" to the TAIL handlers injected there. */
    private static final Map<String, List<Handler>> TAIL = new HashMap<>();

    public static void loadMods() throws Exception {
        ClassLoader cl = ModLoader.class.getClassLoader();
        for (URL url : Collections.list(cl.getResources("fabric.mod.json"))) {
            JsonObject mod = read(url.openStream());
            if (mod.has("mixins")) {
                for (JsonElement config : mod.getAsJsonArray("mixins")) applyConfig(cl, config.getAsString());
            }
            JsonObject entrypoints = mod.getAsJsonObject("entrypoints");
            // Only client entrypoints run here; Fabric Loader also runs each mod's main
            // entrypoints before them.
            if (entrypoints == null || !entrypoints.has("client")) continue;
            for (JsonElement entry : entrypoints.getAsJsonArray("client")) {
                Class<?> c = Class.forName(entry.getAsString(), true, cl);
                ((ClientModInitializer) c.getDeclaredConstructor().newInstance()).onInitializeClient();
            }
        }
    }

    private static void applyConfig(ClassLoader cl, String config) throws Exception {
        JsonObject json = read(cl.getResourceAsStream(config));
        String pkg = json.get("package").getAsString();
        for (String side : new String[]{"mixins", "client"}) {
            if (!json.has(side)) continue;
            for (JsonElement name : json.getAsJsonArray(side)) applyMixin(cl, pkg + "." + name.getAsString());
        }
    }

    /** @Mixin has CLASS retention, so its targets are read from the class bytes. */
    private static void applyMixin(ClassLoader cl, String className) throws Exception {
        ClassNode node = new ClassNode();
        try (InputStream in = cl.getResourceAsStream(className.replace('.', '/') + ".class")) {
            new ClassReader(in).accept(node, ClassReader.SKIP_CODE);
        }
        List<Type> targets = new ArrayList<>();
        for (AnnotationNode a : node.invisibleAnnotations) {
            if (!a.desc.equals("Lorg/spongepowered/asm/mixin/Mixin;")) continue;
            for (int i = 0; i < a.values.size(); i += 2) {
                if (a.values.get(i).equals("value")) targets.addAll((List<Type>) a.values.get(i + 1));
            }
        }
        Class<?> mixinClass = Class.forName(className, true, cl);
        var ctor = mixinClass.getDeclaredConstructor();
        ctor.setAccessible(true);
        // The handler is invoked on this separate mixin instance, so this inside it is the mixin
        // object; Mixin merges handlers into the target class, where this is the target.
        Object mixin = ctor.newInstance();
        for (Method m : mixinClass.getDeclaredMethods()) {
            Inject inject = m.getAnnotation(Inject.class);
            // Injections at points other than TAIL are skipped here, while Mixin applies them too.
            if (inject == null || Arrays.stream(inject.at()).noneMatch(at -> at.value().equals("TAIL"))) continue;
            m.setAccessible(true);
            for (Type target : targets) {
                for (String method : inject.method()) {
                    TAIL.computeIfAbsent(target.getClassName() + "#" + method, k -> new ArrayList<>())
                            .add(new Handler(mixin, m));
                }
            }
        }
    }

    /** Called at the end of a target method with its arguments. */
    public static void tail(Object target, String method, Object... args) {
        for (Handler h : TAIL.getOrDefault(target.getClass().getName() + "#" + method, List.of())) {
            Object[] withInfo = Arrays.copyOf(args, args.length + 1);
            withInfo[args.length] = new CallbackInfo(method, false);
            try {
                h.method().invoke(h.mixin(), withInfo);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private static JsonObject read(InputStream in) throws Exception {
        try (var reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        }
    }
}
