package net.braleren.nebulapregen;

import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.StandardCopyOption;
import java.nio.file.attribute.BasicFileAttributes;
import java.time.Instant;
import java.util.concurrent.atomic.AtomicInteger;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_5218;
import net.minecraft.server.MinecraftServer;

import org.slf4j.Logger;

public final class PresetLoader {
	private static final Logger LOGGER = NebulaPregenerator.LOGGER;
	private static final String LOCK_FILE_NAME = "nebulapregen_applied.lock";
	private static final String USAGE_NOTE_NAME = "instructions.txt";

	private PresetLoader() {
	}

	public static Path getPresetsRoot() {
		return FabricLoader.getInstance()
			.getConfigDir()
			.resolve(NebulaPregenerator.MOD_ID)
			.resolve("presets");
	}

	public static void ensurePresetsFolderExists() {
		Path presetsRoot = getPresetsRoot();
		// An existing folder is left alone, so the instructions note is written only when the
		// folder is created, and later edits to it are kept.
		if (Files.isDirectory(presetsRoot)) {
			return;
		}
		try {
			Files.createDirectories(presetsRoot);
			Files.writeString(presetsRoot.resolve(USAGE_NOTE_NAME), """
				English: Copy your pre-generated world data here just like the
				world structure of a Minecraft world. Like this:
				
				  presets/
				    region/                    -> Overworld chunks
				    dimensions/
				      <namespace>/<dimension>/
				        region/    r.X.Z.mca
				        entities/  r.X.Z.mca
				        poi/       r.X.Z.mca
				
				Everything in 'presets' is going directly to your
				 new world when loading for the first time.
				
				
				Español: Copia los datos pre-generados igual a la estructura
				de un mundo de Minecraft, tal que así:
				
				  presets/
				    region/                    -> chunks del Overworld
				    dimensions/
				      <namespace>/<dimension>/
				        region/    r.X.Z.mca
				        entities/  r.X.Z.mca
				        poi/       r.X.Z.mca
				
				Todo en 'presets' irá directamente a tu
				 mundo nuevo al cargarlo por primera vez.
				""");
			LOGGER.info("[NebulaPregen] Preset folder created '{}'. Put there your pre-generated data.", presetsRoot);
		} catch (IOException e) {
			LOGGER.warn("[NebulaPregen] Failed to create presets folder '{}'.", presetsRoot, e);
		}
	}

	public static void applyOnStartup(MinecraftServer server) {
		Path worldRoot = server.method_27050(class_5218.field_24188);
		Path lockFile = worldRoot.resolve(LOCK_FILE_NAME);

		// The lock file marks a world that already received the presets
		if (Files.exists(lockFile)) {
			LOGGER.info("[NebulaPregen] Skipping preset loading.");
			return;
		}

		// The lock is written whatever the count, even 0 or after a failed copy, so later starts
		// skip the presets until the lock is deleted.
		int copied = applyPresets(worldRoot);

		try {
			Files.writeString(lockFile, "Nebula Pregenerator copied " + copied + " files(s) at "
				+ Instant.now() + ".\nDelete this if you want to load the presets again at loading.\n");
		} catch (IOException e) {
			LOGGER.warn("[NebulaPregen] Could'nt load lock file '{}'. Presets could try to load again at world load.", lockFile, e);
		}
	}

	public static int applyPresets(Path worldRoot) {
		Path presetsRoot = getPresetsRoot();
		if (!Files.isDirectory(presetsRoot)) {
			return 0;
		}

		// These are atomic counters because the anonymous visitor cannot assign captured locals.
		AtomicInteger copied = new AtomicInteger();
		AtomicInteger skipped = new AtomicInteger();

		try {
			Files.walkFileTree(presetsRoot, new SimpleFileVisitor<>() {
				@Override
				public FileVisitResult preVisitDirectory(Path dir, BasicFileAttributes attrs) throws IOException {
					// For the root itself the relative path is empty and resolves to worldRoot.
					// createDirectories accepts directories that already exist.
					Path relative = presetsRoot.relativize(dir);
					Files.createDirectories(worldRoot.resolve(relative));
					return FileVisitResult.CONTINUE;
				}

				@Override
				public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) throws IOException {
					Path relative = presetsRoot.relativize(file);
					Path target = worldRoot.resolve(relative);
					// Existing world files are never overwritten
					if (Files.exists(target)) {
						skipped.incrementAndGet();
						return FileVisitResult.CONTINUE;
					}
					Files.copy(file, target, StandardCopyOption.COPY_ATTRIBUTES);
					copied.incrementAndGet();
					return FileVisitResult.CONTINUE;
				}
			});
		} catch (IOException e) {
			LOGGER.error("[NebulaPregen] Failed to copy presets from '{}' to '{}'.", presetsRoot, worldRoot, e);
		}

		LOGGER.info("[NebulaPregen] Applied presets: {} file(s) copied, {} skipped (already existing).",
			copied.get(), skipped.get());
		// Skipped files are only logged, not returned.
		return copied.get();
	}
}
