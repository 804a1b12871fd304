/*
 * Applies custom enchantment effects. Each public static entry point takes the plugin, an enchant
 * key, the acting player, the Bukkit event that triggered it and a level, then switches on the key
 * lowercased with Locale.ROOT. Keys that match no case fall through with no effect. Per-player
 * counters, timestamps and cooldowns live in the plugin's PlayerDataStore, so effects such as
 * shockwave, combo_master, soul_reaper and ninja depend on earlier calls. Bow enchants work in two
 * steps: onBowShoot tags the arrow with metadata, and onProjectileHit acts only on arrows that
 * carry the tag. The static EXPLOSIVE_MINERS set is filled by onInteract and read by onBlockBreak,
 * so the two must run on the same thread.
 */
package com.example.superenchants.effect;

import com.example.superenchants.SuperEnchants;
import com.example.superenchants.data.PlayerDataStore;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.Tag;
import org.bukkit.block.Block;
import org.bukkit.block.data.Ageable;
import org.bukkit.entity.AbstractArrow;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Fireball;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.enchantment.EnchantItemEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.EntityShootBowEvent;
import org.bukkit.event.entity.ProjectileHitEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.util.Vector;

/**
 * Has only static members; the private constructor below means it is never instantiated.
 */
public final class EnchantEffectEngine {

    /**
     * Players whose explosive mining is asking for break events. Those events fire no tool
     * enchants.
     */
    private static final Set<UUID> EXPLOSIVE_MINERS = new HashSet<>();

    private EnchantEffectEngine() {
    }

