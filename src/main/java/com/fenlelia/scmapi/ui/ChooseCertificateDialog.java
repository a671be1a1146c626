/*
 * Implements the certificate picker with a dialog fragment and a string list adapter. The fragment
 * builds its dialog from the choose_certificate layout and looks up the certificate list view in
 * it, and the adapter extends ArrayAdapter of strings to supply one row view per position.
 */
package com.fenlelia.scmapi.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;

import mc.gouv.mconnect.R;

public class ChooseCertificateDialog implements ChooseCertificate {
    public static class ChooseCertificateDialogFragment extends DialogFragment {

        @Override
        public final void onCancel(DialogInterface dialog) {
            throw null;
        }

        @Override
        public final Dialog onCreateDialog(Bundle savedInstanceState) {
            // The layout is inflated with no parent, so its root gets no layout parameters from a
            // container; the list view is then looked up inside that root.
            ListView certificateListView = (ListView) requireActivity().getLayoutInflater()
                    .inflate(R.layout.choose_certificate, null)
                    .findViewById(R.id.certificate_list_wiew);
            throw null;
        }
    }

    public static class ChooseCertificateAdapter extends ArrayAdapter<String> {

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            throw null;
        }

        protected ChooseCertificateAdapter() {
            super(null, 0);
        }
    }
}
