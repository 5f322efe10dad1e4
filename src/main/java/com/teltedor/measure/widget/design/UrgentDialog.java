/*
 * Asks the user to confirm an urgent design and reports the answer through UrgentDialogListener.
 * newInstance stores the fee item name and coin amount as fragment arguments, and onCreateDialog
 * builds an AlertDialog message from them. The confirm button, the cancel button, and a back or
 * outside dismissal each call the listener once. The listener lives only in a field, so after the
 * fragment is recreated it is null until setListener is called again, and the dialog then just
 * closes.
 */
package com.teltedor.measure.widget.design;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

/**
 * 加急设计确认：显示加急项目与需额外支付的福币，确认后页面改为加急样式，取消则恢复不加急
 */
public class UrgentDialog extends DialogFragment {

    private UrgentDialogListener listener;

    public interface UrgentDialogListener {
        void onConfirm();

        void onCancel();
    }

    /**
     * @param urgentType 加急标记("1" 加急；服务器已按它计费，对话框只做确认)
     * @param title      加急费用项名称
     * @param coin       加急需支付的福币
     */
    public static UrgentDialog newInstance(String urgentType, String title, String coin) {
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("coin", coin);
        UrgentDialog dialog = new UrgentDialog();
        dialog.setArguments(args);
        return dialog;
    }

    public void setListener(UrgentDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        // With title "设计加急" and coin "50", the message reads "设计加急：需额外支付 F50" followed by the
        // one-day line; a missing argument shows as "null".
        String message = args.getString("title") + "：需额外支付 F" + args.getString("coin")
                + "\n加急后1个工作日内完成设计";
        return new AlertDialog.Builder(getActivity())
                .setTitle("加急设计")
                .setMessage(message)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Without a listener, a tap only closes the dialog.
                        if (listener != null) {
                            listener.onConfirm();
                        }
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onCancel();
                        }
                    }
                })
                .create();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Button taps dismiss the dialog without cancelling it, so this runs only for back or
        // outside taps and the cancel button does not report twice.
        super.onCancel(dialog);
        // 返回键或点外部关闭，等同取消
        if (listener != null) {
            listener.onCancel();
        }
    }
}
