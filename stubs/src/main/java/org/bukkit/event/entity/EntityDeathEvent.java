// Stand-in for Bukkit's EntityDeathEvent: a living entity died and leaves these drops.
package org.bukkit.event.entity;

import java.util.ArrayList;
import java.util.List;
import org.bukkit.entity.LivingEntity;
import org.bukkit.event.Event;
import org.bukkit.inventory.ItemStack;

public class EntityDeathEvent extends Event {
    private final LivingEntity entity;
    private final List<ItemStack> drops;

    public EntityDeathEvent(LivingEntity entity, List<ItemStack> drops) {
        this.entity = entity;
        this.drops = new ArrayList<>(drops);
    }

    public LivingEntity getEntity() {
        return entity;
    }

    /** The drops themselves; handlers may change this list. */
    public List<ItemStack> getDrops() {
        return drops;
    }
}
