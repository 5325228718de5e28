// Stand-in: FML's ModContainer.
package net.neoforged.fml;

public class ModContainer {}
