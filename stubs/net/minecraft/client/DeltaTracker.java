// Stand-in: Minecraft's DeltaTracker.
package net.minecraft.client;

public interface DeltaTracker {}
