/*
 * Names one vanilla trade to suppress by profession id, villager level and its position in that
 * level's listing array; record equality over all three fields lets entries serve as set keys, and
 * the codec requires every field.
 */
package com.calledex.treasureenchant.data;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

/**
 * 屏蔽记录，由原版交易转换的项
 */
public record BlacklistEntry(String profession, int level, int tradeIndex) {

    public static final Codec<BlacklistEntry> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                    Codec.STRING.fieldOf("profession").forGetter(BlacklistEntry::profession),
                    Codec.INT.fieldOf("level").forGetter(BlacklistEntry::level),
                    Codec.INT.fieldOf("tradeIndex").forGetter(BlacklistEntry::tradeIndex)
            ).apply(instance, BlacklistEntry::new));
}