    /**
     * Runs one weapon enchant for a melee hit. Several cases scale the event's damage with
     * setDamage, so when more than one key is applied to the same event the multipliers compound
     * in call order. Cancelled events and non-positive levels return at once.
     */
    public static void onWeaponHit(SuperEnchants plugin,
                                   String key,
                                   Player attacker,
                                   LivingEntity target,
                                   EntityDamageByEntityEvent event,
                                   int level) {
        if (plugin == null || attacker == null || target == null || event == null || level <= 0 || event.isCancelled()) {
            return;
        }

        PlayerDataStore data = plugin.getDataStore();
        ParticleHandler particles = plugin.getParticleHandler();

        // Lowercasing with Locale.ROOT keeps the match the same whatever the server's default
        // locale is.
        switch (key.toLowerCase(Locale.ROOT)) {
            case "decapitate":
                // Decapitate never triggers against players.
                if (target instanceof Player) {
                    return;
                }
                // Health as a fraction of max health; the 1.0 floor on the divisor avoids division
                // by zero. Example: 3 of 20 health gives 0.15, which passes the 0.20 gate.
                double hpFraction = target.getHealth() / Math.max(1.0D, target.getMaxHealth());
                // Level 1 rolls 5% and any higher level 10%. The 1,000 damage is attributed to the
                // attacker as its source.
                if (hpFraction <= 0.20D && chance(level == 1 ? 0.05D : 0.10D)) {
                    target.damage(1_000.0D, attacker);
                }
                return;

            case "lifesteal":
                double[] heal = {0.05D, 0.10D, 0.15D, 0.20D, 0.25D};
                // The index is clamped, so level 1 uses 5% and every level above 5 uses 25%.
                // Example: 8 final damage at level 3 heals 8 × 0.15 = 1.2.
                int healIndex = Math.max(0, Math.min(level - 1, heal.length - 1));
                double healAmount = event.getFinalDamage() * heal[healIndex];
                heal(attacker, healAmount);
                return;

            case "explosive":
                // Level 1 gives 15%, level 2 gives 30%, and level 3 or higher gives 50%.
                double explosiveChance = level == 1 ? 0.15D : level == 2 ? 0.30D : 0.50D;
                if (!chance(explosiveChance)) {
                    return;
                }
                // Power is 1.5 + 0.4 × level, for example 2.3 at level 2. The two false flags mean
                // no fire and no block damage, and the attacker is passed as the explosion's
                // source.
                target.getWorld().createExplosion(target.getLocation(), 1.5F + (level * 0.4F), false, false, attacker);
                particles.explosive(target.getLocation());
                return;

            case "freeze":
                // 10% per level, so at level 10 or higher chance always succeeds.
                double freezeChance = 0.10D * level;
                if (!chance(freezeChance)) {
                    return;
                }
                // 60 ticks is three seconds. The amplifier is level − 1, so level 1 gives Slowness
                // I. The flags are not ambient, show particles and show icon.
                target.addPotionEffect(new PotionEffect(PotionEffectType.SLOW, 20 * 3, Math.max(0, level - 1), false, true, true));
                particles.freeze(target.getLocation().add(0.0D, 1.0D, 0.0D));
                return;

            case "poison_cloud":
                // 18% plus 5% per level, for example 28% at level 2.
                if (!chance(0.18D + (level * 0.05D))) {
                    return;
                }
                // The horizontal half-extent is 3 + level blocks and the vertical one stays at
                // 1.5. The target is inside the box, so it also receives the poison and the extra
                // damage; only the attacker is skipped.
                double cloudRadius = 3 + level;
                particles.poisonCloud(target.getLocation().add(0.0D, 1.0D, 0.0D), cloudRadius);
                for (Entity nearby : target.getWorld().getNearbyEntities(target.getLocation(), cloudRadius, 1.5D, cloudRadius)) {
                    if (!(nearby instanceof LivingEntity victim) || nearby.equals(attacker)) {
                        continue;
                    }
                    // Poison lasts 40 + 20 × level ticks (80 at level 2). Each victim also takes 1
                    // + 0.5 × level damage sourced from the attacker.
                    victim.addPotionEffect(new PotionEffect(PotionEffectType.POISON, 40 + (level * 20), Math.max(0, level - 1), false, true, true));
                    victim.damage(1.0D + (level * 0.5D), attacker);
                }
                return;

            case "wither_strike":
                // Levels 1, 2 and 3 or higher give 3, 5 and 7 seconds. It applies on every hit
                // with no roll.
                int witherSeconds = level == 1 ? 3 : (level == 2 ? 5 : 7);
                target.addPotionEffect(new PotionEffect(PotionEffectType.WITHER, witherSeconds * 20, Math.max(0, level - 1), false, true, true));
                return;

            case "lightning_strike":
                double strikeChance = level == 1 ? 0.10D : (level == 2 ? 0.20D : 0.30D);
                if (!chance(strikeChance)) {
                    return;
                }
                // strikeLightningEffect is visual only; the damage on the next lines is the actual
                // harm.
                target.getWorld().strikeLightningEffect(target.getLocation());
                particles.electric(target.getLocation(), 20 + (level * 5));
                // Damage is 2 + level, sourced from the attacker.
                target.damage(2.0D + level, attacker);
                return;

            case "execute":
                double executeHp = target.getHealth() / Math.max(1.0D, target.getMaxHealth());
                if (executeHp <= 0.30D) {
                    // Scales the event's base damage by 1.5 at level 1 and by 2 at higher levels,
                    // but only when the target is at or below 30% health, computed with the same
                    // 1.0 floor.
                    event.setDamage(event.getDamage() * (level == 1 ? 1.5D : 2.0D));
                }
                return;

            case "confuse":
                // 20% at level 1 and 35% at higher levels. Both effects last 100 ticks at
                // amplifier 0.
                if (!chance(level == 1 ? 0.20D : 0.35D)) {
                    return;
                }
                target.addPotionEffect(new PotionEffect(PotionEffectType.CONFUSION, 20 * 5, 0, false, true, true));
                target.addPotionEffect(new PotionEffect(PotionEffectType.BLINDNESS, 20 * 5, 0, false, true, true));
                return;

            case "bleed":
                // Example: level 3 totals 6 damage, applied as 1.2 per tick.
                double bleedTotal = level * 2.0D;
                // Spreads the total bleed damage over five one-second ticks.
                new BukkitRunnable() {
                    // Counts the runs. The sixth run, or any run after the target dies or stops
                    // being valid, cancels the timer.
                    int step = 0;

                    @Override
                    public void run() {
                        step++;
                        if (target.isValid() && !target.isDead() && step <= 5) {
                            target.damage(bleedTotal / 5.0D, attacker);
                            return;
                        }
                        cancel();
                    }
                }.runTaskTimer(plugin, 20L, 20L);
                // The task first runs 20 ticks after the hit and then every 20 ticks.
                return;

            case "shockwave":
                // The stored counter rises on every hit, and the push fires on every tenth one
                // (10, 20, 30…).
                int shockHits = data.incrementCounter(attacker.getUniqueId(), "shockwave_hits", 1);
                if (shockHits % 10 != 0) {
                    return;
                }
                particles.explosive(attacker.getLocation());
                // Box of 5 blocks horizontally and 2.5 vertically around the attacker; the
                // attacker is excluded.
                for (Entity entity : attacker.getWorld().getNearbyEntities(attacker.getLocation(), 5.0D, 2.5D, 5.0D)) {
                    if (!(entity instanceof LivingEntity living) || entity.equals(attacker)) {
                        continue;
                    }
                    // Unit vector from the attacker to the entity, scaled by 1.2 + 0.35 × level
                    // (1.9 at level 2). Y is then overwritten with 0.45, so every entity is lifted
                    // by the same amount whatever its height difference.
                    Vector push = living.getLocation().toVector().subtract(attacker.getLocation().toVector()).normalize();
                    push.multiply(1.2D + (0.35D * level));
                    push.setY(0.45D);
                    living.setVelocity(push);
                }
                return;

            case "soul_reaper":
                // Stacks are gained in onEntityKilled and capped there at 10. They are spent only
                // on a hit made while sneaking.
                int soulStacks = data.getCounter(attacker.getUniqueId(), "soul_stacks");
                if (soulStacks <= 0 || !attacker.isSneaking()) {
                    return;
                }
                // Each stack adds 0.15 + 0.03 × level. Example: 4 stacks at level 2 give 1 + 4 ×
                // 0.21 = 1.84. All stacks are then reset to 0.
                double bonus = 1.0D + (soulStacks * (0.15D + (level * 0.03D)));
                event.setDamage(event.getDamage() * bonus);
                data.setCounter(attacker.getUniqueId(), "soul_stacks", 0);
                return;

            case "berserker":
                double healthRatio = attacker.getHealth() / Math.max(1.0D, attacker.getMaxHealth());
                if (healthRatio <= 0.30D) {
                    // The Strength amplifier equals the level, so level 1 gives Strength II. It
                    // applies only at or below 30% health, and its particles are hidden.
                    attacker.addPotionEffect(new PotionEffect(PotionEffectType.INCREASE_DAMAGE, 20 * 3, level, false, false, true));
                }
                return;

            case "backstab":
                if (!isBehind(attacker, target)) {
                    return;
                }
                // Levels 1 to 4 give 2, 2.5, 3 and 4, and any higher level gives 5.
                double multiplier = level == 1 ? 2.0D : (level == 2 ? 2.5D : (level == 3 ? 3.0D : (level == 4 ? 4.0D : 5.0D)));
                event.setDamage(event.getDamage() * multiplier);
                return;

            case "venomous":
                // One counter per attacker and target pair, keyed by the target's UUID. This class
                // never resets it, so a pair's count only grows.
                String stackKey = "venom_" + target.getUniqueId().toString();
                // The count is capped at level + 1 and the amplifier is that value minus one.
                // Example: at level 2 the third and later hits on the same target give Poison III
                // (amplifier 2).
                int stacks = Math.min(level + 1, data.incrementCounter(attacker.getUniqueId(), stackKey, 1));
                target.addPotionEffect(new PotionEffect(PotionEffectType.POISON, 20 * 3, Math.max(0, stacks - 1), false, true, true));
                return;

            case "combo_master":
                long now = System.currentTimeMillis();
                long lastHit = data.getTimestamp(attacker.getUniqueId(), "combo_last_hit");
                int comboCount;
                // A hit within 2,000 ms of the last one continues the chain. Otherwise the chain
                // restarts at 1.
                if (now - lastHit <= 2_000L) {
                    comboCount = data.incrementCounter(attacker.getUniqueId(), "combo_count", 1);
                } else {
                    comboCount = 1;
                }
                // Writes the restarted count, so the next chained hit increments from 1 rather
                // than from the old value.
                if (comboCount == 1) {
                    data.setCounter(attacker.getUniqueId(), "combo_count", 1);
                }
                data.setTimestamp(attacker.getUniqueId(), "combo_last_hit", now);
                // At most five steps of bonus, each worth 0.1 × level. Example: the fourth chained
                // hit at level 2 gives 1 + 3 × 0.2 = 1.6, and the cap makes 1 + 0.5 × level the
                // highest multiplier.
                double comboMultiplier = 1.0D + (Math.min(5, comboCount - 1) * (0.10D * level));
                event.setDamage(event.getDamage() * comboMultiplier);
                return;

            case "dragons_breath":
                // A fireball every 10th hit at level 1 and every 5th at higher levels, counted in
                // the store.
                int breathInterval = level == 1 ? 10 : 5;
                int breathHits = data.incrementCounter(attacker.getUniqueId(), "dragon_breath_hits", 1);
                if (breathHits % breathInterval != 0) {
                    return;
                }
                // Launched from the attacker with fire off and yield 0, so it neither sets fire
                // nor explodes. The level is stored on it as metadata under se_dragons_breath.
                Fireball fireball = attacker.launchProjectile(Fireball.class);
                fireball.setIsIncendiary(false);
                fireball.setYield(0.0F);
                fireball.setMetadata("se_dragons_breath", new FixedMetadataValue(plugin, level));
                particles.dragonBreathTrail(fireball);
                return;

            case "thunder_god":
                int hits = data.incrementCounter(attacker.getUniqueId(), "thunder_god_hits", 1);
                // Fires every 5th hit at level 1 and every 3rd at higher levels.
                int requiredHits = level == 1 ? 5 : 3;
                if (hits % requiredHits != 0) {
                    return;
                }
                // Five bolts land at random points within ±3 blocks on X and Z of the target. Each
                // bolt damages every living entity except the attacker in a 2.4-block box, so an
                // entity near several bolts can be hit several times for 3 + level each.
                for (int i = 0; i < 5; i++) {
                    double dx = randomOffset(3.0D);
                    double dz = randomOffset(3.0D);
                    Location strikeLocation = target.getLocation().clone().add(dx, 0.0D, dz);
                    target.getWorld().strikeLightningEffect(strikeLocation);
                    for (Entity nearby : target.getWorld().getNearbyEntities(strikeLocation, 2.4D, 2.4D, 2.4D)) {
                        if (!(nearby instanceof LivingEntity victim) || nearby.equals(attacker)) {
                            continue;
                        }
                        victim.damage(3.0D + level, attacker);
                    }
                }
                return;
        }
    }

