/*
 * Looks up the registered TitleInfoApi in Bukkit's services manager, which returns null when no
 * provider is registered.
 */
package me.rrs.titleInfo.api;

import org.bukkit.Bukkit;

public final class TitleInfoApiProvider {

    private TitleInfoApiProvider() {
    }

    public static TitleInfoApi get() {
        return Bukkit.getServicesManager().load(TitleInfoApi.class);
    }
}
