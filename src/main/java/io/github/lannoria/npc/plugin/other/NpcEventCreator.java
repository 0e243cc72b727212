package io.github.lannoria.npc.plugin.other;

import java.util.function.Consumer;

import org.bukkit.event.Event;
import org.jetbrains.annotations.NotNull;

/**
 * A callback of an NPC for one event class, e.g.
 * {@code new NpcEventCreator<>(MineQuestNpcInteractEvent.class, event -> ...)}.
 *
 * @param <T> The event class.
 */
public class NpcEventCreator<T extends Event> {

    private final Class<T> clazz;
    private final Consumer<T> consumer;

    public NpcEventCreator(@NotNull final Class<T> clazz, @NotNull final Consumer<T> consumer) {
        this.clazz = clazz;
        this.consumer = consumer;
    }

    @NotNull
    public Class<T> getClazz() {
        return this.clazz;
    }

    /**
     * Runs the callback with the event.
     *
     * @param event The event, an instance of {@link #getClazz()}.
     */
    public void accept(@NotNull final T event) {
        this.consumer.accept(event);
    }
}