    /**
     * Runs one armor enchant when the wearer takes damage. attackerEntity can be null, and cases
     * that use it check its type first. Some cases cancel the event; a later call made with the
     * already cancelled event returns at once.
     */
    public static void onArmorDamaged(SuperEnchants plugin,
                                      String key,
                                      Player wearer,
                                      Entity attackerEntity,
                                      EntityDamageEvent event,
                                      int level) {
        if (plugin == null || wearer == null || event == null || level <= 0 || event.isCancelled()) {
            return;
        }

        PlayerDataStore data = plugin.getDataStore();

        switch (key.toLowerCase(Locale.ROOT)) {
            case "springs":
                // Fall damage is always cancelled. The upward launch is added only while sneaking,
                // setting vertical velocity to 0.6 + 0.25 × level (1.1 at level 2).
                if (event.getCause() != EntityDamageEvent.DamageCause.FALL) {
                    return;
                }
                event.setCancelled(true);
                if (!wearer.isSneaking()) {
                    return;
                }
                wearer.setVelocity(wearer.getVelocity().setY(0.60D + (level * 0.25D)));
                return;

            case "reinforced":
                // 5% less damage per level, for example × 0.85 at level 3. The factor reaches 0 at
                // level 20.
                event.setDamage(event.getDamage() * (1.0D - (0.05D * level)));
                return;

            case "dodge":
                // 5% per level to cancel the hit entirely.
                double dodgeChance = 0.05D * level;
                if (!chance(dodgeChance)) {
                    return;
                }
                event.setCancelled(true);
                return;

            case "thorns_plus":
                if (!(attackerEntity instanceof LivingEntity attacker)) {
                    return;
                }
                // Reflects 15% of final damage per level up to level 4 and 75% above that. The
                // reflected damage is sourced from the wearer.
                double reflect = level == 1 ? 0.15D : (level == 2 ? 0.30D : (level == 3 ? 0.45D : (level == 4 ? 0.60D : 0.75D)));
                attacker.damage(event.getFinalDamage() * reflect, wearer);
                return;

            case "last_stand":
                double healthRatio = wearer.getHealth() / Math.max(1.0D, wearer.getMaxHealth());
                if (healthRatio <= 0.20D) {
                    // Absorption for 80 ticks at amplifier 1 (level 1) or 3 (higher levels), only
                    // at or below 20% health.
                    wearer.addPotionEffect(new PotionEffect(PotionEffectType.ABSORPTION, 20 * 4, level == 1 ? 1 : 3, false, false, true));
                }
                return;

            case "guardian_angel":
                // Acts only when this hit's final damage would bring the wearer to 0 health or
                // lower.
                if (wearer.getHealth() - event.getFinalDamage() > 0.0D) {
                    return;
                }
                if (data.onCooldown(wearer.getUniqueId(), "guardian_angel")) {
                    return;
                }
                // The cooldown is set before the save, so later lethal hits during it go through.
                // The damage is cancelled, health is set to 1 and burning is cleared.
                data.setCooldown(wearer.getUniqueId(), "guardian_angel", 300L);
                event.setCancelled(true);
                wearer.setHealth(1.0D);
                wearer.setFireTicks(0);
                return;

            case "molten":
                // The wearer's burning is cleared on every damage event, whatever the cause.
                wearer.setFireTicks(0);
                if (attackerEntity instanceof LivingEntity attacker) {
                    // The attacker's fire is raised to at least 60 + 40 × level ticks (140 at
                    // level 2) and never shortened. It also takes 2 × level damage.
                    attacker.setFireTicks(Math.max(attacker.getFireTicks(), 20 * 3 + (level * 40)));
                    attacker.damage(2.0D * level, wearer);
                }
                // Only fire, fire-tick and lava damage to the wearer is cancelled.
                if (event.getCause() == EntityDamageEvent.DamageCause.FIRE
                        || event.getCause() == EntityDamageEvent.DamageCause.FIRE_TICK
                        || event.getCause() == EntityDamageEvent.DamageCause.LAVA) {
                    event.setCancelled(true);
                }
                return;
        }
    }

