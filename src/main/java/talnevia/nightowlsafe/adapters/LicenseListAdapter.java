/*
 * Lists licenses in a RecyclerView, one view_license row each. Every holder shows a license's name
 * and text. Taps pass the bound License to the LicenseClickListener, so the receiver can use
 * fields such as detail that the row does not display. The license list is final and has no
 * setter, so the rows always come from the list given to the constructor.
 */
package talnevia.nightowlsafe.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talnevia.nowlsafe.R;

import java.util.List;

public class LicenseListAdapter extends RecyclerView.Adapter
{
    public interface LicenseClickListener {
        void onLicenseClick(License license);
    }
    
    private final LayoutInflater inflater;
    private final List<License> licenses;
    private LicenseClickListener listener;
    
    public LicenseListAdapter(LayoutInflater inflater, List<License> licenses, LicenseClickListener listener) {
        this.inflater = inflater;
        this.licenses = licenses;
        this.listener = listener;
    }
    
    @Override
    public int getItemCount() {
        return this.licenses.size();
    }
    
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        return this.createLicenseViewHolder(parent, viewType);
    }
    
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        this.bindLicenseViewHolder((ViewHolder)holder, position);
    }
    
    public void bindLicenseViewHolder(final ViewHolder holder, final int position) {
        holder.bind(this.licenses.get(position));
    }
    
    public ViewHolder createLicenseViewHolder(final ViewGroup parent, final int viewType) {
        // viewType is ignored: every row inflates view_license.
        return new ViewHolder(this.inflater.inflate(R.layout.view_license, parent, false), this.listener);
    }
    
    /**
     * Holds name, text and detail. The row shows only name and text; detail reaches callers
     * through the click callback and getDetail.
     */
    public static class License
    {
        String name;
        String text;
        String detail;
        
        public License(String name, String text, String detail) {
            this.name = name;
            this.text = text;
            this.detail = detail;
        }

        public String getText() {
            return text;
        }

        public String getDetail() {
            return detail;
        }
    }
    
    static class ViewHolder extends RecyclerView.ViewHolder
    {
        private LicenseClickListener listener;
        private License license;

        @BindView(R.id.license_name) AppCompatTextView mNameTextView;
        @BindView(R.id.license) AppCompatTextView mLicenseTextView;
        
        ViewHolder(final View view, final LicenseClickListener listener) {
            super(view);
            ButterKnife.bind(this, view);
            this.listener = listener;
        }
        
        /**
         * Keeps the license so a later tap reports the one currently shown in this recycled row.
         */
        private void bind(final License license) {
            this.license = license;
            mNameTextView.setText(license.name);
            mLicenseTextView.setText(license.text);
        }
        
        @OnClick(R.id.license_layout)
        void onLicenseClick() {
            // A null listener makes taps do nothing.
            if (this.listener != null) {
                this.listener.onLicenseClick(this.license);
            }
        }
    }
}
