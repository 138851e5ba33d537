// Stand-in for Minecraft's Avatar: a player-shaped entity whose head turns by yHeadRot degrees.
package net.minecraft.world.entity;

import java.util.UUID;

public class Avatar {
    private final UUID uuid;
    public float yHeadRot;

    public Avatar(UUID uuid) { this.uuid = uuid; }
    public UUID getUUID() { return uuid; }
}
