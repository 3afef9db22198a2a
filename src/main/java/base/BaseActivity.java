/*
 * Subclasses call initBase after setContentView, so that R.id.adView exists, and only then call
 * initWithContext. In the other order, adView is still null.
 */
package base;

import android.content.Context;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.bratedex.app.francephrases.R;

import app.altatia.AccentRemover;

/**
 * Shows the screen's ad banner unless the ad-free purchase is recorded.
 */
public class BaseActivity extends AppCompatActivity {

    View adView;

    public void initBase() {
        adView = findViewById(R.id.adView);
    }

    public void initWithContext(Context context) {
        // GONE, rather than INVISIBLE, frees the banner's space in the layout.
        adView.setVisibility(AccentRemover.isAdFree(context) ? View.GONE : View.VISIBLE);
    }
}
