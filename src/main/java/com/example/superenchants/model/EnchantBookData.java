package com.example.superenchants.model;

/**
 * Immutable payload stored in an enchanted book.
 *
 * @param enchantKey enchantment key
 * @param level enchantment level
 */
public record EnchantBookData(String enchantKey, int level) {
}
