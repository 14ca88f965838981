// Stand-in for DataFixerUpper's DynamicOps (stubs/): names a data format; only JSON (JsonOps) exists here.
package com.mojang.serialization;

public interface DynamicOps<T> {
}
