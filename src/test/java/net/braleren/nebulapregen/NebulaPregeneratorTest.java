/*
 * Exercises the mod's initializer, world-start preset copy and commands through the stub Fabric
 * events and dispatcher. start runs onInitialize, then command registration into the shared
 * DISPATCHER, then writes two preset files all tests share. Each test fires SERVER_STARTING or
 * calls run on its own temporary world.
 */
package net.braleren.nebulapregen;

import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import com.mojang.brigadier.CommandDispatcher;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.minecraft.class_2168;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class NebulaPregeneratorTest {
	private static final CommandDispatcher<class_2168> DISPATCHER = new CommandDispatcher<>();
	private static final Path PRESETS = Path.of("config/nebulapregen/presets");

	@BeforeAll
	static void start() throws IOException {
		new NebulaPregenerator().onInitialize();
		// Listeners added by onInitialize run only here, so this must follow it.
		CommandRegistrationCallback.EVENT.invoker().register(DISPATCHER, null, null);
		write(PRESETS.resolve("region/r.0.0.mca"), "preset");
		write(PRESETS.resolve("DIM-1/region/r.0.0.mca"), "nether");
	}

	private static void write(Path file, String content) throws IOException {
		Files.createDirectories(file.getParent());
		Files.writeString(file, content);
	}

	private static int run(String command, Path world, int level) {
		// The stub checks level with >=, so 4 meets a level-four requirement and 3 fails.
		return DISPATCHER.execute(command, new class_2168(new MinecraftServer(world), level));
	}

	@Test
	void startCreatesPresetsFolderWithInstructions() {
		assertTrue(Files.isRegularFile(PRESETS.resolve("instructions.txt")));
	}

	@Test
	void firstWorldLoadCopiesPresetsOnceAndLeavesLock() throws IOException {
		Path world = Files.createTempDirectory(Path.of(""), "world");
		ServerLifecycleEvents.SERVER_STARTING.invoker().onServerStarting(new MinecraftServer(world));
		assertEquals("nether", Files.readString(world.resolve("DIM-1/region/r.0.0.mca")));
		assertTrue(Files.exists(world.resolve("nebulapregen_applied.lock")));
		Files.delete(world.resolve("region/r.0.0.mca"));
		// After deleting a copied file, a second start must not recopy it because of the lock.
		ServerLifecycleEvents.SERVER_STARTING.invoker().onServerStarting(new MinecraftServer(world));
		assertFalse(Files.exists(world.resolve("region/r.0.0.mca")));
	}

	@Test
	void applyCopiesOnlyFilesTheWorldLacks() throws IOException {
		Path world = Files.createTempDirectory(Path.of(""), "world");
		write(world.resolve("region/r.0.0.mca"), "world");
		// The world's own region/r.0.0.mca must survive while the missing nether file is copied.
		assertEquals(2, run("nebulapregen apply", world, 4));
		assertEquals("world", Files.readString(world.resolve("region/r.0.0.mca")));
		assertEquals("nether", Files.readString(world.resolve("DIM-1/region/r.0.0.mca")));
		assertEquals(0, run("nebulapregen apply", world, 4));
	}

	@Test
	void infoFindsPresetsFolder() {
		// The world directory is null, so this passes only if info resolves no world path.
		assertEquals(1, run("nebulapregen info", null, 4));
	}

	@Test
	void commandsNeedPermissionLevelFour() {
		// The stub dispatcher throws for an unmet requirement as for an unknown word.
		assertThrows(IllegalArgumentException.class, () -> run("nebulapregen apply", null, 3));
	}

	@Test
	void idIsInModNamespace() {
		assertEquals("nebulapregen:pregen", NebulaPregenerator.id("pregen").toString());
	}
}
