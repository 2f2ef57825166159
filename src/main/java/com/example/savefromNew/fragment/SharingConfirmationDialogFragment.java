/*
 * Asks the user to confirm sharing one file, showing a preview and the name, plus the duration for
 * audio or the size for documents. The factory puts type, path, item and calling tab into the
 * arguments, and onCreateView reads them back, picks one of two layouts by type and fills it
 * through setData. Tapping the preview opens the file in a player, image viewer or PDF viewer and
 * sends an analytics event. Share sends the file through a chooser with a FileProvider URI and
 * then dismisses the dialog. Cancel only dismisses it.
 */
package com.example.savefromNew.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.example.savefromNew.App;
import com.example.savefromNew.R;
import com.example.savefromNew.activity.ImagesActivity;
import com.example.savefromNew.activity.PdfViewerActivity;
import com.example.savefromNew.activity.videoPlayer.VideoPlayerActivity;
import com.example.savefromNew.helper.AnalyticHelper;
import com.example.savefromNew.helper.FileLocalNotificationsHelper;
import com.example.savefromNew.helper.FileManagerItemHelper;
import com.example.savefromNew.model.Constants;
import com.example.savefromNew.model.FileManagerItem;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class SharingConfirmationDialogFragment extends DialogFragment implements View.OnClickListener {
    /**
     * Matched against Constants.VIDEO, IMAGE, AUDIO and DOCUMENT to pick layout, preview and
     * opener; any other value leaves the preview and name unset.
     */
    private int mFileType;
    /**
     * Taken from the factory when given, otherwise from the activity once the view is created.
     */
    private Context mContext;
    private File mFile;
    private FileManagerItem mFileManagerItem;
    private ImageView mIvPreview;
    private TextView mTvName, mTvCancel, mTvShare, mTvInfo;
    private ConstraintLayout mClPreviewClick;
    /**
     * mCallingTab is the tab key from the arguments; startFile maps it to mSenderTab.
     */
    private String mCallingTab, mSenderTab;

    public SharingConfirmationDialogFragment() {
    }

    /**
     * State is kept in the arguments, so a dialog recreated by the system reads it again in
     * onCreateView.
     */
    public static SharingConfirmationDialogFragment instance(int fileType, Context context,
                                                             File file, FileManagerItem
                                                                     fileManagerItem,
                                                             String senderTab) {
        SharingConfirmationDialogFragment instance = new SharingConfirmationDialogFragment();
        // The context lives only on this instance and is gone after recreation; onCreateView then
        // falls back to getActivity().
        instance.mContext = context;
        Bundle args = new Bundle();
        args.putInt("file_type", fileType);
        // Only the path is stored, and onCreateView rebuilds the File from it; file must be
        // non-null here.
        args.putString("file_path", file.getPath());
        args.putParcelable("file_manager_item", fileManagerItem);
        args.putString("calling_tab", senderTab);
        instance.setArguments(args);
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // getArguments() is not checked for null, so the fragment must be created through
        // instance().
        mFileType = getArguments().getInt("file_type");
        if (mContext == null) mContext = getActivity();
        mFile = new File(getArguments().getString("file_path"));
        mFileManagerItem = getArguments().getParcelable("file_manager_item");
        mCallingTab = getArguments().getString("calling_tab");
        View view;
        // Video and image use the preview layout; every other type uses the layout with an info
        // line, and mTvInfo is assigned only there.
        if (mFileType == Constants.VIDEO || mFileType == Constants.IMAGE) {
            view = inflater.
                    inflate(R.layout.fragment_dialog_sharing_confirmation_video_image, null);
        } else {
            view = inflater.
                    inflate(R.layout.fragment_dialog_sharing_confirmation_other, null);
            mTvInfo = view.findViewById(R.id.text_view_info);
        }
        // These ids are looked up whichever layout was inflated, so both layouts must contain
        // them.
        mIvPreview = view.findViewById(R.id.image_view_preview);
        mClPreviewClick = view.findViewById(R.id.constraint_layout_preview);
        mTvName = view.findViewById(R.id.text_view_name);
        mTvCancel = view.findViewById(R.id.text_view_cancel);
        mTvShare = view.findViewById(R.id.text_view_share);
        mClPreviewClick.setOnClickListener(this);
        mTvCancel.setOnClickListener(this);
        mTvShare.setOnClickListener(this);
        setData(mFile);
        return view;
    }

    private void setData(File file) {
        // Center-crop, then round only the top corners, for video and image thumbnails.
        MultiTransformation multiTransformation = new MultiTransformation<>(new CenterCrop(),
                new RoundedCornersTransformation(mContext.getResources()
                        .getDimensionPixelOffset(R.dimen.shared_confirmation_corner), 0,
                        RoundedCornersTransformation.CornerType.TOP));

        // The same crop with all corners rounded, used for the audio and document icons.
        MultiTransformation multiTransformationAnother = new MultiTransformation<>(new CenterCrop(),
                new RoundedCornersTransformation(mContext.getResources()
                        .getDimensionPixelOffset(R.dimen.shared_confirmation_corner), 0));

        switch (mFileType) {
            case Constants.VIDEO: { // video
                Glide.with(mContext).load(file)
                        .apply(new RequestOptions().transform(multiTransformation))
                        .into(mIvPreview);
                mTvName.setText(mFile.getName());
            }
            break;
            case Constants.IMAGE: { // image
                Glide.with(mContext).load(file)
                        .apply(new RequestOptions().transform(multiTransformation))
                        .into(mIvPreview);
                mTvName.setText(mFile.getName());
            }
            break;
            case Constants.AUDIO: { // audio
                // For audio a bundled icon is loaded instead of the file itself.
                Glide.with(mContext).load(mContext.getResources().getDrawable(R.drawable.ic_audio
                )).apply(new RequestOptions().transform(multiTransformationAnother)).into
                        (mIvPreview);
                mTvName.setText(mFile.getName());
                // The item's duration is formatted by getStringTime as milliseconds.
                mTvInfo.setText(getStringTime(Long.valueOf(mFileManagerItem.getDuration())));
            }
            break;
            case Constants.DOCUMENT: { // document
                Glide.with(mContext).load(mContext.getResources().getDrawable(R.drawable.ic_pdf)
                ).apply(new RequestOptions().transform(multiTransformationAnother)).into
                        (mIvPreview);
                mTvName.setText(mFile.getName());
                mTvInfo.setText(getFileSize(mFile));
            }
            break;
        }
    }

    private String getFileSize(File file) {
        // Integer division truncates: 1,572,864 bytes gives 1 and so "1 MB", while anything under
        // 1,048,576 bytes gives 0, shown as "<1 MB".
        int sizeToMb = (int) (file.length() / (1024 * 1024));
        if (sizeToMb == 0)
            return "<1 MB";
        else
            return sizeToMb + " MB";
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.constraint_layout_preview: {
                startFile();
                // The event is sent after the file is opened, with the calling tab and the
                // extension filling both of their argument slots.
                new AnalyticHelper(mContext).sendDataAnalytics(mCallingTab, mFileManagerItem.getExtension(), "share_play", mCallingTab, "share_play", mFileManagerItem.getExtension(), null, 0);
            }
            break;
            case R.id.text_view_cancel: {
                dismiss();
            }
            break;
            case R.id.text_view_share: {
                startSharing();
                // The chooser is started from mContext before the dialog is dismissed.
                dismiss();
            }
            break;
        }
    }

    private void startSharing() {
        // The same content URI is built for the data, the stream and the subject.
        Intent shareIntent = new Intent(Intent.ACTION_SEND,
                FileProvider.getUriForFile(mContext,
                        "com.example.savefromNew.provider", mFile));
        shareIntent.putExtra(Intent.EXTRA_STREAM,
                FileProvider.getUriForFile(mContext,
                        "com.example.savefromNew.provider", mFile));
        shareIntent.putExtra(Intent.EXTRA_SUBJECT,
                FileProvider.getUriForFile(mContext,
                        "com.example.savefromNew.provider", mFile));
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        String mimeType = new FileManagerItemHelper().getMimeType(Uri.fromFile(mFile), mContext);
        shareIntent.setType(mimeType);
        mContext.startActivity(Intent.createChooser(shareIntent,
                mContext.getResources().getString(R.string.share)));
    }

    private void startFile() {
        ArrayList<FileManagerItem> files = new ArrayList<>();
        files.add(mFileManagerItem);
        // Maps the calling tab key to the sender name passed to viewers; an unknown key leaves
        // mSenderTab null.
        switch (mCallingTab) {
            case "tab_video": {
                mSenderTab = "videos";
            }
            break;
            case "tab_audio": {
                mSenderTab = "audios";
            }
            break;
            case "tab_images": {
                mSenderTab = "images";
            }
            break;
            case "tab_doc": {
                mSenderTab = "documents";
            }
            break;
            case "tab_downloads": {
                mSenderTab = "downloads";
            }
            break;
            case "tab_files": {
                mSenderTab = "all_files";
            }
            break;
            case "tab_search": {
                mSenderTab = "search";
            }
            break;
        }
        switch (mFileType) {
            case Constants.VIDEO:
            case Constants.AUDIO: {
                // check file type to open video/audio file
                FileManagerItemHelper fileManagerItemHelper = new FileManagerItemHelper();
                // lossless audio is handed to an external player
                if (fileManagerItemHelper.isNotLosslessAudio(files.get(0).getExtension())) {
                    Intent intent = new Intent(getActivity(), VideoPlayerActivity.class);
                    intent.putExtra("calling_tab_index", 6);
                    // The player gets a one-item list and starts at position 0.
                    intent.putParcelableArrayListExtra("files", files);
                    intent.putExtra("videoPosition", 0);
                    intent.putExtra("senderTab", mSenderTab);
                    App.mediaPlayerIsPlaying = false;
                    startActivity(intent);
                    if (getActivity() != null) {
                        getActivity().overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_to_top);
                    }
                } else {
                    openInAnotherPlayer(files.get(0));
                }
            }
            break;
            case Constants.IMAGE: {
                ArrayList<String> imagesList = new ArrayList<>();
                imagesList.add(mFile.getPath());
                // Copied into an array so getImagesList can rewrite it in place into content URIs.
                String[] list = imagesList.toArray(new String[0]);
                Intent intent = new Intent(mContext, ImagesActivity.class);
                intent.putExtra("calling_tab_index", 6);
                intent.putExtra("list_uris", getImagesList(list));
                intent.putExtra("position", 0);
                intent.putExtra("senderTab", mSenderTab);
                mContext.startActivity(intent);
            }
            break;
            case Constants.DOCUMENT: {
                // open Pdf Viewer
                startActivity(new Intent(getActivity(), PdfViewerActivity.class)
                        .putExtra("fileKey", mFile.getPath())
                        .putExtra("fileName", mFile.getName())
                        .putExtra("senderTab", mCallingTab));
            }
        }
    }

    /**
     * Rewrites each path in place into a content URI string and returns the same array; mContext
     * must be set by then.
     */
    private String[] getImagesList(String[] imageList) {
        for (int i = 0; i < imageList.length; i++) {
            File file = new File(imageList[i]);
            Uri contentUri = FileProvider.getUriForFile(mContext, "com.example.savefromNew.provider", file);
            imageList[i] = contentUri.toString();
        }
        return imageList;
    }

    /**
     * Hands lossless audio to an external app with a read grant on its content URI and clears the
     * file's pending alarm; without an activity nothing happens.
     */
    private void openInAnotherPlayer(FileManagerItem item){
        if (getActivity() == null){
            return;
        }
        File file = new File(item.getPath());
        Uri uri = FileProvider.getUriForFile(getActivity(), "com.example.savefromNew.provider", file);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(uri,"audio/*");
        // remove the file's pending alarm, if any
        FileLocalNotificationsHelper notificationsHelper = new FileLocalNotificationsHelper(getActivity());
        notificationsHelper.checkFileInDatabaseAndRemoveAlarm(file.getName());
        startActivity(intent);
    }

    /**
     * For 125,000 ms: 2 minutes and 125 - 120 = 5 seconds, giving "2:05". Minutes are not wrapped
     * into hours, so 3,725,000 ms gives "62:05".
     */
    private String getStringTime(long milliseconds) {
        return String.format("%d:%02d",
                TimeUnit.MILLISECONDS.toMinutes(milliseconds),
                TimeUnit.MILLISECONDS.toSeconds(milliseconds) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(milliseconds))
        );
    }
}
