/*
 * Shows a list of labelled choices as a routed controller screen and reports the user's pick
 * through a callback. The constructor stores the labels, a parallel array of disabled flags, the
 * question slot and the request key. initViews keeps only the enabled labels, pairs each with its
 * position in the original array and hands them to the inner adapter. A tap looks up that pair and
 * passes the original index, the slot's index and the request key to the callback, then pops this
 * controller from the router.
 */
package talnevia.nightowlsafe.controllers.dialogs;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Keep;

import butterknife.BindView;
import butterknife.OnItemClick;

import com.talnevia.nowlsafe.R;

import java.util.ArrayList;
import java.util.List;

import talnevia.nightowlsafe.activities.base.RoutedActivityBase;
import talnevia.nightowlsafe.controllers.base.BaseController;
import talnevia.nightowlsafe.controllers.selection.DualResultCallback;
import talnevia.nightowlsafe.models.provisioning.QuestionSlot;

public class SimpleListSelectorDialogController <TActivity extends RoutedActivityBase> extends BaseController<TActivity> {

    private QuestionSlot slot;
    private String [] labels;
    private boolean [] disabled;
    /**
     * Holds enabled choices only, in label order; rebuilt on each initViews call.
     */
    private List<ListOption> options = new ArrayList<>();
    private DualResultCallback<Integer, Integer> callback;
    private String requestKey;

    @BindView(R.id.pick_pop_up_list) ListView lstOptions;
    private OptionsAdapter adapter;

    /**
     * Pairs a shown label with its index in the full labels array, since list positions shift once
     * disabled entries are dropped.
     */
    private class ListOption{
        public int index;
        public String label;

        public ListOption (int index, String label){
            this.index=index;
            this.label=label;
        }
    }

    /**
     * Reads the outer options list directly, so it reflects changes only after
     * notifyDataSetChanged.
     */
    private class OptionsAdapter extends BaseAdapter {

        public OptionsAdapter() {
            super();
        }

        public SimpleListSelectorDialogController<TActivity>.ListOption getOption(int position) {
            return options.get(position);
        }

        @Override
        public int getCount() {
            return options.size();
        }

        @Override
        public Object getItem(int position) {
            return getOption(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            String item = getOption(position).label;
            View view = convertView;
            // Reuses a recycled row when the list passes one and inflates only when none exists.
            if (view == null) {
                view = LayoutInflater.from(activity).inflate(R.layout.string_index_list_item, parent, false);
            }

            TextView label = view.findViewById(R.id.item_label);
            label.setTextColor(androidx.core.content.ContextCompat.getColor(activity,R.color.text_white));
            label.setText(item);
            return view;
        }
    }

    @Keep
    public SimpleListSelectorDialogController() {
    }

    @Keep
    public SimpleListSelectorDialogController(String title, String [] labels, boolean [] disabled, QuestionSlot slot, DualResultCallback<Integer, Integer> callback, String requestKey, Class<TActivity> activityClass, Boolean enabled) {
        this();

        this.activityClass = activityClass;
        this.layoutId = R.layout.string_index_pop_up_view;
        this.title = title;
        this.labels = labels;
        this.disabled = disabled;
        this.slot = slot;
        this.callback = callback;
        this.requestKey = requestKey;
        this.enabled = enabled;
    }

    @Override
    protected void hideKeyboard(View v){}

    @Override
    public void initViews(View parentView){
        super.initViews(parentView);

        adapter = new OptionsAdapter();
        lstOptions.setAdapter(adapter);

        // Clearing first stops entries from doubling if the views are initialised again. Example:
        // labels A, B, C with disabled false, true, false give options (0, A) and (2, C).
        options.clear();
        // only options that are not disabled are listed
        for(int i=0;i<labels.length;i++){
            if (!disabled[i]) options.add(new ListOption(i,labels[i]));
        }

        androidx.appcompat.app.ActionBar actionBar = activity.getSupportActionBar();

        if (actionBar!=null) {actionBar.setDisplayHomeAsUpEnabled(true);}
        adapter.notifyDataSetChanged();
    }

    @OnItemClick(R.id.pick_pop_up_list)
    void lstAvailableDevicesOnItemClick(AdapterView<?> parent, View view, int position, long id){
        // Guards against the list reporting no valid row.
        if (position == AdapterView.INVALID_POSITION) {
            return;
        }
        ListOption pick = options.get(position);

        // Reports the index in the full labels array, not the row position: with options (0, A)
        // and (2, C), tapping row 1 sends 2.
        callback.onResult(pick.index,QuestionSlot.getIndex(slot),requestKey);
        getRouter().popController(this);
    }
}
