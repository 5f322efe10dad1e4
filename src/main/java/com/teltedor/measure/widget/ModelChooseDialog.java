/*
 * Shows a centered, cancelable list of model names in a framework DialogFragment and reports the
 * tapped row's position to ModelSelectListener before dismissing. The names come from the
 * "modelNames" serializable argument set by newInstance(ArrayList). onCreate reads them, so they
 * exist before onCreateDialog builds the list with ModelAdapter. The window width is set to 44% of
 * the display width.
 */
package com.teltedor.measure.widget;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.teltedor.measure.R;
import com.teltedor.measure.view.quotation.adapter.GenericListAdapter;

import java.util.ArrayList;

public class ModelChooseDialog extends DialogFragment {

    private View layoutView;

    private ListView listView;

    /**
     * Raw list of names; each element is cast to String when its row is drawn.
     */
    private ArrayList modelNames;

    private ModelSelectListener listener;


    /**
     * Creates the dialog without arguments, so modelNames stays null and the list gets no adapter
     * and shows empty.
     */
    public static ModelChooseDialog newInstance() {
        return new ModelChooseDialog();
    }

    public static ModelChooseDialog newInstance(ArrayList modelNames) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("modelNames", modelNames);
        ModelChooseDialog fragment = new ModelChooseDialog();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (null != bundle) {
            modelNames = (ArrayList) bundle.getSerializable("modelNames");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        buildContent();
        Dialog dialog = new Dialog(getActivity(), R.style.CenterDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layoutView);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setBackgroundDrawableResource(R.drawable.bg_model_selected);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.CENTER;
        // For example, a display 1080 pixels wide gives 1080 * 0.44 = 475.2, truncated to 475
        // pixels.
        lp.width = (int) (display.getWidth() * 0.44);
        dialogWindow.setAttributes(lp);
        return dialog;
    }

    private void buildContent() {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        layoutView = inflater.inflate(R.layout.layout_choose_model, null);
        listView = (ListView) layoutView.findViewById(R.id.lv_list);
        ModelAdapter modelAdapter = new ModelAdapter(modelNames);
        if (modelNames != null) {
            listView.setAdapter(modelAdapter);
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Without a listener, a tap neither reports nor dismisses, and the dialog closes
                // only by a back press or an outside tap.
                if (listener != null) {
                    listener.onModelSelected(position);
                    dismiss();
                }
            }
        });
    }

    /**
     * Stores the list in the inherited items field. getView reads modelNames, which is the same
     * list that buildContent passes in.
     */
    class ModelAdapter extends GenericListAdapter {

        public ModelAdapter(ArrayList data) {
            super();
            items = data;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses recycled row views and only rebinds the text, so each item_model_list row
            // must contain a tv_model TextView.
            if (convertView == null) {
                convertView = View.inflate(getActivity(), R.layout.item_model_list, null);
            }
            TextView textView = (TextView) convertView.findViewById(R.id.tv_model);
            textView.setText((String) modelNames.get(position));
            return convertView;
        }
    }

    public void setListener(ModelSelectListener listener) {
        this.listener = listener;
    }

    public interface ModelSelectListener {

        void onModelSelected(int position);

        void onCancel();
    }
}
