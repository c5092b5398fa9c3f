/*
 * Lists cloud entries in a RecyclerView: onCreateViewHolder inflates cloud_list_item into a
 * CloudViewHolder, and onBindViewHolder fills in the name, the default-cloud marker and the icon
 * for the cloud at that position. Icons come from a bundled drawable, from the static bitmapCache,
 * or from a DownloadImageTask that stores its result in the cache for later binds. Each holder
 * remembers the position it was bound to and, when tapped, passes the matching cloud to the
 * OnCloudSelectedListener.
 */
package com.adobe.creativeapps.gathercorelibrary.fragments;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.adobe.creativeapps.gathercorelibrary.R;
import com.adobe.creativeapps.gathercorelibrary.activities.CloudPickerActivity;
import com.adobe.creativesdk.foundation.adobeinternal.cloud.AdobeCloud;
import com.adobe.creativesdk.foundation.adobeinternal.cloud.CloudManager;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;

//this adapter creates and binds the view holders of the clouds in the recycler view.
public class CloudListAdapter extends RecyclerView.Adapter {
    /**
     * Static and shared by every adapter instance, keyed by cloud.getGUID(); Hashtable synchronizes
     * access, and this class only ever adds entries, so a fetched icon is reused on later binds.
     */
    public static final Map<String, Bitmap> bitmapCache = new Hashtable<String, Bitmap>();
    private ArrayList<AdobeCloud> clouds;
    private LayoutInflater inflater;
    private OnCloudSelectedListener selectionListener;
    /**
     * Kept for the cast in bindCloudItem, which requires it to be a CloudPickerActivity whenever a
     * bound cloud equals the default one.
     */
    private Activity activity;

    public CloudListAdapter(Activity activity, ArrayList<AdobeCloud> clouds) {
        this.activity = activity;
        this.clouds = clouds;
        inflater = LayoutInflater.from(activity);
    }

    //inflates the view of a cloud item and returns it wrapped in a view holder

