// Stand-in for the Minecraft server's bundled copy of commons-lang3's NumberUtils (stubs/): hands on to commons-lang3.
package org.bukkit.craftbukkit.libs.org.apache.commons.lang3.math;

public class NumberUtils {
    public static boolean isDigits(String str) {
        return org.apache.commons.lang3.math.NumberUtils.isDigits(str);
    }
}
