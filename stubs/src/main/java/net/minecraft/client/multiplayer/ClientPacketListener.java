// Stand-in for the game's connection and the server at its far end: the server keeps the model
// parts it last received and applies them to the local player.
package net.minecraft.client.multiplayer;

import java.util.EnumSet;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.player.PlayerModelPart;

public class ClientPacketListener {
    private final Minecraft minecraft;
    /** What the server last received, or null before anything arrived. */
    public Set<PlayerModelPart> received;

    public ClientPacketListener(Minecraft minecraft) { this.minecraft = minecraft; }

    public void send(Set<PlayerModelPart> modelParts) {
        received = EnumSet.copyOf(modelParts);
        minecraft.player.modelParts.clear();
        minecraft.player.modelParts.addAll(received);
    }
}