    /**
     * Runs one tool enchant for a block the player breaks. Cases that call setDropItems(false)
     * replace the normal drops with their own, and the remaining cases add to or leave them.
     */
    public static void onBlockBreak(SuperEnchants plugin,
                                    String key,
                                    Player player,
                                    BlockBreakEvent event,
                                    int level) {
        if (plugin == null || player == null || event == null || level <= 0 || event.isCancelled()
                || EXPLOSIVE_MINERS.contains(player.getUniqueId())) {
            return;
        }

        PlayerDataStore data = plugin.getDataStore();
        Block origin = event.getBlock();

        switch (key.toLowerCase(Locale.ROOT)) {
            case "vein_miner":
                if (data.onCooldown(player.getUniqueId(), "vein_miner")) {
                    return;
                }
                // The cooldown is set before the sweep, so one break starts at most one sweep
                // until it expires.
                data.setCooldown(player.getUniqueId(), "vein_miner", 60L);
                // A cube of side 2 × radius + 1 (3, 5 or 7) around the block, not a connected
                // vein. Every same-type block in it breaks, up to 342 at radius 3.
                int radius = level == 1 ? 1 : (level == 2 ? 2 : 3);
                Material type = origin.getType();
                for (int x = -radius; x <= radius; x++) {
                    for (int y = -radius; y <= radius; y++) {
                        for (int z = -radius; z <= radius; z++) {
                            Location location = origin.getLocation().clone().add(x, y, z);
                            Block near = location.getBlock();
                            if (near.equals(origin) || near.getType() != type) {
                                continue;
                            }
                            // Uses the held item as the tool. breakNaturally fires no
                            // BlockBreakEvent, so these breaks do not come back into this method.
                            near.breakNaturally(player.getInventory().getItemInMainHand(), true);
                        }
                    }
                }
                return;

            case "treasure_hunter":
                // 5%, 10% or 15% for levels 1, 2 and 3 or higher.
                double chance = level == 1 ? 0.05D : (level == 2 ? 0.10D : 0.15D);
                if (!chance(chance)) {
                    return;
                }
                Material[] pool = {Material.DIAMOND, Material.EMERALD, Material.AMETHYST_SHARD, Material.GOLD_INGOT};
                // One of the four materials, picked with equal odds. nextInt(2) is 0 or 1, so the
                // stack holds 1 or 2 items.
                addOrDrop(player, new ItemStack(randomMaterial(pool), 1 + ThreadLocalRandom.current().nextInt(2)), origin.getLocation());
                return;

            case "lumberjack":
                if (!player.isSneaking()) {
                    return;
                }
                if (!Tag.LOGS.isTagged(origin.getType())) {
                    return;
                }
                // Breadth-first search from the broken block through all 26 neighbours, diagonals
                // included.
                ArrayDeque<Block> queue = new ArrayDeque<>();
                HashSet<Block> visited = new HashSet<>();
                queue.add(origin);
                int maxChopSize = 256;
                // visited also counts non-log blocks that were polled, so the 256 cap limits
                // blocks examined, not logs cut.
                while (!queue.isEmpty() && visited.size() < maxChopSize) {
                    Block current = queue.poll();
                    // Block equality is by world and coordinates, so a block queued from several
                    // neighbours is handled once.
                    if (!visited.add(current)) {
                        continue;
                    }
                    if (!Tag.LOGS.isTagged(current.getType())) {
                        continue;
                    }
                    // The origin is left for the event itself to break.
                    if (!current.equals(origin)) {
                        current.breakNaturally(player.getInventory().getItemInMainHand(), true);
                    }
                    for (int x = -1; x <= 1; x++) {
                        for (int y = -1; y <= 1; y++) {
                            for (int z = -1; z <= 1; z++) {
                                if (x == 0 && y == 0 && z == 0) {
                                    continue;
                                }
                                // Neighbours are queued even if already visited; the visited check
                                // on poll discards the repeats.
                                queue.offer(current.getRelative(x, y, z));
                            }
                        }
                    }
                }
                return;

            case "harvester":
                // Only ageable blocks at their maximum age qualify.
                if (!(origin.getBlockData() instanceof Ageable ageable)) {
                    return;
                }
                if (ageable.getAge() < ageable.getMaximumAge()) {
                    return;
                }
                double replantChance = 0.10D * level;
                if (chance(replantChance)) {
                    // The extra drop is one item of the crop (a carrot for a carrots block), with
                    // probability 0.1 × level.
                    origin.getWorld().dropItemNaturally(origin.getLocation().add(0.5D, 0.5D, 0.5D), new ItemStack(cropItem(origin.getType())));
                }
                // getBlockData returned a copy, so this age change reaches the world only through
                // the scheduled setBlockData.
                ageable.setAge(0);
                // The server turns the block to air after the event, so the crop is put back at
                // age 0 on the next tick.
                Bukkit.getScheduler().runTask(plugin, () -> origin.setBlockData(ageable));
                return;

            case "telepathy":
                // Turns off the normal drops; the loop below adds the same drops to the inventory
                // and drops any overflow at the block.
                event.setDropItems(false);
                // The drops are gathered at the break, while the block still stands.
                for (ItemStack drop : origin.getDrops(player.getInventory().getItemInMainHand(), player)) {
                    addOrDrop(player, drop, origin.getLocation());
                }
                return;

            case "smelting":
                // Only the materials listed in smeltResult change; any other block keeps its
                // normal drops.
                Material smeltResult = smeltResult(origin.getType());
                if (smeltResult == null) {
                    return;
                }
                event.setDropItems(false);
                // Always a single item, whatever the tool's enchantments.
                addOrDrop(player, new ItemStack(smeltResult, 1), origin.getLocation());
                return;

            case "fortune_plus":
                // The drops are read at the break, while the block still stands. Vanilla drops are
                // not suppressed, so the extras are added on top of them.
                double fortuneMultiplier = level == 1 ? 1.5D : (level == 2 ? 2.0D : (level == 3 ? 2.5D : (level == 4 ? 3.0D : 4.0D)));
                for (ItemStack drop : origin.getDrops(player.getInventory().getItemInMainHand(), player)) {
                    // Example: at level 2 (× 2.0), 3 dropped items give floor(3 × 1.0) = 3 extra.
                    // At level 1, a single item gives floor(0.5) = 0, so nothing is added.
                    int extra = (int) Math.floor((drop.getAmount() * (fortuneMultiplier - 1.0D)));
                    if (extra <= 0) {
                        continue;
                    }
                    ItemStack copy = drop.clone();
                    copy.setAmount(extra);
                    origin.getWorld().dropItemNaturally(origin.getLocation().add(0.5D, 0.5D, 0.5D), copy);
                }
                return;

            case "silk_touch_plus":
                if (origin.getType() != Material.SPAWNER) {
                    return;
                }
                // Only spawners are affected; their normal drops are replaced by one spawner item.
                event.setDropItems(false);
                addOrDrop(player, new ItemStack(Material.SPAWNER), origin.getLocation());
                return;

            case "efficiency_plus":
                // The Haste amplifier equals the level, so level 1 gives Haste II. It is refreshed
                // for 60 ticks on each break.
                player.addPotionEffect(new PotionEffect(PotionEffectType.FAST_DIGGING, 20 * 3, Math.max(0, level), false, false, true));
                return;
        }
    }

