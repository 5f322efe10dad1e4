/*
 * Drives a mark toolbar over a picture: a bar holding a length button and a text button, plus two
 * sliding input panels, one for a length and one for a text note. Pressing a button highlights it,
 * posts event 33 or 38 and collapses the bar. A panel opens only when event 34 or 39 arrives
 * through EventBus, prefilled from the event data. Commit checks the input, closes the panel,
 * re-expands the bar and posts the value as event 35 or 40; cancel posts 37 or TEXT_MARK_CANCEL.
 * Events arrive only between registerListeners and unregisterListeners, and setPicImage must be
 * called before events 36, 41 or 42 arrive.
 */
package com.teltedor.measure.view.draw;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.teltedor.measure.R;
import com.teltedor.measure.crypto.CollapseAnimator;
import com.teltedor.measure.util.EventBus;
import com.teltedor.measure.util.KeyboardUtil;

/**
 * 控制长度标注，输入长度，然后退出显示
 */

public class MarkController implements View.OnClickListener, EventBus.EventListener {

    private Context context;

    /**
     * lengthButton and textButton each hold an ImageView as child 0 and a TextView as child 1.
     * They share a parent view that is shown, hidden and animated as the button bar.
     */
    private LinearLayout textPanel,linePanel,lengthButton,textButton;
    private ImageView lineDeleteButton,lineCommitButton,textDeleteButton,textCommitButton,picImage;
    private EditText lineInput,textInput;
    /**
     * Created with the controller, so posted work runs on the looper of the thread that
     * constructed it.
     */
    private Handler handler = new Handler();

    public MarkController(LinearLayout lengthButton,LinearLayout textButton,LinearLayout textPanel, LinearLayout linePanel) {
        this.textPanel = textPanel;
        this.linePanel = linePanel;
        this.lengthButton = lengthButton;
        this.textButton = textButton;
        // This context is used for toasts. The keyboard calls cast the input fields' context to
        // Activity, so the panels must be inflated from an Activity.
        this.context = this.textPanel.getContext();
        bindViews();
    }

