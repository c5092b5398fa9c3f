/*
 * Confirmation dialog for removing one library composite; setLibraryComposite must run before the
 * view is built, because onCreateView reads both the composite and the subscribed flag. The title
 * text and button labels are chosen from three cases: unsubscribe, leave a shared library, or
 * delete. The negative button only dismisses. The positive button marks LibraryEditController as
 * in progress and modified, opens a delete session for the composite's id and starts it, then
 * dismisses. When the session completes, it dispatches ACTION_LIBRARY_COMP_EDIT_COMPLTED on
 * AssetViewCommandBus with the id under "LIBRARY_COMP_ID".
 */
package com.adobe.creativesdk.foundation.internal.storage.controllers.libraryedit;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.adobe.creativesdk.foundation.internal.storage.controllers.commands.AdobeAssetViewBrowserCommandName;
import com.adobe.creativesdk.foundation.internal.storage.controllers.AssetViewCommandBus;
import com.adobe.creativesdk.foundation.resources.R;
import com.adobe.creativesdk.foundation.storage.AdobeCollaborationType;
import com.adobe.creativesdk.foundation.storage.AdobeLibraryComposite;

public class LibraryEditConfirmDialog extends DialogFragment {

    private TextView titleText;
    private View negativeButton;
    private View positiveButton;
    /**
     * Copied from the composite when setLibraryComposite runs, so later changes to its
     * subscription state do not change the dialog's wording or operation.
     */
    private boolean subscribed;
    private AdobeLibraryComposite libraryComposite;

    public void setLibraryComposite(AdobeLibraryComposite libraryComposite) {
        this.libraryComposite =  libraryComposite;
        subscribed = this.libraryComposite.isSubscribed();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Removes the window's own title bar; the inflated layout carries its own title text view
        // instead.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.adobe_alert_dialog_view, container);

        // The button views are later cast to TextView to set their labels, so the layout must
        // supply TextView subclasses for both.
        titleText = ((TextView) view.findViewById(R.id.adobe_csdk_alert_dialog_box_title_text));
        positiveButton = view.findViewById(R.id.adobe_csdk_alert_dialog_box_positive_button);
        negativeButton =  view.findViewById(R.id.adobe_csdk_alert_dialog_box_negative_button);

        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Subscribed composites get the unsubscribe wording, and their positive button runs the
        // public-library delete operation rather than the ordinary one.
        if (subscribed) {
            titleText.setText(getResources().getString(R.string.adobe_csdk_asset_view_edit_unsuscribe_dialog_message));
            ((TextView) negativeButton).setText(getResources().getString(R.string.adobe_csdk_unsuscribe_confirm_dialog_negative_button));
            ((TextView) positiveButton).setText(getResources().getString(R.string.adobe_csdk_unsuscribe_confirm_dialog_positive_button));

            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The controller flags are set before the session is created, so both are
                    // already true when the operation starts.
                    LibraryEditController.setInProgress(true);
                    LibraryEditController.setLibraryModified(true);
                    // The fragment manager is read here, before dismiss() below detaches this
                    // fragment.
                    FragmentManager fragmentManager = getFragmentManager();
                    // The callback captures libraryComposite, so the id it dispatches is the one
                    // for the composite this dialog was set up with.
                    LibraryEditOperation libraryEditOperation = LibraryEditController.createSession(libraryComposite.getCompositeId(), fragmentManager, AdobeDesignLibraryEditOperation.ADOBE_PUBLIC_LIBRARY_COMP_EDIT_OPERATION_DELETE, new LibraryEditCallback() {
                        @Override
                        public void onComplete() {
                            Bundle userData = new Bundle();
                            userData.putString("LIBRARY_COMP_ID", libraryComposite.getCompositeId());
                            AssetViewCommandBus.getInstance().dispatch(AdobeAssetViewBrowserCommandName.ACTION_LIBRARY_COMP_EDIT_COMPLTED, userData);
                        }
                    });
                    libraryEditOperation.start();
                    dismiss();
                };
            });
        }
        else {
            ((TextView) negativeButton).setText(getResources().getString(R.string.adobe_csdk_asset_view_edit_delete_dialog_negative_button));


            AdobeCollaborationType collaborationType = libraryComposite.getCollaborationType();
            // A composite counts as shared if isShared() is true or its collaboration type is
            // shared-with-user; either case shows "leave" wording in place of "delete", but the
            // operation below is the same.
            if (libraryComposite.isShared() || collaborationType.equals(AdobeCollaborationType.ADOBE_COLLABORATION_TYPE_SHAREDWITHUSER)) {
                ((TextView) positiveButton).setText(getResources().getString(R.string.adobe_csdk_leave_library_confirm_dialog_positive_button));
                titleText.setText(getResources().getString(R.string.adobe_csdk_leave_library_confirm_dialog_message));
            }
            else {
                ((TextView) positiveButton).setText(getResources().getString(R.string.adobe_csdk_asset_view_edit_delete_dialog_positive_button));
                titleText.setText(getResources().getString(R.string.adobe_csdk_asset_view_library_composite_edit_delete_dialog_message));
            }

            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LibraryEditController.setInProgress(true);
                    LibraryEditController.setLibraryModified(true);

                    FragmentManager fragmentManager = getFragmentManager();
                    // Both non-subscribed cases, leave and delete, run
                    // ADOBE_LIBRARY_COMP_EDIT_OPERATION_DELETE.
                    LibraryEditOperation libraryEditOperation = LibraryEditController.createSession(libraryComposite.getCompositeId(), fragmentManager, AdobeDesignLibraryEditOperation.ADOBE_LIBRARY_COMP_EDIT_OPERATION_DELETE, new LibraryEditCallback() {
                        @Override
                        public void onComplete() {
                            Bundle userData = new Bundle();
                            userData.putString("LIBRARY_COMP_ID", libraryComposite.getCompositeId());
                            AssetViewCommandBus.getInstance().dispatch(AdobeAssetViewBrowserCommandName.ACTION_LIBRARY_COMP_EDIT_COMPLTED, userData);
                        }
                    });
                    libraryEditOperation.start();
                    dismiss();
                }
            });
        }

        return view;
    }
}
