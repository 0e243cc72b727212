package io.github.lannoria.npc.plugin.enums;

/**
 * The unit of a delay given to the NPC builder.
 */
public enum TimeSetting {
    MILLISECONDS,
    SECONDS,
    MINUTES,
    HOURS
}
