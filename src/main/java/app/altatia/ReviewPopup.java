/*
 * Shows a short text message in a PopupWindow beside an anchor view, with an arrow image, and
 * dismisses it automatically four seconds later. The content view is inflated once in the
 * constructor and reused by every show(). show() posts a delayed message to the handler, which
 * dismisses the popup unless the activity has been destroyed. Dismissing by any route clears
 * pending handler messages, and cancelPending() does the same on demand.
 */
package app.altatia;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bratedex.app.francephrases.Activity.ReviewPhraseActivity;
import com.bratedex.app.francephrases.R;

public class ReviewPopup {

    /**
     * Must be a ReviewPhraseActivity, because the handler casts it when the auto-dismiss message
     * arrives.
     */
    private Context context;

    private PopupWindow popup;
    private LayoutInflater inflater;
    private View contentView;

    ImageView upArrow, downArrow;
    TextView textView;

    public ReviewPopup(Context context) {
        this.context = context;
        this.popup = new PopupWindow(context);
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.review_popup_layout, null);
        upArrow = (ImageView) contentView.findViewById(R.id.upArrow);
        downArrow = (ImageView) contentView.findViewById(R.id.downArrow);
        textView = (TextView) contentView.findViewById(R.id.text_msg);
        textView.setTypeface(FontLoader.load(context, "fonts/RobotoCondensed-Regular.ttf"));
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                handler.removeCallbacksAndMessages(null);
            }
        });
    }

    /**
     * This handler is created on the thread that constructs the object, so its messages run on
     * that thread's Looper; only what == 100 is acted on.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 100) {
                if (((ReviewPhraseActivity)context).isDestroyed()) return;
                dismiss();
            }
        }
    };

    public void cancelPending() {
        if (handler!=null) {
            handler.removeCallbacksAndMessages(null);
        }
    }
    public synchronized void dismiss() {
        try {
            if (popup!=null) {
                if(popup.isShowing()){
                    popup.dismiss();
                }
            }
        } catch (Exception er){
            er.printStackTrace();
        }
    }

    public boolean isShowing() {
        return popup != null && popup.isShowing();
    }

    /**
     * When upArrow is true, the popup is placed above the anchor and the down arrow is shown. When
     * it is false, the popup is placed over the anchor's lower half and the up arrow is shown.
     */
    public void show(View anchorView, String text, boolean upArrow) {
        if (popup == null) return;
        textView.setText(text);

        popup.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        popup.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        popup.setOutsideTouchable(true);
        popup.setTouchable(true);
        popup.setFocusable(true);
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popup.setContentView(contentView);

        int location[] = new int[2];
        // Get the anchor view's location on screen
        anchorView.getLocationOnScreen(location);

        Rect anchorRect = new Rect(location[0], location[1], location[0] + anchorView.getWidth(), location[1]
                + anchorView.getHeight());

        contentView.measure(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        int popupHeight = contentView.getMeasuredHeight();
        int popupWidth = contentView.getMeasuredWidth();
        // Example: an anchor at screen (100, 200), sized 80x40, gives rect (100,200)-(180,240). A
        // popup 120 wide gets posX = 140 - 60 = 80 and posY = 240 - 20 = 220, the anchor's
        // vertical centre. With upArrow, posY = 240 - 60 = 180, which is half an anchor height
        // above its top.
        int posX = anchorRect.centerX() - popupWidth / 2;
        int posY =anchorRect.bottom - anchorRect.height() / 2;

        this.upArrow.setVisibility(View.VISIBLE);
        this.downArrow.setVisibility(View.GONE);

        if (upArrow) {
            posY = anchorRect.bottom - (anchorRect.height() *3/2);
            this.upArrow.setVisibility(View.GONE);
            this.downArrow.setVisibility(View.VISIBLE);
        }

        popup.showAtLocation(anchorView, Gravity.NO_GRAVITY, posX, posY);

        // The dismiss listener or cancelPending() clears this message; otherwise it dismisses the
        // popup after 4000 ms.
        handler.sendEmptyMessageDelayed(100, 4000);
    }
}
