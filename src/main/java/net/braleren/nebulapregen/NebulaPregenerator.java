/*
 * Sets the mod up when it loads: it makes sure the presets folder exists, hooks the preset copy
 * into server startup, and registers an "nebulapregen" command. Its "apply" subcommand copies
 * presets into the world path on demand and reports how many new files were copied. Its "info"
 * subcommand reports the presets path and whether it is a directory.
 */
package net.braleren.nebulapregen;

import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.minecraft.class_2170;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_5218;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NebulaPregenerator implements ModInitializer {
	public static final String MOD_ID = "nebulapregen";
	public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

	@Override
	public void onInitialize() {
		// Runs once at mod load, before any server has started.
		PresetLoader.ensurePresetsFolderExists();

		ServerLifecycleEvents.SERVER_STARTING.register(PresetLoader::applyOnStartup);

		registerCommands();

		LOGGER.info("[NebulaPregen] Loaded. Presets folder: {}", PresetLoader.getPresetsRoot());
	}

	private void registerCommands() {
		CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> {
			dispatcher.register(class_2170.method_9247("nebulapregen")
				.requires(source -> source.method_9259(4))
				.then(class_2170.method_9247("apply")
					.executes(ctx -> {
						// The copy target is the running server's save path for field_24188.
						Path worldRoot = ctx.getSource().method_9211().method_27050(class_5218.field_24188);
						int copied = PresetLoader.applyPresets(worldRoot);
						ctx.getSource().method_9226(
							() -> class_2561.method_43470("[NebulaPregen] Copied "
								+ copied + " new file(s) from presets folder."),
							true);
						// The count becomes the command's result, so a run that copies nothing
						// returns 0.
						return copied;
					}))
				.then(class_2170.method_9247("info")
					.executes(ctx -> {
						Path presets = PresetLoader.getPresetsRoot();
						boolean exists = Files.isDirectory(presets);
						ctx.getSource().method_9226(
							() -> class_2561.method_43470("[NebulaPregen] Presets folder: "
								+ presets + (exists ? " (found)" : " (does not exists (yet))")),
							false);
						// The result is 1 only when the presets path is an existing directory, and
						// 0 otherwise, including when the path is a plain file.
						return exists ? 1 : 0;
					}))
			);
		});
	}

	/**
	 * Builds an identifier in the MOD_ID namespace; for example, id("x") pairs "nebulapregen" with
	 * "x".
	 */
	public static class_2960 id(String path) {
		return class_2960.method_60655(MOD_ID, path);
	}
}