    public CloudViewHolder createCloudViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.cloud_list_item, parent, false);
        return new CloudViewHolder(itemView);
    }

    //sets the listener to be called when a cloud is selected from the list of clouds.
    public void setSelectionListener(OnCloudSelectedListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    //updates the contents of the holder, like the name and icon of the cloud and the default cloud marker.
    public void bindCloudItem(CloudViewHolder cloudHolder, int position) {
        AdobeCloud cloud = clouds.get(position);
        ImageView iconView = cloudHolder.getIconView();
        iconView.setTag(R.id.cloud_icon_image, cloud.getGUID());
        TextView nameView = cloudHolder.getNameView();
        ProgressBar loadingView = cloudHolder.getLoadingView();
        ImageView defaultSelectorView = cloudHolder.getDefaultSelectorView();
        // The marker is reset on every bind because holders are recycled; otherwise a reused row
        // could keep the marker of the cloud it showed before.
        defaultSelectorView.setVisibility(View.INVISIBLE);

        nameView.setText(cloud.getName());



        // The marker appears only when this cloud equals the one returned by CloudManager.getDefaultCloud() and the
        // activity's normalFlow flag is set.
        if (cloud.equals(CloudManager.getSharedInstance().getDefaultCloud())) {
            if(((CloudPickerActivity)activity).normalFlow)
                defaultSelectorView.setVisibility(View.VISIBLE);
        }
        iconView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        // Three cases follow. When the cloud has no logo URL, the bundled ic_cc_24 icon is shown. When it
        // has one and no bitmap is cached under cloud.getGUID(), a download is started. Otherwise the
        // cached bitmap is shown at once.
        if (cloud.getLogoURL() == null) {
            iconView.setVisibility(View.VISIBLE);
            iconView.setImageResource(R.drawable.ic_cc_24);
        } else if (bitmapCache.get(cloud.getGUID()) == null) {
            // The task receives cloud.getGUID() as its cache key, while the address it fetches from is
            // cloud.getLogoURL(), passed to execute.
            DownloadImageTask task = new DownloadImageTask(cloud.getGUID(), iconView, loadingView);
            if (cloud.getLogoURL() != null) {
                loadingView.setVisibility(View.VISIBLE);
                task.execute(new String[]{cloud.getLogoURL().toString()});
            } else {
                // With no cloud.getLogoURL() there is nothing to fetch, so the icon view is made visible
                // without a new image being set.
                iconView.setVisibility(View.VISIBLE);
            }
        } else {
            iconView.setVisibility(View.VISIBLE);
            Bitmap bitmap = bitmapCache.get(cloud.getGUID());
            iconView.setImageBitmap(bitmap);
        }
        // The position is stored so the holder's onClick can look the cloud up later.
        cloudHolder.setPosition(position);
    }

    @Override
    public int getItemCount() {
        return clouds.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindCloudItem((CloudViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createCloudViewHolder(parent, viewType);
    }

    //A listener to return the object to the actual caller whenever any cloud item is clicked
    public interface OnCloudSelectedListener {
        void onCloudSelected(AdobeCloud resource);
    }

    //A task that loads the icon image of a cloud from its url and shows it in the view holder of the cloud.

    class DownloadImageTask extends AsyncTask {
        ImageView imageView;
        /**
         * Holds the cache key given by bindCloudItem, which is cloud.getGUID(); the fetched address
         * arrives separately through execute.
         */
        String url;
        ProgressBar progressBar;

        public DownloadImageTask(String url, ImageView imageView, ProgressBar progressBar) {
            this.imageView = imageView;
            this.url = url;
            this.progressBar = progressBar;
        }

        //It would load the bitmap in background and returns the bitmap object.

        protected Bitmap downloadBitmap(String... urls) {
            String urldisplay = urls[0];
            Bitmap mIcon11 = null;
            try {
                // Any failure while opening or decoding, including a stream BitmapFactory cannot
                // decode, ends with null being returned; errors are logged and not rethrown.
                InputStream in = new URL(urldisplay).openStream();
                mIcon11 = BitmapFactory.decodeStream(in);
                in.close();
            } catch (Exception e) {
                Log.d("LogoFetchError", e.getMessage());
                e.printStackTrace();
            }
            return mIcon11;
        }

        // It would get the bitmap object from the background function and sets it to
        // the image view of the item.

        protected void showBitmap(Bitmap result) {
            // A null result leaves the progress bar visible and the icon hidden, and nothing is
            // cached, so the next bind of this cloud tries the download again.
            if (result != null) {
                if (url.equals(imageView.getTag(R.id.cloud_icon_image))) {
                    progressBar.setVisibility(View.GONE);
                    imageView.setVisibility(View.VISIBLE);
                    imageView.setImageBitmap(result);
                }

                bitmapCache.put(url, result);
            }
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // execute was given a String[] as its whole varargs array, so params is that String[]
            // and the cast holds; only its first element is read.
            return downloadBitmap((String[]) params);
        }

        @Override
        protected void onPostExecute(Object o) {
            showBitmap((Bitmap) o);
        }
    }

    //A View holder class holding the element of each view containing the image, name and progress bar

    public class CloudViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView iconView;
        private int position;
        private ProgressBar loadingView;
        private TextView nameView;
        private ImageView defaultSelectorView;

        public CloudViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            iconView = (ImageView) itemView.findViewById(R.id.cloud_icon_image);
            loadingView = (ProgressBar) itemView.findViewById(R.id.cloud_loading_image);
            nameView = (TextView) itemView.findViewById(R.id.cloud_name);
            defaultSelectorView = (ImageView)itemView.findViewById(R.id.Default_Cloud_selector);

        }

        public ImageView getIconView() {
            return iconView;
        }

        public void setPosition(int position) {

            this.position = position;
        }

        public ProgressBar getLoadingView() {
            return loadingView;
        }

        public TextView getNameView() {
            return nameView;
        }

        public int getBoundPosition() {
            return position;
        }

        public ImageView getDefaultSelectorView() {
            return defaultSelectorView;
        }

        //helps in notifying the selection listener of the class whenever any cloud gets selected.
        @Override
        public void onClick(View view) {
            int position = getBoundPosition();
            // The stored position is checked against the current list size so a stale position
            // after the list shrinks does not throw; a missing listener makes the tap a no-op.
            if (position < clouds.size() && selectionListener != null) {
                selectionListener.onCloudSelected(clouds.get(position));
            }
        }
    }

}
