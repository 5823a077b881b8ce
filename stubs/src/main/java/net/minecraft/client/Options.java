// Stand-in for the game's Options: the model parts shown, sent to the server on broadcast, and the
// key bindings read from options.txt.
package net.minecraft.client;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.EnumSet;
import java.util.Set;

import net.minecraft.world.entity.player.PlayerModelPart;

public class Options {
    private final Minecraft minecraft;
    private final Set<PlayerModelPart> modelParts = EnumSet.allOf(PlayerModelPart.class);

    public Options(Minecraft minecraft) { this.minecraft = minecraft; }

    public void setModelPart(PlayerModelPart part, boolean shown) {
        if (shown) modelParts.add(part); else modelParts.remove(part);
    }

    public boolean isModelPartEnabled(PlayerModelPart part) { return modelParts.contains(part); }

    public void broadcastOptions() {
        if (minecraft.player != null && minecraft.getConnection() != null) minecraft.getConnection().send(modelParts);
    }

    /** Reads bindings written as key_key.dougieskin.hat:key.keyboard.h; other lines are skipped. */
    public void load(Path file) throws IOException {
        if (!Files.exists(file)) return;
        for (String line : Files.readAllLines(file)) {
            int colon = line.indexOf(':');
            if (!line.startsWith("key_") || colon < 0) continue;
            String name = line.substring(4, colon);
            String key = line.substring(line.lastIndexOf('.') + 1);
            // Letters and digits only: their AWT key codes are the upper-case characters.
            int code = key.length() == 1 && Character.isLetterOrDigit(key.charAt(0))
                    ? Character.toUpperCase(key.charAt(0)) : -1;
            for (KeyMapping m : KeyMapping.ALL) if (m.getName().equals(name)) m.setKey(code);
        }
    }
}