    /**
     * Runs one bow enchant when the arrow is fired. Three keys only tag the arrow with the level
     * under an se_ metadata key, and onProjectileHit acts on those tags.
     */
    public static void onBowShoot(SuperEnchants plugin,
                                  String key,
                                  Player shooter,
                                  Arrow arrow,
                                  EntityShootBowEvent event,
                                  int level) {
        if (plugin == null || shooter == null || arrow == null || event == null || level <= 0 || event.isCancelled()) {
            return;
        }

        switch (key.toLowerCase(Locale.ROOT)) {
            case "explosive_arrow":
                arrow.setMetadata("se_explosive_arrow", new FixedMetadataValue(plugin, level));
                return;

            case "lightning_arrow":
                // The roll happens at shot time, so a tagged arrow has already won it. 35% at
                // level 1 and 60% at higher levels.
                double chance = level == 1 ? 0.35D : 0.60D;
                if (!chance(chance)) {
                    return;
                }
                arrow.setMetadata("se_lightning_arrow", new FixedMetadataValue(plugin, level));
                return;

            case "teleport_arrow":
                arrow.setMetadata("se_teleport_arrow", new FixedMetadataValue(plugin, level));
                return;

            case "multishot_plus":
                // 3, 5 or 7 arrows in total including the original, so count − 1 extras are
                // spawned. Spread is 4 + i, so each extra scatters more (5, 6, …). The extras
                // cannot be picked up.
                int count = level == 1 ? 3 : (level == 2 ? 5 : 7);
                for (int i = 1; i < count; i++) {
                    Arrow extra = shooter.getWorld().spawnArrow(shooter.getEyeLocation(), shooter.getLocation().getDirection(), 3.0F, 4.0F + i);
                    extra.setShooter(shooter);
                    extra.setPickupStatus(AbstractArrow.PickupStatus.DISALLOWED);
                }
                return;

            case "piercing_plus":
                // Pierce is never lowered below what the arrow already had.
                arrow.setPierceLevel(Math.max(arrow.getPierceLevel(), level));
                return;
        }
    }

