/*
 * Sets an ImageButton's image to the flag drawable that matches a language code, by comparing the
 * code against a fixed chain of string literals.
 */
package app.altatia;

import android.widget.ImageButton;

import com.bratedex.app.francephrases.R;

public abstract class LanguageIcons {

    /**
     * Codes must match exactly and case-sensitively, so "zh_CN" selects flag_zh_cn while "zh_cn"
     * or "zh-CN" match nothing. A code outside the chain leaves the button's current image as it
     * was, and a null code throws NullPointerException because equals is called on it.
     */
    public static void setLanguageIcon(ImageButton button, String languageCode) {
        if (languageCode.equals("ar")) {
            button.setImageResource(R.drawable.flag_ar);
        } else
        if (languageCode.equals("bn")) {
            button.setImageResource(R.drawable.flag_bn);
        } else
        if (languageCode.equals("de")) {
            button.setImageResource(R.drawable.flag_de);
        } else
        if (languageCode.equals("en")) {
            button.setImageResource(R.drawable.flag_en);
        } else
        if (languageCode.equals("es")) {
            button.setImageResource(R.drawable.flag_es);
        } else
        if (languageCode.equals("fr")) {
            button.setImageResource(R.drawable.flag_fr);
        } else
        if (languageCode.equals("hi")) {
            button.setImageResource(R.drawable.flag_hi);
        } else
        if (languageCode.equals("id")) {
            button.setImageResource(R.drawable.flag_id);
        } else
        if (languageCode.equals("ja")) {
            button.setImageResource(R.drawable.flag_ja);
        } else
        if (languageCode.equals("ko")) {
            button.setImageResource(R.drawable.flag_ko);
        } else
        if (languageCode.equals("pt")) {
            button.setImageResource(R.drawable.flag_pt);
        } else
        if (languageCode.equals("ru")) {
            button.setImageResource(R.drawable.flag_ru);
        } else
        if (languageCode.equals("th")) {
            button.setImageResource(R.drawable.flag_th);
        } else
        if (languageCode.equals("vi")) {
            button.setImageResource(R.drawable.flag_vi);
        } else
        if (languageCode.equals("zh_CN")) {
            button.setImageResource(R.drawable.flag_zh_cn);
        } else
        if (languageCode.equals("zh_TW")) {
            button.setImageResource(R.drawable.flag_zh_tw);
        }
    }
}
