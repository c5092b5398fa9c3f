/*
 * Stand-in for the image editor's content packs list (the editor's tool UI is not part of this
 * project): only the types that the recipe tool names: h, the listener of a tap on an item (a_2,
 * its view holder), and SaveState, the list's scroll state.
 */
package com.adobe.creativesdk.aviary.panels;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public final class PacksListAdapter {
    private PacksListAdapter() {
    }

    public interface h {
        void a(RecyclerView.Adapter adapter, a_2 holder);
    }

    public static class a_2 extends RecyclerView.ViewHolder {
        public a_2(View itemView) {
            super(itemView);
        }
    }

    public static class SaveState implements Parcelable {
        final int position;

        SaveState(Parcel source) {
            position = source.readInt();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(position);
        }

        public static final Creator<SaveState> CREATOR = new Creator<SaveState>() {
            @Override
            public SaveState createFromParcel(Parcel in) {
                return new SaveState(in);
            }

            @Override
            public SaveState[] newArray(int size) {
                return new SaveState[size];
            }
        };
    }
}