    /**
     * Only Arrow projectiles are handled. There is no level check here; the level matters only for
     * explosive_arrow's damage.
     */
    public static void onProjectileHit(SuperEnchants plugin,
                                       String key,
                                       Player shooter,
                                       ProjectileHitEvent event,
                                       int level) {
        if (plugin == null || shooter == null || event == null) {
            return;
        }
        if (!(event.getEntity() instanceof Arrow arrow)) {
            return;
        }
        // Uses the hit entity's location when there is one, otherwise the arrow's own position, as
        // for a block hit.
        Location hitLocation = event.getHitEntity() != null ? event.getHitEntity().getLocation() : arrow.getLocation();

        switch (key.toLowerCase(Locale.ROOT)) {
            case "explosive_arrow":
                if (!arrow.hasMetadata("se_explosive_arrow")) {
                    return;
                }
                // 3, 5 or 7 flat damage. The explosion power stays 1.5 with no fire or block
                // damage, and the area damage is applied separately within 3 blocks, skipping the
                // shooter.
                double damage = level == 1 ? 3.0D : (level == 2 ? 5.0D : 7.0D);
                arrow.getWorld().createExplosion(hitLocation, 1.5F, false, false, shooter);
                plugin.getParticleHandler().explosive(hitLocation);
                for (Entity nearby : arrow.getWorld().getNearbyEntities(hitLocation, 3.0D, 3.0D, 3.0D)) {
                    if (!(nearby instanceof LivingEntity victim) || nearby.equals(shooter)) {
                        continue;
                    }
                    victim.damage(damage, shooter);
                }
                return;

            case "lightning_arrow":
                if (!arrow.hasMetadata("se_lightning_arrow")) {
                    return;
                }
                // Visual lightning only, with 24 electric particles and no damage.
                arrow.getWorld().strikeLightningEffect(hitLocation);
                plugin.getParticleHandler().electric(hitLocation, 24);
                return;

            case "teleport_arrow":
                if (!arrow.hasMetadata("se_teleport_arrow")) {
                    return;
                }
                // The shooter lands one block above the hit point.
                shooter.teleport(hitLocation.clone().add(0.0D, 1.0D, 0.0D));
                plugin.getParticleHandler().spawn(hitLocation, Particle.PORTAL, 40, 0.4D, 0.6D, 0.4D, 0.05D);
                return;
        }
    }

    /**
     * Handles only explosive_mining, and only on a right-clicked block.
     */
    public static void onInteract(SuperEnchants plugin,
                                  String key,
                                  Player player,
                                  PlayerInteractEvent event,
                                  ItemStack item,
                                  int level) {
        if (plugin == null || player == null || event == null || item == null || level <= 0) {
            return;
        }

        if (!"explosive_mining".equalsIgnoreCase(key)) {
            return;
        }
        if (event.getAction() != Action.RIGHT_CLICK_BLOCK) {
            return;
        }
        Block clicked = event.getClickedBlock();
        if (clicked == null) {
            return;
        }
        PlayerDataStore data = plugin.getDataStore();
        if (data.onCooldown(player.getUniqueId(), "explosive_mining")) {
            return;
        }
        // The cooldown is set before the sweep. Radius 2 covers a 5 × 5 × 5 cube (125 blocks) and
        // radius 3 a 7 × 7 × 7 cube (343 blocks).
        data.setCooldown(player.getUniqueId(), "explosive_mining", 120L);
        int radius = level == 1 ? 2 : 3;
        // The player is in EXPLOSIVE_MINERS only while the loop runs, so the events called below
        // skip onBlockBreak's tool enchants.
        EXPLOSIVE_MINERS.add(player.getUniqueId());
        for (int x = -radius; x <= radius; x++) {
            for (int y = -radius; y <= radius; y++) {
                for (int z = -radius; z <= radius; z++) {
                    Block target = clicked.getLocation().clone().add(x, y, z).getBlock();
                    // Air and bedrock are skipped, as is any material with negative hardness,
                    // which Bukkit uses for unbreakable blocks.
                    if (target.getType() == Material.AIR || target.getType() == Material.BEDROCK) {
                        continue;
                    }
                    if (target.getType().getHardness() < 0.0F) {
                        continue;
                    }
                    // Each block is broken only when its break event, which protection plug-ins
                    // see too, is not cancelled.
                    BlockBreakEvent breakEvent = new BlockBreakEvent(target, player);
                    Bukkit.getPluginManager().callEvent(breakEvent);
                    if (breakEvent.isCancelled()) {
                        continue;
                    }
                    // Broken with the clicked item as the tool.
                    target.breakNaturally(item, true);
                }
            }
        }
        EXPLOSIVE_MINERS.remove(player.getUniqueId());
        plugin.getParticleHandler().explosive(clicked.getLocation().add(0.5D, 0.5D, 0.5D));
    }

