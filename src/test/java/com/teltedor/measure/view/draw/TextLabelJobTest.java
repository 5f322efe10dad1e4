/*
 * Walks one text label through its whole life on the sketch. Dragging the weak-box tool onto the
 * canvas opens the text dialog, and committing it creates the label. The label is then selected,
 * its callout end dragged, the drag undone and redone, its text changed by double tap and the
 * label removed by long press and confirm. commitText serves both the create and the edit step: it
 * fills the edittextfragment dialog, presses commit and runs pending work.
 */
package com.teltedor.measure.view.draw;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.app.Dialog;
import android.widget.EditText;

import com.teltedor.measure.R;
import com.teltedor.measure.model.TextModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 工作 13: 文字标注的添加、拖动、双击改字、长按删除 */
@RunWith(RobolectricTestRunner.class)
public class TextLabelJobTest {

    @Test
    public void addMoveEditDeleteLabel() {
        SketchScreen s = SketchScreen.open(SketchScreen.sampleHouse("13"));
        s.drag(R.id.tv_weak_box, 200, 150);
        commitText(s, "鞋柜");
        // Exactly one label exists, holding the typed text.
        assertEquals(1, s.model().getTexts().size());
        TextModel label = s.model().getTexts().get(0);
        assertEquals("鞋柜", label.textString);

        // 放下工具后的第一次点按只清除工具状态; 再点一次选中标注, 拖动它的引线端
        s.tap(200, 150);
        s.tap(200, 150);
        // pan takes screen coordinates, so both model points go through screen first; the callout
        // end must follow to 250, 200 within 1.
        s.pan(s.screen(200, 150), s.screen(250, 200));
        assertEquals(250f, label.calloutPoint.x, 1f);
        assertEquals(200f, label.calloutPoint.y, 1f);
        // 拖动也是一步: 撤销把标注放回原处, 再恢复
        s.click(R.id.iv_sketch_repeal);
        assertEquals(150f, s.model().getTexts().get(0).calloutPoint.y, 1f);
        s.click(R.id.iv_sketch_retreat);
        // The label is fetched again after redo instead of reusing the old reference.
        label = s.model().getTexts().get(0);
        assertEquals(200f, label.calloutPoint.y, 1f);

        // The double tap lands on the label's current callout point and reopens the text dialog
        // for editing.
        s.doubleTap(label.calloutPoint.x, label.calloutPoint.y);
        commitText(s, "衣柜");
        assertEquals("衣柜", s.model().getTexts().get(0).textString);

        // A long press asks for confirmation in the deleteFragment dialog; its positive button
        // removes the label.
        s.longPress(label.calloutPoint.x, label.calloutPoint.y);
        ((AlertDialog) s.dialog("deleteFragment")).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        SketchScreen.idle();
        assertEquals(0, s.model().getTexts().size());
        s.close();
    }

    private static void commitText(SketchScreen s, String text) {
        // The dialog is found by its fragment tag, and the text is set on the field directly.
        Dialog d = s.dialog("edittextfragment");
        ((EditText) d.findViewById(R.id.edit_textmodel)).setText(text);
        d.findViewById(R.id.commit_textmodel).performClick();
        SketchScreen.idle();
    }
}
