/*
 * Holds one user-defined villager trade together with the codec that reads and writes it as JSON
 * in the custom trades file.
 */
package com.calledex.treasureenchant.data;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/**
 * 用户自定义交易的完整数据
 */
public record CustomTrade(
        String profession,
        int level,
        ItemStack result,
        ItemStack costA,
        ItemStack costB,
        int maxUses,
        int exp,
        float priceMultiplier,
        Map<ResourceLocation, Integer> enchantments
) {
    /**
     * When a field is absent, level defaults to 1, costB to the stack given here and enchantments
     * to an empty immutable map. Profession, result, costA, maxUses, exp and priceMultiplier are
     * required, so an entry lacking any of them fails to parse, and DataManager skips it with a
     * warning when the file is a JSON array. Enchantments map an id to an integer value.
     */
    public static final Codec<CustomTrade> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                    Codec.STRING.fieldOf("profession").forGetter(CustomTrade::profession),
                    Codec.INT.optionalFieldOf("level", 1).forGetter(CustomTrade::level),
                    ItemStack.f_41582_.fieldOf("result").forGetter(CustomTrade::result),
                    ItemStack.f_41582_.fieldOf("costA").forGetter(CustomTrade::costA),
                    ItemStack.f_41582_.optionalFieldOf("costB", ItemStack.f_41583_).forGetter(CustomTrade::costB),
                    Codec.INT.fieldOf("maxUses").forGetter(CustomTrade::maxUses),
                    Codec.INT.fieldOf("exp").forGetter(CustomTrade::exp),
                    Codec.FLOAT.fieldOf("priceMultiplier").forGetter(CustomTrade::priceMultiplier),
                    Codec.unboundedMap(ResourceLocation.f_135803_, Codec.INT)
                            .optionalFieldOf("enchantments", Map.of())
                            .forGetter(CustomTrade::enchantments)
            ).apply(instance, CustomTrade::new));
}