    /**
     * Runs one passive enchant for a player. Most cases refresh short potion effects of 3 to 4
     * seconds, and some use store cooldowns to limit how often they act.
     */
    public static void onTick(SuperEnchants plugin, String key, Player player, int level) {
        if (plugin == null || player == null || level <= 0) {
            return;
        }
        PlayerDataStore data = plugin.getDataStore();

        switch (key.toLowerCase(Locale.ROOT)) {
            case "auto_heal":
                if (data.onCooldown(player.getUniqueId(), "auto_heal_tick")) {
                    return;
                }
                // 0.5 health per level up to 2.5 at level 5 or higher, followed by a cooldown of 5
                // in the store's units.
                double heal = level == 1 ? 0.5D : (level == 2 ? 1.0D : (level == 3 ? 1.5D : (level == 4 ? 2.0D : 2.5D)));
                heal(player, heal);
                data.setCooldown(player.getUniqueId(), "auto_heal_tick", 5L);
                return;

            case "ninja":
                long now = System.currentTimeMillis();
                if (player.isSneaking()) {
                    // Example: at level 2, a player who has sneaked for 2,500 ms meets the 2,000
                    // ms threshold and gets invisibility.
                    int requireSeconds = level == 1 ? 3 : (level == 2 ? 2 : 1);
                    long sneakStart = data.getTimestamp(player.getUniqueId(), "ninja_start");
                    // The first sneaking tick only records the start. Because sneakStart is still
                    // 0 for that tick, invisibility can begin only on a later tick.
                    if (sneakStart == 0L) {
                        data.setTimestamp(player.getUniqueId(), "ninja_start", now);
                    }
                    if (sneakStart > 0L && now - sneakStart >= requireSeconds * 1_000L) {
                        player.addPotionEffect(new PotionEffect(PotionEffectType.INVISIBILITY, 20 * 3, 0, false, false, true));
                    }
                } else {
                    // Standing up writes 0, which the branch above reads as not yet sneaking.
                    data.setTimestamp(player.getUniqueId(), "ninja_start", 0L);
                }
                return;

            case "frozen_aura":
                if (data.onCooldown(player.getUniqueId(), "frozen_aura_tick")) {
                    return;
                }
                data.setCooldown(player.getUniqueId(), "frozen_aura_tick", 2L);
                // 3 blocks at level 1 and 5 at higher levels, with a vertical half-extent of 2.
                // The cooldown of 2 limits how often the aura applies.
                double radius = level == 1 ? 3.0D : 5.0D;
                plugin.getParticleHandler().frozenAura(player);
                for (Entity nearby : player.getWorld().getNearbyEntities(player.getLocation(), radius, 2.0D, radius)) {
                    if (!(nearby instanceof LivingEntity victim) || nearby.equals(player)) {
                        continue;
                    }
                    victim.addPotionEffect(new PotionEffect(PotionEffectType.SLOW, 20 * 2, Math.max(0, level - 1), false, true, true));
                }
                return;

            case "last_stand":
                double healthRatio = player.getHealth() / Math.max(1.0D, player.getMaxHealth());
                if (healthRatio <= 0.20D) {
                    // Same rule as the armor version of last_stand, but lasting 60 ticks instead
                    // of 80.
                    player.addPotionEffect(new PotionEffect(PotionEffectType.ABSORPTION, 20 * 3, level == 1 ? 1 : 3, false, false, true));
                }
                return;

            case "aquatic":
                if (!player.isInWater()) {
                    return;
                }
                player.addPotionEffect(new PotionEffect(PotionEffectType.WATER_BREATHING, 20 * 4, 0, false, false, true));
                player.addPotionEffect(new PotionEffect(PotionEffectType.NIGHT_VISION, 20 * 4, 0, false, false, true));
                // Dolphin's Grace is added from level 2. Everything here applies only while the
                // player is in water.
                if (level >= 2) {
                    player.addPotionEffect(new PotionEffect(PotionEffectType.DOLPHINS_GRACE, 20 * 4, 0, false, false, true));
                }
                return;

            case "springs":
                player.addPotionEffect(new PotionEffect(PotionEffectType.JUMP, 20 * 3, Math.max(0, level - 1), false, false, true));
                return;

            case "immunity":
                // Each level removes more effects: poison from level 1, wither from 2, hunger from
                // 3, and weakness, blindness and nausea from 4.
                player.removePotionEffect(PotionEffectType.POISON);
                if (level >= 2) {
                    player.removePotionEffect(PotionEffectType.WITHER);
                }
                if (level >= 3) {
                    player.removePotionEffect(PotionEffectType.HUNGER);
                }
                if (level >= 4) {
                    player.removePotionEffect(PotionEffectType.WEAKNESS);
                    player.removePotionEffect(PotionEffectType.BLINDNESS);
                    player.removePotionEffect(PotionEffectType.CONFUSION);
                }
                return;

            case "lightweight":
                player.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, 20 * 3, Math.max(0, level - 1), false, false, true));
                return;

