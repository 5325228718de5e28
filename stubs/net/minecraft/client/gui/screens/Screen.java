// Stand-in: Minecraft's Screen; nothing is drawn.
package net.minecraft.client.gui.screens;

import java.util.*;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

public abstract class Screen {
    public final List<Button> renderables = new ArrayList<>();
    protected Minecraft minecraft;
    protected int width;
    protected int height;
    protected Screen(Component title) {}
    public void init(Minecraft minecraft, int width, int height) {
        this.minecraft = minecraft;
        this.width = width;
        this.height = height;
        renderables.clear();
        init();
    }
    protected void init() {}
    protected <T extends Button> T addRenderableWidget(T widget) { renderables.add(widget); return widget; }
    /**
     * Empty here; Minecraft's onClose sets the current screen to null.
     */
    public void onClose() {}
}
