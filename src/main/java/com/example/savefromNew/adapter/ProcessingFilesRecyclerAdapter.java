/*
 * Binds download-queue entries to rows that show a title, a format label, a status line and a
 * kebab menu, and reports the row's menu choices through the two listeners passed in. Each bind
 * first shows a type icon chosen from the item's name. It then starts a background thread that
 * grabs a video frame from the item's URL and swaps it in on the UI thread. Canceled items get a
 * restart/delete menu and other items a delete-only menu; either menu opens from the menu icon or
 * a long press. The caller owns the list, which changeDownloadQueue replaces whole before
 * redrawing every row.
 */
package com.example.savefromNew.adapter;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.example.savefromNew.R;
import com.example.savefromNew.interfaceHelper.OnFileInQueueDeletedListener;
import com.example.savefromNew.interfaceHelper.OnFileInQueueRestartedListener;
import com.example.savefromNew.model.DownloadObject;
import com.example.savefromNew.viewHolder.ProcessingFilesViewHolder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class ProcessingFilesRecyclerAdapter extends RecyclerView.Adapter<ProcessingFilesViewHolder> {
    /**
     * Held by reference, not copied; the positions handed to the listeners index into this list.
     */
    private ArrayList<DownloadObject> mAlDownloadQueue;
    /**
     * Serves as Glide's lifecycle owner, as the source of resources, and as the context for popups
     * and the frame thread; while it is detached its context is null and the menus do nothing.
     */
    private Fragment mFragment;
    private OnFileInQueueDeletedListener onFileInQueueDeletedListener;
    private OnFileInQueueRestartedListener onFileInQueueRestartedListener;

    public ProcessingFilesRecyclerAdapter(ArrayList<DownloadObject> alDownloadQueue, Fragment fragment,
                                          OnFileInQueueDeletedListener onFileInQueueDeletedListener,
                                          OnFileInQueueRestartedListener onFileInQueueRestartedListener) {
        this.mAlDownloadQueue = alDownloadQueue;
        this.mFragment = fragment;
        this.onFileInQueueDeletedListener = onFileInQueueDeletedListener;
        this.onFileInQueueRestartedListener = onFileInQueueRestartedListener;
    }

    @NonNull
    @Override
    public ProcessingFilesViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_item_download_queue, parent, false);
        return new ProcessingFilesViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ProcessingFilesViewHolder holder, final int position) {
        // A null entry returns before any view is touched, so the recycled row keeps whatever it
        // showed for its previous item.
        if (mAlDownloadQueue.get(position) == null) {
            //means that object is not correct
            return;
        }

        // The type icon is set before loadImage runs, so the row shows a format icon while the
        // frame is fetched. loadImage tags the view with this URL, which lets a late frame for an
        // earlier item be dropped.
        holder.getTvTitle().setText(mAlDownloadQueue.get(position).getTitle());

        //set a type icon that matches the file format
        Glide.with(mFragment).load(getTypeIcon(mAlDownloadQueue.get(position))).into(holder.getIvTypeIcon());

        //load a preview frame onto the place of the type icon
        loadImage(mAlDownloadQueue.get(position).getUrl(), holder.getIvTypeIcon());

        //get mime type
        holder.getTvFormat().setText(getMimeType(mAlDownloadQueue.get(position)));

        //make specific properties for canceled or queue items
        if (mAlDownloadQueue.get(position).isCanceled()) {
            // Both branches set the text, the color and both listeners, so a recycled row never
            // keeps the previous item's status or menu.
            holder.getTvStatus().setText(mFragment.getResources().getString(R.string.canceled));
            holder.getTvStatus().setTextColor(mFragment.getResources().getColor(R.color.download_queue_status_canceled));

            holder.getIvMenu().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showCanceledObjectMenu(v, position);
                }
            });

            holder.getViewAreaClickItem().setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    showCanceledObjectMenu(v, position);
                    // Returning true consumes the long press.
                    return true;
                }
            });
        } else {
            holder.getTvStatus().setText(mFragment.getResources().getString(R.string.waiting_in_queue));
            holder.getTvStatus().setTextColor(mFragment.getResources().getColor(R.color.download_queue_status_waiting));

            holder.getIvMenu().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showInQueueMenu(v, position);
                }
            });

            holder.getViewAreaClickItem().setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    showInQueueMenu(v, position);
                    return true;
                }
            });
        }

        // Visibility is set in both branches because rows are reused.
        if (mAlDownloadQueue.get(position).isNoAudio()) {
            //show no audio image
            holder.getIvNoSound().setVisibility(View.VISIBLE);
        } else {
            holder.getIvNoSound().setVisibility(View.GONE);
        }

    }

    /**
     * The item is looked up when the menu is clicked, using the position captured at bind time.
     */
    private void showInQueueMenu(View view, int position) {
        // With no context, for example after the fragment detaches, no menu appears.
        if (mFragment.getContext() != null) {
            //create the popup menu
            PopupMenu popupMenu = new PopupMenu(mFragment.getContext(), view);

            //set menu click listener
            popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    // Other ids return false, so the menu treats them as unhandled.
                    if (item.getItemId() != R.id.action_delete) {
                        return false;
                    }

                    onFileInQueueDeletedListener.onFileInQueueDeleted(mAlDownloadQueue.get(position));
                    return true;
                }
            });

            //inflate the menu
            popupMenu.getMenuInflater().inflate(R.menu.waiting_in_queue_file_kebab_menu, popupMenu.getMenu());

            //popup helps to show the menu
            popupMenu.show();
        }
    }

    /**
     * In this menu, restart hands both the item and its position to the restart listener, while
     * delete hands over only the item.
     */
    private void showCanceledObjectMenu(View view, int position) {
        if (mFragment.getContext() != null) {
            //create the popup menu
            PopupMenu popupMenu = new PopupMenu(mFragment.getContext(), view);

            //set menu click listener
            popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    int itemId = item.getItemId();
                    // Each handled id first checks for an empty list, so a click on an emptied
                    // list is consumed without calling any listener.
                    if (itemId == R.id.action_restart) {

                        //check if we have downloadObject
                        if (mAlDownloadQueue.isEmpty()) {
                            return true;
                        }

                        onFileInQueueRestartedListener.onFileInQueueRestarted(mAlDownloadQueue.get(position), position);

                    } else if (itemId == R.id.action_delete) {

                        //check if we have downloadObject
                        if (mAlDownloadQueue.isEmpty()) {
                            return true;
                        }

                        onFileInQueueDeletedListener.onFileInQueueDeleted(mAlDownloadQueue.get(position));
                    } else {
                        // Unknown ids are reported as unhandled.
                        return false;
                    }

                    return true;
                }
            });

            //inflate the menu
            popupMenu.getMenuInflater().inflate(R.menu.canceled_file_kebab_menu, popupMenu.getMenu());

            //popup helps to show the menu
            popupMenu.show();
        }
    }

    /**
     * Fetches one frame from the media at url off the main thread and shows it centre-cropped in
     * imageView.
     */
    private void loadImage(String url, ImageView imageView) {
        //helps to load
        class CreateBitmapThread extends Thread {
            @Override
            public void run() {
                try {

                    // Checked first so no frame is fetched for a fragment that is no longer
                    // attached.
                    if (mFragment.getActivity() == null || mFragment.getContext() == null) {
                        return;
                    }

                    MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                    mediaMetadataRetriever.setDataSource(url, new HashMap<>());
                    // The time is in microseconds, so this asks for the sync frame nearest to 10
                    // seconds into the media.
                    Bitmap bitmap = mediaMetadataRetriever.getFrameAtTime(10000000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                    // Frees the retriever's native resources once the frame is held.
                    mediaMetadataRetriever.release();

                    //back to the UI thread, unless the row was bound to another item meanwhile
                    mFragment.getActivity().runOnUiThread(() -> {
                        // Rows are recycled, so a view rebound in the meantime carries another URL
                        // in its tag and this frame is dropped. For example, a row bound to A and
                        // then to B finds tag B when A's frame arrives, and ignores it.
                        if (!url.equals(imageView.getTag(R.id.image_view_type_icon))) return;
                        Glide.with(mFragment.getContext())
                                .load(bitmap)
                                .centerCrop()
                                .into(imageView);
                    });

                } catch (RuntimeException | IOException e) {
                    // If the source can't be read or no frame can be grabbed, the type icon stays
                    // in place.
                    e.printStackTrace();
                }

            }
        }
        // The tag is set before the thread starts, so the check on delivery compares against the
        // most recent bind.
        imageView.setTag(R.id.image_view_type_icon, url);
        new CreateBitmapThread().start();
    }

    @Override
    public int getItemCount() {
        return mAlDownloadQueue.size();
    }

    //change current list
    public void changeDownloadQueue(ArrayList<DownloadObject> newAlDownloadQueue) {
        // The new list itself is kept, so later changes made by the caller show on the next bind.
        mAlDownloadQueue = newAlDownloadQueue;
        // Redraws every row, because no per-item difference is worked out.
        notifyDataSetChanged();
    }

    /**
     * Maps the item's name to an icon. For example, "MP3" gives the audio icon, while WEBM, 3GP
     * and unknown names all get the video icon. A switch on a String throws NullPointerException
     * if the name is null.
     */
    private int getTypeIcon(DownloadObject downloadObject) {
        switch (downloadObject.getName()) {
            case "MP4":
                return R.drawable.ic_noun_video_folder_1;
            case "MP3":
                return R.drawable.ic_noun_audio_folder_1;
            case "WEBM":
                return R.drawable.ic_noun_video_folder_1;
            case "3GP":
                return R.drawable.ic_noun_video_folder_1;
            case "JPG":
                return R.drawable.ic_noun_image_folder_1;
            default:
                return R.drawable.ic_noun_video_folder_1;
        }
    }

    /**
     * Gives the format label text. For example, "WEBM" gives "video/webm", and an unknown name
     * gives an empty label.
     */
    private String getMimeType(DownloadObject downloadObject) {
        switch (downloadObject.getName()) {
            case "MP4":
                return "video/mp4";
            case "MP3":
                return "audio/mpeg";
            case "WEBM":
                return "video/webm";
            case "3GP":
                return "video/3gp";
            case "JPG":
                return "document/jpg";
            default:
                return "";
        }
    }
}
