// Stand-in for the game's AvatarRenderState: the layer flags a player is drawn with.
package net.minecraft.client.renderer.entity.state;

public class AvatarRenderState {
    public boolean showHat, showJacket, showLeftSleeve, showRightSleeve, showLeftPants, showRightPants, showCape;
}