            case "tank":
                // Resistance and Slowness both use amplifier level − 1, so higher levels
                // strengthen both.
                player.addPotionEffect(new PotionEffect(PotionEffectType.DAMAGE_RESISTANCE, 20 * 3, Math.max(0, level - 1), false, false, true));
                player.addPotionEffect(new PotionEffect(PotionEffectType.SLOW, 20 * 3, Math.max(0, level - 1), false, false, true));
                return;
        }
    }

    public static void onEntityKilled(SuperEnchants plugin,
                                      String key,
                                      Player killer,
                                      EntityDeathEvent event,
                                      int level) {
        if (plugin == null || killer == null || event == null || level <= 0) {
            return;
        }
        PlayerDataStore data = plugin.getDataStore();

        switch (key.toLowerCase(Locale.ROOT)) {
            case "soul_reaper":
                // Increments and then clamps. Example: a kill at 10 stacks gives 11, which is
                // written back as 10.
                int stacks = data.incrementCounter(killer.getUniqueId(), "soul_stacks", 1);
                if (stacks > 10) {
                    data.setCounter(killer.getUniqueId(), "soul_stacks", 10);
                }
                return;

            case "curse_of_greed":
                // The copy is taken first so addAll never reads the list it is appending to; every
                // drop appears twice.
                event.getDrops().addAll(new ArrayList<>(event.getDrops()));
                return;

            case "vampire":
                // 400 ticks of Absorption at amplifier level − 1.
                killer.addPotionEffect(new PotionEffect(PotionEffectType.ABSORPTION, 20 * 20, Math.max(0, level - 1), false, true, true));
                return;
        }
    }

    /**
     * Has an empty body: the call is accepted and has no effect.
     */
    public static void onEnchantTable(SuperEnchants plugin,
                                      String key,
                                      Player player,
                                      EnchantItemEvent event,
                                      int level) {
    }

    /**
     * A non-positive probability always fails. Otherwise nextDouble in [0, 1) is compared with ≤,
     * so any probability of 1 or more always succeeds.
     */
    private static boolean chance(double probability) {
        if (probability <= 0.0D) {
            return false;
        }
        return ThreadLocalRandom.current().nextDouble() <= probability;
    }

    private static double randomOffset(double max) {
        // Uniform in [−max, max); with max 3 that gives offsets from −3 up to just under 3.
        return (ThreadLocalRandom.current().nextDouble() * 2.0D - 1.0D) * max;
    }

    /**
     * The result is true when the target's facing vector and the target-to-attacker unit vector
     * have a dot product below −0.40, which is an angle over about 114 degrees. getDirection
     * includes pitch, so where the target looks up or down also shifts the result.
     */
    private static boolean isBehind(Player attacker, LivingEntity target) {
        Vector targetVector = target.getLocation().getDirection().normalize();
        Vector toAttacker = attacker.getLocation().toVector().subtract(target.getLocation().toVector()).normalize();
        return targetVector.dot(toAttacker) < -0.40D;
    }

    /**
     * Non-positive amounts are ignored, and the result is clamped to max health.
     */
    private static void heal(Player player, double amount) {
        if (player == null || amount <= 0.0D) {
            return;
        }
        player.setHealth(Math.min(player.getMaxHealth(), player.getHealth() + amount));
    }

    private static void addOrDrop(Player player, ItemStack item, Location location) {
        if (player == null || item == null) {
            return;
        }
        // addItem returns whatever did not fit. An empty map means everything was stored.
        Map<Integer, ItemStack> leftover = player.getInventory().addItem(item);
        if (leftover.isEmpty() || location == null || location.getWorld() == null) {
            return;
        }
        // The overflow is dropped at the given location, and only when that location has a world.
        for (ItemStack stack : leftover.values()) {
            location.getWorld().dropItemNaturally(location, stack);
        }
    }

    /**
     * Ore blocks and raw items map to their ingots, and ancient debris to netherite scrap. Null
     * means there is no smelted form.
     */
    private static Material smeltResult(Material material) {
        if (material == null) {
            return null;
        }
        switch (material) {
            case IRON_ORE:
            case DEEPSLATE_IRON_ORE:
            case RAW_IRON:
                return Material.IRON_INGOT;
            case GOLD_ORE:
            case DEEPSLATE_GOLD_ORE:
            case NETHER_GOLD_ORE:
            case RAW_GOLD:
                return Material.GOLD_INGOT;
            case COPPER_ORE:
            case DEEPSLATE_COPPER_ORE:
            case RAW_COPPER:
                return Material.COPPER_INGOT;
            case ANCIENT_DEBRIS:
                return Material.NETHERITE_SCRAP;
            default:
                return null;
        }
    }

    /**
     * The item of a crop whose block type is not an item itself. Other types are their own item.
     */
    private static Material cropItem(Material crop) {
        switch (crop) {
            case CARROTS:
                return Material.CARROT;
            case POTATOES:
                return Material.POTATO;
            case BEETROOTS:
                return Material.BEETROOT;
            default:
                return crop;
        }
    }

    /**
     * A null or empty array falls back to diamond.
     */
    private static Material randomMaterial(Material... values) {
        if (values == null || values.length == 0) {
            return Material.DIAMOND;
        }
        return values[ThreadLocalRandom.current().nextInt(values.length)];
    }
}
