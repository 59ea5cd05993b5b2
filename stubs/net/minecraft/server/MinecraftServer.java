// Stand-in for the Minecraft server with Fabric Loader.
package net.minecraft.server;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;

import com.mojang.brigadier.CommandDispatcher;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.minecraft.class_2168;
import net.minecraft.class_5218;

public class MinecraftServer {
	private final Path worldDir;

	public MinecraftServer(Path worldDir) {
		this.worldDir = worldDir;
	}

	public Path method_27050(class_5218 savePath) {
		return worldDir.resolve(savePath.relativePath());
	}

	/**
	 * Unlike Minecraft's server, main runs only the first main entrypoint, then console lines as
	 * level-4 commands until stop or end of input.
	 */
	public static void main(String[] args) throws Exception {
		String modJson = new String(MinecraftServer.class.getResourceAsStream("/fabric.mod.json").readAllBytes());
		String entrypoint = modJson.replaceAll("(?s).*\"main\"\\s*:\\s*\\[\\s*\"([^\"]+)\".*", "$1");
		((ModInitializer) Class.forName(entrypoint).getConstructor().newInstance()).onInitialize();
		CommandDispatcher<class_2168> dispatcher = new CommandDispatcher<>();
		CommandRegistrationCallback.EVENT.invoker().register(dispatcher, null, null);
		MinecraftServer server = new MinecraftServer(Files.createDirectories(Path.of("world")));
		ServerLifecycleEvents.SERVER_STARTING.invoker().onServerStarting(server);
		BufferedReader console = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = console.readLine()) != null && !line.equals("stop"); ) {
			try {
				dispatcher.execute(line, new class_2168(server, 4));
			} catch (RuntimeException e) {
				System.out.println(e.getMessage());
			}
		}
	}
}
