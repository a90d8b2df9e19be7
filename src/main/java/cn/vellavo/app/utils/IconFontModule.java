/*
 * Registers the maicon icon font with Iconify: ttfFileName names the font asset, and characters
 * hands over every MaIcons constant. Each constant pairs a text key with the character code drawn
 * from that font.
 */
package cn.vellavo.app.utils;

import com.joanzapata.iconify.Icon;
import com.joanzapata.iconify.IconFontDescriptor;

/**
 * 字体图标 {maicon-xxx}，字体文件在 assets/maicon.ttf
 */
public class IconFontModule implements IconFontDescriptor {

    @Override
    public String ttfFileName() {
        return "maicon.ttf";
    }

    @Override
    public Icon[] characters() {
        return MaIcons.values();
    }

    /**
     * Some constants share one character code, such as maicon_down1 and maicon_download, so they
     * draw the same glyph while their keys differ.
     */
    enum MaIcons implements Icon {
        maicon_find1('\u25ce'),
        maicon_find2('\u25c9'),
        maicon_down1('\u21e9'),
        maicon_down2('\u2b07'),
        maicon_mine1('\u263a'),
        maicon_mine2('\u263b'),
        maicon_setting1('\u263c'),
        maicon_setting2('\u2699'),
        maicon_arrowleft('\u2190'),
        maicon_arrowright('\u2192'),
        maicon_arrowup('\u2191'),
        maicon_arrowdown('\u2193'),
        maicon_back('\u2039'),
        maicon_more('\u22ef'),
        maicon_checked1('\u2713'),
        maicon_checked2('\u2714'),
        maicon_vip1('\u2655'),
        maicon_vip2('\u265b'),
        maicon_wait1('\u25d4'),
        maicon_wait2('\u25f4'),
        maicon_delete('\u2716'),
        maicon_close('\u2715'),
        maicon_fav1('\u2661'),
        maicon_fav2('\u2665'),
        maicon_download('\u21e9'),
        maicon_share('\u2197'),
        maicon_page('\u2630'),
        maicon_list('\u2261'),
        maicon_mic('\u266a'),
        maicon_pen('\u270e'),
        maicon_search('\u26b2'),
        maicon_play('\u25b6'),
        maicon_pause('\u2016'),
        maicon_prev('\u21e4'),
        maicon_next('\u21e5'),
        maicon_history('\u21ba'),
        maicon_refresh('\u21bb'),
        maicon_timer('\u25f4'),
        maicon_pay('\u00a5'),
        maicon_consume('\u2611'),
        maicon_star1('\u2606'),
        maicon_star2('\u2605'),
        maicon_user('\u263a'),
        maicon_phone('\u260e'),
        maicon_chat('\u2709'),
        maicon_nonet('\u26a0'),
        maicon_home('\u2302');

        /**
         * The code point looked up in maicon.ttf for this icon.
         */
        private final char character;

        MaIcons(char character) {
            this.character = character;
        }

        @Override
        public String key() {
            // Keys come from the constant name with underscores turned into hyphens, so
            // maicon_play is written {maicon-play} in text; renaming a constant changes its key
            // and breaks text that uses the old one.
            return name().replace('_', '-');
        }

        @Override
        public char character() {
            return character;
        }
    }
}
