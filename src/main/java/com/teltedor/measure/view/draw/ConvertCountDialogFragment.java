/*
 * Shows a bottom-anchored dialog that cannot be cancelled, with convert, don't-convert and close
 * controls, while a batch of pieces is processed, and reports a running count to a CountListener.
 * The total comes in through newInstance's arguments and is read in onCreate. The host calls
 * onPieceDone once per finished piece, and the fragment dismisses itself when the done count
 * reaches that total. Each click passes the current done count to the listener given to
 * setListener, so that listener must be set before a click can report anything.
 */
package com.teltedor.measure.view.draw;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltedor.measure.R;

public class ConvertCountDialogFragment extends DialogFragment implements View.OnClickListener{
    private CountListener listener;
    private View dialogView;

    private TextView convertButton;
    private TextView notConvertButton;
    private ImageView closeButton;

    /**
     * Pieces finished so far. Only onPieceDone increments it and the close button overwrites it;
     * it is the number passed to both listener methods.
     */
    private int doneCount = 0;
    /**
     * Stays at -1 when no arguments were set, so counting up from 0 in onPieceDone does not meet
     * the equality check and the dialog stays open.
     */
    private int totalCount = -1;
    private String label = null;
    private boolean flag = false;

    /**
     * Stores the total under the "count" key, which onCreate reads back into totalCount.
     */
    public static ConvertCountDialogFragment newInstance(int totalCount) {
        Bundle args = new Bundle();
        args.putInt("count", totalCount);
        ConvertCountDialogFragment fragment = new ConvertCountDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    public void setListener(CountListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_not_convert:
                onNotConvertClick();
                break;
            case R.id.tv_convert:
                onConvertClick();
                break;
            case R.id.img_btn_close:
                onCloseClick();
                break;
            default:
                break;
        }
    }

    /**
     * Reports the batch as fully done: with a total of 5 and 2 pieces finished, the listener's
     * onNotConvert receives 5, not 2.
     */
    private void onCloseClick() {
        doneCount = totalCount;
        onNotConvertClick();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if(args!=null){
            totalCount = args.getInt("count");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);

        dialogView = getActivity().getLayoutInflater().inflate(R.layout.fragment_convert_wall, null);
        initViews();
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(dialogView);

        Dialog dialog = builder.create();
        // Cancelling and outside touches are off and the back key is swallowed below, so only a
        // dismiss call, such as the one in onPieceDone, closes the dialog.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        // wl is the window's own attribute object, so the bottom gravity set here is carried along
        // when setLayout pushes the attributes.
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.gravity = Gravity.BOTTOM;
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true consumes the back key's events, so the back key cannot close the
                // dialog.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });

        return dialog;
    }
    private void initViews() {
        convertButton = (TextView)dialogView.findViewById(R.id.tv_convert);
        notConvertButton = (TextView)dialogView.findViewById(R.id.tv_not_convert);
        closeButton = (ImageView)dialogView.findViewById(R.id.img_btn_close);

        convertButton.setOnClickListener(this);
        notConvertButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void onConvertClick(){
        if(listener!=null){
            listener.onConvert(doneCount);
        }
    }

    private void onNotConvertClick() {
        if (listener != null) {
            listener.onNotConvert(doneCount);
        }
    }

    /**
     * Call once per piece. With a total of 3, the third call dismisses the dialog, and later calls
     * only keep incrementing the counter.
     */
    public void onPieceDone(){
        doneCount++;
        if(doneCount==totalCount){
            this.dismiss();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // A dim amount of 0 leaves the screen behind the dialog undarkened. The width is set to
        // the full display width in pixels once the dialog window exists.
        lp.dimAmount = 0F;
        int widthPixels = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        lp.width = widthPixels;
        window.setAttributes(lp);
    }

    public interface CountListener{
        void onConvert(int makeCount);
        void onNotConvert(int makeCount);
    }


}
