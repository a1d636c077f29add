package lib.core.notice;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.dornebex.util.ResourceUtil;

/** Privacy policy dialog: the policy text with confirm and cancel buttons. */
public class NoticeDialog extends Dialog {
    private OnNoticeDialogClickListener listener;

    public NoticeDialog(Context context) {
        super(context);
        setContentView(ResourceUtil.getLayoutId(context, "sh_notice_dialog"));
        // Back and outside taps do nothing, so only the two buttons lead out, through the
        // listener.
        setCancelable(false);
        // Both ids must exist in sh_notice_dialog, or findViewById returns null and this throws.
        findViewById(ResourceUtil.getId(context, "sh_notice_confirm")).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The dialog is not dismissed here; the listener must do it, and with no listener
                // set the buttons do nothing.
                if (listener != null) {
                    listener.onConfirmClick(NoticeDialog.this);
                }
            }
        });
        findViewById(ResourceUtil.getId(context, "sh_notice_cancel")).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCancelClick(NoticeDialog.this);
                }
            }
        });
    }

    /**
     * May be set after construction; the click handlers read it at click time.
     */
    public void setOnNoticeDialogClickListener(OnNoticeDialogClickListener listener) {
        this.listener = listener;
    }

    public interface OnNoticeDialogClickListener {
        void onConfirmClick(Dialog dialog);

        void onCancelClick(Dialog dialog);
    }
}
