/*
 * Checks the in-game effects of the custom enchants. The tests build enchanted items, equip Steve,
 * and fire combat, block, bow and tick events through the host stub. item adds enchants from
 * alternating key and level arguments, mob places a zombie at height 64, and count and onGround
 * total the stack amounts in Steve's inventory and in dropped item entities. Results are read back
 * as health, potion amplifiers, velocities, block types and event flags.
 */
package com.example.superenchants;

import static org.bukkit.Material.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.data.Ageable;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Item;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.EntityShootBowEvent;
import org.bukkit.event.entity.ProjectileHitEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class EnchantEffectsTest extends PluginTest {

    private Player p;

    @BeforeEach
    void start() {
        enable();
        p = host.join("Steve");
    }

    /**
     * keyLevels must alternate a String key and an Integer level; an odd count or a wrong type
     * throws. The true flag bypasses the category and disabled-list checks, as EnchantManagerTest
     * shows.
     */
    private ItemStack item(Material type, Object... keyLevels) {
        ItemStack item = new ItemStack(type);
        for (int i = 0; i < keyLevels.length; i += 2) {
            plugin.getEnchantManager().addEnchant(item, plugin.getRegistry().getByKey((String) keyLevels[i]), (Integer) keyLevels[i + 1], true);
        }
        return item;
    }

    private void hold(Material type, Object... keyLevels) {
        p.getInventory().setItemInMainHand(item(type, keyLevels));
    }

    private LivingEntity mob(double x, double z) {
        return new LivingEntity("Zombie", new Location(host.world(), x, 64, z));
    }

    private Block block(int x, int y, int z, Material type) {
        Block block = host.world().getBlockAt(x, y, z);
        block.setType(type);
        return block;
    }

    private int count(Material type) {
        int n = 0;
        for (ItemStack stack : p.getInventory().getContents()) {
            n += stack != null && stack.getType() == type ? stack.getAmount() : 0;
        }
        return n;
    }

    private int onGround(Material type) {
        return host.world().getEntities().stream().filter(Item.class::isInstance).map(e -> ((Item) e).getItemStack())
                .filter(stack -> stack.getType() == type).mapToInt(ItemStack::getAmount).sum();
    }

    private BlockBreakEvent breakBlock(Block block) {
        return host.breakBlock(p, block);
    }

    private int amplifier(PotionEffectType type) {
        PotionEffect effect = p.getPotionEffect(type);
        return effect == null ? -1 : effect.getAmplifier();
    }

    @Test
    void weaponEnchantsFireOnMeleeHit() {
        p.setHealth(10);
        hold(DIAMOND_SWORD, "lifesteal", 2, "wither_strike", 1, "bleed", 1);
        LivingEntity zombie = mob(2, 2);
        host.attack(p, zombie, 10);
        assertEquals(11, p.getHealth(), 1e-9);
        assertEquals(0, zombie.getPotionEffect(PotionEffectType.WITHER).getAmplifier());
        assertEquals(10, zombie.getHealth(), 1e-9);
        host.tick(120);
        assertEquals(8, zombie.getHealth(), 1e-6);
    }

    @Test
    void executeBoostsOnlyAtOrBelowThirtyPercentHealth() {
        hold(DIAMOND_SWORD, "execute", 1);
        LivingEntity zombie = mob(2, 2);
        // At 6.5 of 20 health (32.5%) the 0.5 hit is unchanged and leaves 6, exactly 30%. The next
        // hit of 2 is then raised to 3.
        zombie.setHealth(6.5);
        assertEquals(0.5, host.attack(p, zombie, 0.5).getDamage(), 1e-9);
        assertEquals(3, host.attack(p, zombie, 2).getDamage(), 1e-9);
    }

    @Test
    void backstabMultipliesOnlyAHitFromBehind() {
        hold(DIAMOND_SWORD, "backstab", 3);
        // Both zombies have yaw 0, facing positive z. The 12 and the 4 show the first has its back
        // to Steve and takes triple damage, while the second faces him.
        LivingEntity facingAway = new LivingEntity("Zombie", new Location(host.world(), 0.5, 64, 2.5, 0, 0));
        LivingEntity facingPlayer = new LivingEntity("Zombie", new Location(host.world(), 0.5, 64, -1.5, 0, 0));
        assertEquals(12, host.attack(p, facingAway, 4).getDamage(), 1e-9);
        assertEquals(4, host.attack(p, facingPlayer, 4).getDamage(), 1e-9);
    }

    @Test
    void shockwaveFiresOnTheTenthHit() {
        hold(DIAMOND_SWORD, "shockwave", 1);
        LivingEntity zombie = mob(2.5, 0.5);
        // Nine hits of 0 damage leave the zombie still. The tenth launches it 0.45 upward and
        // along positive x, away from Steve.
        for (int i = 0; i < 9; i++) {
            host.attack(p, zombie, 0);
        }
        assertEquals(0, zombie.getVelocity().getY());
        host.attack(p, zombie, 0);
        assertEquals(0.45, zombie.getVelocity().getY(), 1e-9);
        assertTrue(zombie.getVelocity().getX() > 0);
    }

    @Test
    void killEnchantsStackSoulsDoubleDropsAndGrantAbsorption() {
        hold(DIAMOND_SWORD, "soul_reaper", 1, "curse_of_greed", 1, "vampire", 2);
        // A 20-damage kill with vampire II gives absorption at amplifier 1. curse_of_greed doubles
        // the single drop of a second death credited to Steve.
        host.attack(p, mob(2, 2), 20);
        assertEquals(1, amplifier(PotionEffectType.ABSORPTION));
        LivingEntity second = mob(3, 3);
        second.setKiller(p);
        EntityDeathEvent death = host.callEvent(new EntityDeathEvent(second, List.of(new ItemStack(ROTTEN_FLESH))));
        assertEquals(2, death.getDrops().size());

        LivingEntity target = mob(2, 2);
        // Standing hits stay at 4. The first sneaking hit is multiplied by 1.36, and the next one,
        // still sneaking, is back to 4, so a single hit spends the stacked boost.
        assertEquals(4, host.attack(p, target, 4).getDamage(), 1e-9);
        p.setSneaking(true);
        assertEquals(4 * 1.36, host.attack(p, target, 4).getDamage(), 1e-9);
        assertEquals(4, host.attack(p, target, 4).getDamage(), 1e-9);
    }

    @Test
    void armourEnchantsFireWhenWearerIsHit() {
        p.getInventory().setChestplate(item(DIAMOND_CHESTPLATE, "reinforced", 4, "molten", 1));
        p.setFireTicks(50);
        LivingEntity zombie = mob(1, 1);
        host.attack(zombie, p, 10);
        assertEquals(12, p.getHealth(), 1e-9);
        assertEquals(0, p.getFireTicks());
        assertEquals(100, zombie.getFireTicks());
        assertEquals(18, zombie.getHealth(), 1e-9);
    }

    @Test
    void highestLevelAcrossArmourPiecesIsUsedNotTheSum() {
        p.getInventory().setBoots(item(DIAMOND_BOOTS, "reinforced", 1, "springs", 1));
        p.getInventory().setHelmet(item(DIAMOND_HELMET, "reinforced", 3, "springs", 2));
        host.attack(mob(1, 1), p, 10);
        assertEquals(11.5, p.getHealth(), 1e-9);
        host.tick(20);
        assertEquals(1, amplifier(PotionEffectType.JUMP));
    }

    @Test
    void guardianAngelSavesOneFatalHitThenCoolsDown() {
        p.getInventory().setChestplate(item(DIAMOND_CHESTPLATE, "guardian_angel", 1));
        p.setHealth(5);
        LivingEntity zombie = mob(1, 1);
        // At 5 health a 10 damage hit is cancelled and Steve is left at 1. The next fatal hit goes
        // through because the enchant is cooling down.
        assertTrue(host.attack(zombie, p, 10).isCancelled());
        assertEquals(1, p.getHealth());
        assertFalse(host.attack(zombie, p, 10).isCancelled());
        assertTrue(p.isDead());
    }

    @Test
    void phoenixRevivesAtHalfHealthOnceIn30Minutes() {
        p.getInventory().setChestplate(item(DIAMOND_CHESTPLATE, "phoenix", 1));
        p.setHealth(5);
        LivingEntity zombie = mob(1, 1);
        assertTrue(host.attack(zombie, p, 10).isCancelled());
        // The revive sets health to 10, half of 20. It starts a phoenix_revive cooldown above
        // 1,790,000 ms, within 10 seconds of 30 minutes, so the next fatal hit kills.
        assertEquals(10, p.getHealth());
        assertTrue(told(p, "Phoenix activated"));
        assertTrue(plugin.getDataStore().getCooldownRemaining(p.getUniqueId(), "phoenix_revive") > 1_790_000L);
        assertFalse(host.attack(zombie, p, 10).isCancelled());
        assertTrue(p.isDead());
    }

    @Test
    void passiveArmourEffectsApplyEverySecond() {
        p.getInventory().setBoots(item(DIAMOND_BOOTS, "auto_heal", 1, "springs", 2));
        p.getInventory().setHelmet(item(DIAMOND_HELMET, "immunity", 1));
        p.setHealth(10);
        p.addPotionEffect(new PotionEffect(PotionEffectType.POISON, 200, 0, false, true, true));
        // Nothing applies after 19 ticks. On tick 20, auto_heal adds 0.5, springs II gives jump
        // amplifier 1 and immunity removes poison. Twenty ticks later the health is still 10.5.
        host.tick(19);
        assertEquals(10, p.getHealth());
        host.tick(1);
        assertEquals(10.5, p.getHealth());
        assertEquals(1, amplifier(PotionEffectType.JUMP));
        assertFalse(p.hasPotionEffect(PotionEffectType.POISON));
        host.tick(20);
        assertEquals(10.5, p.getHealth());
    }

    @Test
    void smeltingAndVeinMinerOnBreakThenVeinMinerCoolsDown() {
        hold(DIAMOND_PICKAXE, "smelting", 1, "vein_miner", 1);
        Block near = block(1, 41, 0, IRON_ORE);
        Block stone = block(-1, 40, 0, STONE);
        // Smelting turns off the block's own drops and puts one ingot in the inventory. Vein miner
        // clears the ore diagonally above at (1,41,0) but leaves the adjacent stone.
        assertFalse(breakBlock(block(0, 40, 0, IRON_ORE)).isDropItems());
        assertEquals(1, count(IRON_INGOT));
        assertEquals(AIR, near.getType());
        assertEquals(STONE, stone.getType());

        Block farNear = block(21, 40, 0, IRON_ORE);
        // Twenty blocks away, the neighbouring ore is not mined because vein miner is cooling
        // down, yet smelting still adds a second ingot.
        breakBlock(block(20, 40, 0, IRON_ORE));
        assertEquals(IRON_ORE, farNear.getType());
        assertEquals(2, count(IRON_INGOT));
    }

    @Test
    void lumberjackFellsConnectedLogsOnlyWhenSneaking() {
        hold(DIAMOND_AXE, "lumberjack", 1);
        Block base = block(0, 70, 0, OAK_LOG);
        Block up = block(0, 71, 0, OAK_LOG);
        Block branch = block(1, 72, 1, OAK_LOG);
        // When standing, only the base breaks. It is restored before the sneaking break, which
        // fells the log above and the diagonal one at (1,72,1).
        breakBlock(base);
        assertEquals(OAK_LOG, up.getType());
        base.setType(OAK_LOG);
        p.setSneaking(true);
        breakBlock(base);
        assertEquals(AIR, up.getType());
        assertEquals(AIR, branch.getType());
    }

    @Test
    void telepathyTakesTheDropsIntoTheInventoryAndFortunePlusDropsExtras() {
        hold(DIAMOND_PICKAXE, "telepathy", 1);
        // Telepathy puts stone and ore straight into the inventory and leaves none on the ground.
        // The new fortune_plus II pick has no telepathy and drops 2 ore.
        breakBlock(block(0, 40, 3, STONE));
        breakBlock(block(1, 40, 3, IRON_ORE));
        assertEquals(1, count(STONE));
        assertEquals(1, count(IRON_ORE));
        assertEquals(0, onGround(STONE) + onGround(IRON_ORE));

        hold(DIAMOND_PICKAXE, "fortune_plus", 2);
        breakBlock(block(2, 40, 3, IRON_ORE));
        assertEquals(2, onGround(IRON_ORE));
    }

    @Test
    void harvesterReplantsARipeCropDropsItsItemAndLeavesAnUnripeOne() {
        hold(DIAMOND_HOE, "harvester", 1);
        Block wheat = block(0, 64, 3, WHEAT);
        Ageable ripe = (Ageable) wheat.getBlockData();
        ripe.setAge(7);
        wheat.setBlockData(ripe);
        Block unripe = block(1, 64, 3, WHEAT);
        // The ripe wheat is replanted at age 0 by the next tick, while the unripe one is simply
        // broken to air.
        breakBlock(wheat);
        breakBlock(unripe);
        host.tick();
        assertEquals(WHEAT, wheat.getType());
        assertEquals(0, ((Ageable) wheat.getBlockData()).getAge());
        assertEquals(AIR, unripe.getType());

        // The extra drop, at 30% a ripe crop, is the crop's item: a carrot, not the carrots block.
        hold(DIAMOND_HOE, "harvester", 3);
        // Sixty ripe carrots at a 30% chance make at least one extra drop all but certain.
        for (int x = 0; x < 60; x++) {
            Block carrots = block(x, 64, 5, CARROTS);
            Ageable grown = (Ageable) carrots.getBlockData();
            grown.setAge(7);
            carrots.setBlockData(grown);
            breakBlock(carrots);
        }
        assertTrue(onGround(CARROT) > 0);
    }

    /** A protection plug-in's listener: breaking this block is refused. */
    private record Protect(Block block) implements Listener {
        @EventHandler
        public void onBreak(BlockBreakEvent event) {
            // The flag is set from equality, so this listener leaves the break of any other block
            // uncancelled.
            event.setCancelled(event.getBlock().equals(block));
        }
    }

    @Test
    void explosiveMiningBreaksTheCubeButNotBedrockOrProtectedBlocksThenCoolsDown() {
        hold(DIAMOND_PICKAXE, "explosive_mining", 1, "telepathy", 1);
        ItemStack pick = p.getInventory().getItemInMainHand();
        Block center = block(0, 30, 0, STONE);
        Block corner = block(2, 32, -2, STONE);
        Block outside = block(3, 30, 0, STONE);
        Block bedrock = block(0, 31, 0, BEDROCK);
        Block guarded = block(-2, 28, 2, STONE);
        host.server().getPluginManager().registerEvents(new Protect(guarded), plugin);
        // Right-clicking the centre stone clears the 5 by 5 by 5 cube around it. The corner at
        // offset (2,2,-2) is broken and x 3 stays. Bedrock is kept, and the guarded block stays
        // because its break event is cancelled. Telepathy adds no stone to the inventory here.
        host.callEvent(new PlayerInteractEvent(p, Action.RIGHT_CLICK_BLOCK, pick, center));
        assertEquals(AIR, center.getType());
        assertEquals(AIR, corner.getType());
        assertEquals(STONE, outside.getType());
        assertEquals(BEDROCK, bedrock.getType());
        assertEquals(STONE, guarded.getType());
        assertEquals(0, count(STONE));
        center.setType(STONE);
        // A second right-click during the cooldown breaks nothing.
        host.callEvent(new PlayerInteractEvent(p, Action.RIGHT_CLICK_BLOCK, pick, center));
        assertEquals(STONE, center.getType());
    }

    @Test
    void bowEnchantsFireOnShotAndOnceOnHit() {
        ItemStack bow = item(BOW, "multishot_plus", 1, "piercing_plus", 2, "explosive_arrow", 1, "teleport_arrow", 1);
        Arrow arrow = new Arrow(p.getEyeLocation());
        arrow.setShooter(p);
        host.callEvent(new EntityShootBowEvent(p, bow, arrow));
        assertEquals(2, arrow.getPierceLevel());
        assertEquals(3, host.world().getEntities().stream().filter(Arrow.class::isInstance).count());

        LivingEntity zombie = mob(10, 10);
        // Two hits by the same arrow cost the zombie 3 health only once (20 to 17). teleport_arrow
        // moves Steve one block above the zombie's position.
        host.callEvent(new ProjectileHitEvent(arrow, zombie));
        host.callEvent(new ProjectileHitEvent(arrow, zombie));
        assertEquals(17, zombie.getHealth(), 1e-9);
        assertEquals(new Location(host.world(), 10, 65, 10), p.getLocation());
    }

    @Test
    void disabledEnchantsDoNotFireAfterReload() throws Exception {
        // Edits enchants.yml in the data folder on disk; the reload command then makes the plugin
        // read it again.
        File file = new File(dataFolder(), "enchants.yml");
        YamlConfiguration yaml = YamlConfiguration.loadConfiguration(file);
        for (String key : new String[] {"springs", "smelting"}) {
            yaml.set("enchants." + key + ".enabled", false);
        }
        yaml.save(file);
        host.dispatch(host.console(), "senchant reload");

        p.getInventory().setBoots(item(DIAMOND_BOOTS, "springs", 1));
        host.tick(20);
        assertFalse(p.hasPotionEffect(PotionEffectType.JUMP));
        hold(DIAMOND_PICKAXE, "smelting", 1);
        assertTrue(breakBlock(block(0, 40, 0, IRON_ORE)).isDropItems());
        assertEquals(0, count(IRON_INGOT));
    }

    @Test
    void cancelledEventsFireNothing() {
        p.setHealth(10);
        hold(DIAMOND_SWORD, "lifesteal", 5);
        EntityDamageByEntityEvent hit = new EntityDamageByEntityEvent(p, mob(2, 2), DamageCause.ENTITY_ATTACK, 10);
        hit.setCancelled(true);
        host.callEvent(hit);
        assertEquals(10, p.getHealth());

        p.getInventory().setChestplate(item(DIAMOND_CHESTPLATE, "reinforced", 4));
        EntityDamageByEntityEvent hurt = new EntityDamageByEntityEvent(mob(1, 1), p, DamageCause.ENTITY_ATTACK, 10);
        hurt.setCancelled(true);
        assertEquals(10, host.callEvent(hurt).getDamage());

        hold(DIAMOND_PICKAXE, "smelting", 1);
        BlockBreakEvent breaking = new BlockBreakEvent(block(0, 40, 0, IRON_ORE), p);
        breaking.setCancelled(true);
        host.callEvent(breaking);
        assertEquals(0, count(IRON_INGOT));

        Arrow arrow = new Arrow(p.getEyeLocation());
        EntityShootBowEvent shot = new EntityShootBowEvent(p, item(BOW, "piercing_plus", 2), arrow);
        shot.setCancelled(true);
        host.callEvent(shot);
        assertEquals(0, arrow.getPierceLevel());
    }
}
