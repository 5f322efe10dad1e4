/*
 * A bottom-anchored popup offering three choices: system picture, camera, or cancel. Each click
 * calls the matching method on the optional listener and then dismisses the popup. Showing it dims
 * the host activity window to alpha 0.5, and every dismissal restores alpha 1 through the dismiss
 * listener. The context must be an Activity, because setWindowAlpha casts it.
 */
package com.teltedor.measure.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.teltedor.measure.R;

/**
 * 添加图片的弹出
 */
public class ImagePickPopup {

    private PopupWindow popupWindow;
    private Context context;
    private ImagePickListener listener;

    public interface ImagePickListener {
        void onSystemPic();
        void onCamera();
        void onCancel();
    }

    /**
     * The constructor is private, so instances come only from create, which builds the whole view
     * at once.
     */
    private ImagePickPopup(Context ctx) {
        this.context = ctx;
        initView();
    }

    public static ImagePickPopup create(Context ctx) {
        return new ImagePickPopup(ctx);
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with a null root drops the layout's root params, and the PopupWindow then sets
        // its size to full width and content height.
        View view = inflater.inflate(R.layout.phone_type, null);

        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        TextView systemPic = (TextView) view.findViewById(R.id.system_pic);
        TextView camera = (TextView) view.findViewById(R.id.camera);
        TextView cancel = (TextView) view.findViewById(R.id.cancel);

        // Being focusable and having a non-null background together let an outside touch or the
        // back key dismiss the popup.
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
        // Every dismissal path, whether a button, an outside touch or back, goes through here, so
        // the window alpha always returns to 1.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(1f);
            }
        });

        systemPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is optional and is read at click time, so it may be set after
                // create. The popup is dismissed either way.
                if (listener != null) {
                    listener.onSystemPic();
                }

                popupWindow.dismiss();
            }
        });

        camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCamera();
                }

                popupWindow.dismiss();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCancel();
                }

                popupWindow.dismiss();
            }
        });
    }

    /**
     * The window is dimmed before showing. v only supplies the window to attach to, and the popup
     * always sits at the bottom.
     */
    public void show(View v) {
        setWindowAlpha(0.5f);
        popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
    }


    public void setListener(ImagePickListener listener) {
        this.listener = listener;
    }

    /**
     * 设置添加屏幕的背景透明度
     *
     * @param bg_alpha
     */
    public void setWindowAlpha(float bg_alpha) {
        // This throws ClassCastException if the context given to create is not an Activity. It
        // changes the whole window's alpha, so the entire activity fades.
        WindowManager.LayoutParams lp = ((Activity)context).getWindow().getAttributes();
        lp.alpha = bg_alpha;
        ((Activity)context).getWindow().setAttributes(lp);
        ((Activity)context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }


}
