// The start: the host's part for the two mods (loader, server, client); runs the lines typed on standard input.
package example;

import com.example.generichenshin.GenericHenshinMod;
import com.example.generichenshin.littlejoys.LittleJoysAddonMod;
import com.kelco.kamenridercraft.KamenRiderCraftCore;
import com.kelco.kamenridercraft.item.RiderDriverItem;
import java.io.*;
import java.util.*;
import mobchampions.MobChampions;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.*;
import net.minecraft.world.item.*;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.*;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.client.event.*;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityAttributeModificationEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;

public final class Host {
    public static final IEventBus MOD_BUS = BusBuilder.builder().build();
    public static final RegisterKeyMappingsEvent KEYS = new RegisterKeyMappingsEvent();
    public static final RegisterGuiLayersEvent LAYERS = new RegisterGuiLayersEvent();
    public static MinecraftServer server;
    public static ServerPlayer player;
    public static void boot(boolean withKrc) throws ReflectiveOperationException {
        FMLEnvironment.dist = Dist.CLIENT;
        List<Class<?>> mods = new ArrayList<>(List.of(MobChampions.class, GenericHenshinMod.class, LittleJoysAddonMod.class));
        if (withKrc) mods.add(0, KamenRiderCraftCore.class);
        for (Class<?> mod : mods) ModList.get().mods.add(mod.getAnnotation(Mod.class).value());
        for (Class<?> mod : mods) mod.getConstructor(IEventBus.class).newInstance(MOD_BUS);
        for (Event event : List.of(new FMLCommonSetupEvent(), new EntityAttributeModificationEvent(),
                new RegisterPayloadHandlersEvent(), KEYS, LAYERS)) {
            MOD_BUS.post(event);
        }
        server = new MinecraftServer();
        server.start();
        player = new ServerPlayer(server.overworld(), "Player");
        server.overworld().addFreshEntity(player);
        Minecraft.getInstance().player = player;
        Minecraft.getInstance().connection = new ClientPacketListener(server, player);
        if (withKrc) {
            player.setItemSlot(EquipmentSlot.FEET, belt("kabuto", "kamenridercraft:kabuto_rider_form"));
            Mob rider = KamenRiderCraftCore.KAMEN_RIDER.create(server.overworld());
            rider.setPos(0, 0, 8);
            server.overworld().addFreshEntity(rider);
        }
    }
    public static ItemStack belt(String rider, String form) {
        ItemStack belt = new ItemStack(new RiderDriverItem("kamenridercraft:" + rider + "_driver", rider, List.of(rider)));
        KamenRiderCraftCore.setFormItem(belt, 1, new Item(form));
        return belt;
    }
    public static void tick(int ticks) {
        // Server and client ticks alternate on one thread here; Minecraft runs its integrated
        // server on a thread of its own.
        for (int i = 0; i < ticks; i++) { server.tickServer(); NeoForge.EVENT_BUS.post(new ClientTickEvent.Post()); }
    }
    public static void main(String[] args) throws Exception {
        boot(!List.of(args).contains("--no-krc"));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            line = line.trim();
            try {
                if (line.startsWith("/")) server.dispatcher.execute(line.substring(1), new CommandSourceStack(player));
                else if (!line.isEmpty()) tick(Integer.parseInt(line));
            } catch (RuntimeException e) { System.out.println("! " + e.getMessage()); }
            player.messages.forEach(m -> System.out.println(m.getString()));
            player.messages.clear();
        }
        server.stop();
    }
}
