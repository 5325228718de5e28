// Stand-in: FML's FMLEnvironment.
package net.neoforged.fml.loading;

import net.neoforged.api.distmarker.Dist;

/**
 * Fixed at DEDICATED_SERVER here, while FML sets it to the running side.
 */
public final class FMLEnvironment { public static Dist dist = Dist.DEDICATED_SERVER; }
