// Stand-in for Minecraft's command source.
package net.minecraft;

import java.util.function.Supplier;

import net.minecraft.server.MinecraftServer;

public record class_2168(MinecraftServer server, int level) {
	public boolean method_9259(int level) {
		return this.level >= level;
	}

	public MinecraftServer method_9211() {
		return server;
	}

	/**
	 * Ignores broadcastToOps, which in Minecraft can relay feedback to operators.
	 */
	public void method_9226(Supplier<class_2561> feedback, boolean broadcastToOps) {
		System.out.println(feedback.get().getString());
	}
}
