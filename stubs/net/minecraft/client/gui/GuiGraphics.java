// Stand-in: Minecraft's GuiGraphics.
package net.minecraft.client.gui;

import java.util.*;
import net.minecraft.network.chat.Component;

public class GuiGraphics {
    public final List<String> drawn = new ArrayList<>();
    /**
     * Only records the text and returns x, where Minecraft returns the x after the drawn text.
     */
    public int drawString(Font font, Component text, int x, int y, int color) { drawn.add(text.getString()); return x; }
}
