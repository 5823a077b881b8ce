// Stand-in for the game's RenderPipeline: nothing to set up, since the stand-in draws with Java2D.
package com.mojang.blaze3d.pipeline;

public class RenderPipeline {}
