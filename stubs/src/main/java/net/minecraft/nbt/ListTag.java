// Stand-in for Minecraft's ListTag (stubs/): a list of tag values (numbers, strings, lists, compounds).
package net.minecraft.nbt;

import java.util.ArrayList;

public class ListTag extends ArrayList<Object> {
    public ListTag copy() {
        ListTag copy = new ListTag();
        forEach(value -> copy.add(CompoundTag.copyValue(value)));
        return copy;
    }
}
