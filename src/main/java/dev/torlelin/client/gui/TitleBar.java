/*
 * Hooks screen initialization so that, when the screen is a class_442 and the titleBar option is
 * on, a centred row of six launcher buttons is added to it. Each button opens a panel chosen by
 * its index, with that screen as the parent. A per-screen after-render callback draws an unread
 * badge on the second button and a colour-coded sync status line in the top-left corner. Any error
 * during setup is printed, and the screen stays as it was built.
 */
package dev.torlelin.client.gui;

import dev.torlelin.client.config.ZConfig;
import dev.torlelin.client.render.R;
import dev.torlelin.client.sync.ZSync;

import java.util.List;

import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.fabric.api.client.screen.v1.Screens;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_339;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_442;
import net.minecraft.class_7919;

/**
 * The title bar.
 *
 * Adds a row of launchers for the Torlelin panels to the title screen,
 * with an unread badge on Messages and the sync status in the top-left
 * corner.
 */
public final class TitleBar {

	private TitleBar() {}

	public static void register() {
		ScreenEvents.AFTER_INIT.register((client, screen, w, h) -> {
			try {
				if (!(screen instanceof class_442) || !ZConfig.get().titleBar) return;
				add(client, screen, w, h);
			} catch (Throwable t) {
				System.err.println("[Torlelin] title bar skipped: " + t);
			}
		});
	}

	private static void add(class_310 mc, class_437 screen, int w, int h) {
		String[] labels = {
			"\u2630 Menu",
			"\u2709 Messages",
			"\u25CF Styles",
			"\u2654 Locker",
			"\u25A6 Packs",
			"\u2605 Servers"
		};
		int n = labels.length, gap = 4;
		// Fits all six buttons into the width minus 20 px, clamped to 50..76. For example, w 320
		// gives 280 / 6 = 46, raised to 50, so the total is 320 and x is 0.
		int bw = Math.max(50, Math.min(76, (w - 20 - gap * (n - 1)) / n));
		int total = bw * n + gap * (n - 1);
		int x = (w - total) / 2;
		// below the vanilla buttons, kept within the bottom strip of the screen
		int y = Math.max(h - 36, Math.min(h - 22, h / 4 + 156));

		List<class_339> buttons = Screens.getButtons(screen);
		for (int i = 0; i < n; i++) {
			final int idx = i;
			// idx is a per-button copy of i, so each lambda opens its own panel.
			class_4185 b = class_4185.method_46430(class_2561.method_43470(labels[i]), btn -> open(mc, screen, idx))
				.method_46434(x + i * (bw + gap), y, bw, 18)
				.method_46431();
			if (i == 1) b.method_47400(class_7919.method_47407(class_2561.method_43470("Messages with your Torlelin friends")));
			buttons.add(b);
		}
		// unread badge on Messages and the sync status, drawn after the screen
		ScreenEvents.afterRender(screen).register((s, g, mx, my, pt) -> {
			int unread = ZSync.dmUnread;
			// Reuses x, bw and gap from layout time to find the Messages button.
			int bx = x + bw + gap;
			if (unread > 0) {
				// Counts above 9 show as "9+". The badge is at least 9 px wide and overhangs the
				// button's right edge by 3 px.
				String u = unread > 9 ? "9+" : String.valueOf(unread);
				int uw = Math.max(9, mc.field_1772.method_1727(u) + 5);
				R.roundRect(g, bx + bw - uw + 3, y - 4, uw, 9, 4, 0xFFFF4D6A);
				g.method_51433(mc.field_1772, u, bx + bw - uw + 3 + (uw - mc.field_1772.method_1727(u)) / 2, y - 3, 0xFFFFFFFF, false);
			}
			String st = "Torlelin sync: " + ZSync.statusLine();
			// Green when connected, red when there is an auth error, grey otherwise.
			int col = ZSync.connected() ? 0xFF5CFF8F
				: ZSync.authError != null ? 0xFFFF7A85 : 0xFF9A9AAA;
			g.method_51448().pushMatrix();
			g.method_51448().translate(5f, 5f);
			g.method_51448().scale(0.75f, 0.75f);
			int tw = mc.field_1772.method_1727(st);
			R.roundRect(g, -3, -3, tw + 17, 14, 4, 0x70000000);
			R.roundRect(g, 1, 1, 6, 6, 3, col);
			g.method_51433(mc.field_1772, st, 11, 0, col, false);
			g.method_51448().popMatrix();
		});
	}

	/**
	 * Matches the order of labels; any index above 4 opens the servers screen.
	 */
	private static void open(class_310 mc, class_437 parent, int i) {
		switch (i) {
			case 0 -> mc.method_1507(new TorlelinScreen(parent));
			case 1 -> mc.method_1507(new MessagesScreen(parent));
			case 2 -> mc.method_1507(TorlelinScreen.openOnTab(parent, TorlelinScreen.tabIndex("Style")));
			case 3 -> mc.method_1507(new SkinLockerScreen(parent));
			case 4 -> mc.method_1507(new PackShareScreen(parent));
			default -> mc.method_1507(new FeaturedServersScreen(parent));
		}
	}

}
