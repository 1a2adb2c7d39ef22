// Stand-in for the Paper server API, written from the plugin's calls.
package org.bukkit.damage;

import org.bukkit.Keyed;
import org.bukkit.NamespacedKey;

public record DamageType(NamespacedKey getKey) implements Keyed {}