    private void bindViews(){
        textDeleteButton = (ImageView) textPanel.findViewById(R.id.img_pic_text_delete);
        textCommitButton = (ImageView) textPanel.findViewById(R.id.img_pic_text_commit);
        lineDeleteButton = (ImageView) linePanel.findViewById(R.id.img_pic_line_delete);
        lineCommitButton = (ImageView) linePanel.findViewById(R.id.img_pic_line_commit);
        textInput = (EditText) textPanel.findViewById(R.id.et_pic_text_input);
        lineInput = (EditText) linePanel.findViewById(R.id.et_pic_line_input);
        textDeleteButton.setOnClickListener(this);
        textCommitButton.setOnClickListener(this);
        lineCommitButton.setOnClickListener(this);
        lineDeleteButton.setOnClickListener(this);
        lengthButton.setOnClickListener(this);
        textButton.setOnClickListener(this);
        // Both panels start hidden until an event opens one.
        textPanel.setVisibility(View.GONE);
        linePanel.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_mark_length:
                startLengthMark();
                break;
            case R.id.ll_mark_text:
                startTextMark();
                break;
            case R.id.img_pic_line_delete:
                cancelLine();
                break;
            case R.id.img_pic_line_commit:
                commitLine();
                break;
            case R.id.img_pic_text_delete:
                cancelText();
                break;
            case R.id.img_pic_text_commit:
                commitText();
                break;
        }
    }

    private void cancelText(){
        KeyboardUtil.hideKeyboard((Activity)textInput.getContext());
        ((View) lengthButton.getParent()).setVisibility(View.VISIBLE);
        // Collapsing the panel and expanding the bar run as one animation set, so the two slide at
        // the same time.
        com.nineoldandroids.animation.Animator textPanelHandle = CollapseAnimator.collapse(this.textPanel);
        com.nineoldandroids.animation.Animator lengthPanel = CollapseAnimator.expand((View)lengthButton.getParent());
        CollapseAnimator.playTogether(textPanelHandle,lengthPanel);
        setLengthButtonActive(false);
        setTextButtonActive(false);
        EventBus.post(EventBus.TEXT_MARK_CANCEL);
    }

    private void commitText(){
        String text = textInput.getText().toString();
        if(TextUtils.isEmpty(text)){
            showToast("请输入说明");
        }else{
            KeyboardUtil.hideKeyboard((Activity)textInput.getContext());
            // The length panel is hidden too, so only the bar is left showing.
            setVisible(linePanel,false);
            ((View) lengthButton.getParent()).setVisibility(View.VISIBLE);
            com.nineoldandroids.animation.Animator textPanelHandle = CollapseAnimator.collapse(this.textPanel);
            com.nineoldandroids.animation.Animator lengthPanel = CollapseAnimator.expand((View)lengthButton.getParent());
            CollapseAnimator.playTogether(textPanelHandle,lengthPanel);
            setLengthButtonActive(false);
            setTextButtonActive(false);
            // The text is sent as typed, spaces included; only an empty field is refused.
            EventBus.post(40,new EventBus.TextCommitEvent(text));
        }
    }

    private void cancelLine(){
        KeyboardUtil.hideKeyboard((Activity)lineInput.getContext());
        setVisible(linePanel,false);
        ((View) lengthButton.getParent()).setVisibility(View.VISIBLE);
        com.nineoldandroids.animation.Animator linePanelHandle = CollapseAnimator.collapse(this.linePanel);
        com.nineoldandroids.animation.Animator lengthPanel = CollapseAnimator.expand((View)lengthButton.getParent());
        CollapseAnimator.playTogether(linePanelHandle,lengthPanel);
        setLengthButtonActive(false);
        setTextButtonActive(false);
        EventBus.post(37);
    }

    private void commitLine(){
        String lengthString = lineInput.getText().toString();
        if (TextUtils.isEmpty(lengthString)){
            showToast("请输入距离");
        }else{
            try {
                // Input with a decimal point, letters or a value beyond the long range throws and
                // is handled below. "0" or a negative number parses but is refused.
                long length = Long.parseLong(lengthString);
                if(length <= 0){
                    showToast("输入值不可以小于0");
                }else{
                    ((View) lengthButton.getParent()).setVisibility(View.VISIBLE);
                    KeyboardUtil.hideKeyboard((Activity)lineInput.getContext());
                    // The bar was set GONE when the panel opened, so it is made visible above
                    // before the expand animation runs.
                    com.nineoldandroids.animation.Animator linePanelHandle = CollapseAnimator.collapse(this.linePanel);
                    com.nineoldandroids.animation.Animator lengthPanel = CollapseAnimator.expand((View)lengthButton.getParent());
                    CollapseAnimator.playTogether(linePanelHandle,lengthPanel);
                    setLengthButtonActive(false);
                    setTextButtonActive(false);
                    EventBus.LengthEvent ce = new EventBus.LengthEvent();
                    // Carries the parsed whole number, for example 250 for the input "250".
                    ce.length = length;
                    EventBus.post(35,ce);
                }
            }catch (Exception e){
                // The field is cleared so that the next attempt starts empty, for example after
                // "12.5" was typed.
                showToast("输入数据有误,重新输入");
                lineInput.setText("");
            }
        }
    }

    private void showToast(String content){
        // Empty messages show nothing.
        if(!TextUtils.isEmpty(content)){
            Toast.makeText(context, content, Toast.LENGTH_SHORT).show();
        }
    }

    private void startLengthMark() {
        setLengthButtonActive(true);
        setTextButtonActive(false);
        EventBus.post(33);
        // Collapsing the bar makes room for the panel that event 34 or 39 later expands.
        CollapseAnimator.start(CollapseAnimator.collapse((View) lengthButton.getParent()));
    }

    private void startTextMark(){
        setLengthButtonActive(false);
        setTextButtonActive(true);
        EventBus.post(38);
        CollapseAnimator.start(CollapseAnimator.collapse((View) lengthButton.getParent()));
    }

    public void setLengthButtonActive(boolean active){
        // An active button switches to the pressed icon and the highlight colour; an inactive one
        // returns to the normal icon and white text.
        if (active){
            ((ImageView) lengthButton.getChildAt(0)).setImageResource(R.drawable.btn_mark_length_pre);
            ((TextView) lengthButton.getChildAt(1)).setTextColor(Color.parseColor("#03c77b"));
        }else{
            ((ImageView) lengthButton.getChildAt(0)).setImageResource(R.drawable.btn_mark_length);
            ((TextView) lengthButton.getChildAt(1)).setTextColor(Color.WHITE);
        }
    }

    public void setTextButtonActive(boolean active){
        if (active){
            ((ImageView) textButton.getChildAt(0)).setImageResource(R.drawable.btn_mark_text_pre);
            ((TextView) textButton.getChildAt(1)).setTextColor(Color.parseColor("#03c77b"));
        }else{
            ((ImageView) textButton.getChildAt(0)).setImageResource(R.drawable.btn_mark_text);
            ((TextView) textButton.getChildAt(1)).setTextColor(Color.WHITE);
        }
    }

    @Override
    public void onEvent(int type, EventBus.EventData data) {
        // Opens the length panel. When data is present it must be a TextEvent. A length of zero or
        // less leaves the field empty instead of showing "0".
        if (type == 34) {
            setVisible(linePanel,true);
            com.nineoldandroids.animation.Animator linePanelHandle = CollapseAnimator.expand(this.linePanel);
            CollapseAnimator.start(linePanelHandle);
            if (data != null){
                long conter = ((EventBus.TextEvent) data).length;
                if (conter > 0){
                    lineInput.setText(String.valueOf(conter));
                }else {
                    lineInput.setText("");
                }
            }
            ((View) lengthButton.getParent()).setVisibility(View.GONE);
        }else if (type == 36){
            setTextButtonActive(false);
            setLengthButtonActive(false);
            // picImage must already be set through setPicImage.
            picImage.setVisibility(View.VISIBLE);
            ((View) lengthButton.getParent()).setVisibility(View.VISIBLE);
            com.nineoldandroids.animation.Animator panelHandle;
            // A panel counts as open when it is visible and not translated. At most one panel is
            // collapsed, and the length panel is checked first.
            if (linePanel.getVisibility() == View.VISIBLE && linePanel.getTranslationY() == 0){
                panelHandle = CollapseAnimator.collapse(this.linePanel);
            }else if(this.textPanel.getVisibility() == View.VISIBLE && this.textPanel.getTranslationY() == 0){
                panelHandle = CollapseAnimator.collapse(this.textPanel);
            }else{
                panelHandle = null;
            }
            com.nineoldandroids.animation.Animator lengthPanel;
            // Toggles the bar: at translation 0 it is taken as expanded and collapsed, otherwise
            // it is expanded.
            if(((View) lengthButton.getParent()).getTranslationY() == 0 ){
                lengthPanel = CollapseAnimator.collapse((View) lengthButton.getParent());
            }else{
                lengthPanel = CollapseAnimator.expand((View) lengthButton.getParent());
            }
            // With no open panel, only the bar animation runs.
            if (panelHandle != null){
                CollapseAnimator.playTogether(panelHandle, lengthPanel);
            }else{
                CollapseAnimator.start(lengthPanel);
            }
        }else if (type == 39){
            // The length panel is hidden so that only one input panel shows.
            setVisible(this.textPanel,true);
            setVisible(this.linePanel,false);
            com.nineoldandroids.animation.Animator textPanelHandle = CollapseAnimator.expand(this.textPanel);
            CollapseAnimator.start(textPanelHandle);
            if (data != null){
                String conter = ((EventBus.TextInputEvent) data).text;
                if (!TextUtils.isEmpty(conter)){
                    textInput.setText(conter);
                }else {
                    textInput.setText("");
                }
            }
            ((View) lengthButton.getParent()).setVisibility(View.GONE);
        }else if (type == 17) {
            if (data != null) {
                // When present, data must be a StringEvent.
                final String value = ((EventBus.StringEvent) data).value;
                if (!TextUtils.isEmpty(value) && lineInput != null) {
                    // Cuts the value to its integer part, so "12.7" shows as "12" and the field
                    // stays parseable by commitLine. The text is set through the Handler, so it
                    // lands on that Handler's thread.
                    final String displayValue = String.valueOf((int)Float.parseFloat(value));
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            lineInput.setText(displayValue);
                        }
                    });
                }
            }
        }else if(type == 41){
            picImage.setVisibility(View.INVISIBLE);
        }else if(type == 42){
            picImage.setVisibility(View.VISIBLE);
        }else if(type == 43){
            if(data != null){
                boolean show = ((EventBus.PositionEvent)data).visible;
                int panel = ((EventBus.PositionEvent)data).panel;
                // Panel 3 is the text panel and panel 2 is the length panel; other numbers are
                // ignored.
                if(panel == 3){
                    this.textPanel.setVisibility(show ? View.VISIBLE : View.GONE);
                }else if(panel == 2){
                    this.linePanel.setVisibility(show ? View.VISIBLE : View.GONE);
                }
            }
        }
    }

    private void setVisible(View view,boolean visible){
        if(visible){
            view.setVisibility(View.VISIBLE);
        }else{
            view.setVisibility(View.GONE);
        }
    }

    public void registerListeners() {
        // Every type registered here is unregistered in unregisterListeners. The two lists must
        // stay in step, or the bus keeps a reference to this controller.
        EventBus.register(34, this);
        EventBus.register(36, this);
        EventBus.register(39, this);
        EventBus.register(17, this);
        EventBus.register(42,this);
        EventBus.register(41,this);
        EventBus.register(43,this);
    }

    public void unregisterListeners() {
        EventBus.unregister(34, this);
        EventBus.unregister(36, this);
        EventBus.unregister(39, this);
        EventBus.unregister(17, this);
        EventBus.unregister(42,this);
        EventBus.unregister(41,this);
        EventBus.unregister(43,this);
    }

    public void setPicImage(ImageView picImage) {
        this.picImage = picImage;
    }

}
