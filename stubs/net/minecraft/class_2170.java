// Stand-in for Minecraft's command manager.
package net.minecraft;

import com.mojang.brigadier.LiteralArgumentBuilder;

public class class_2170 {
	public static LiteralArgumentBuilder<class_2168> method_9247(String literal) {
		return new LiteralArgumentBuilder<>(literal);
	}
}
