package dev.torlelin.client.compat;

import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

import dev.torlelin.client.gui.TorlelinScreen;

/** ModMenu entry point — opens the Torlelin config UI from the mod list, on the
 *  first tab. */
public class ModMenuCompat implements ModMenuApi {
        @Override
        public ConfigScreenFactory<?> getModConfigScreenFactory() {
                // Index 0 opens the first tab, and the mod list screen is passed on as parent.
                return parent -> TorlelinScreen.openOnTab(parent, 0);
        }
}
