package com.example.savefromNew.service;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.webkit.MimeTypeMap;

import androidx.core.app.NotificationManagerCompat;

import com.example.savefromNew.App;
import com.example.savefromNew.helper.AnalyticHelper;
import com.example.savefromNew.helper.DownloadNotificationHelper;
import com.example.savefromNew.helper.FileManagerItemHelper;
import com.example.savefromNew.helper.LocalNotificationsHelper;
import com.example.savefromNew.model.CheckForSDCard;
import com.example.savefromNew.model.Constants;
import com.example.savefromNew.model.DownloadObject;
import com.example.savefromNew.model.DownloadedLiveDataObject;
import com.prdownloader.OnCancelListener;
import com.prdownloader.OnDownloadListener;
import com.prdownloader.OnPauseListener;
import com.prdownloader.OnProgressListener;
import com.prdownloader.OnStartOrResumeListener;
import com.prdownloader.PRDownloader;
import com.prdownloader.Progress;
import com.prdownloader.Status;
import com.prdownloader.database.AppDbHelper;
import com.prdownloader.database.DownloadModel;
import com.prdownloader.request.DownloadRequest;
import com.prdownloader.request.DownloadRequestBuilder;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class DownloadService extends Service {
    private Thread thread;
    private long caseSize = (int) Math.pow(2,21);
    private DownloadObject mDownloadObject;
    private ArrayList<String> mAlFileNames = new ArrayList<>();
    private ArrayList<String> mAlCopyNames;
    private String newFileName, downloadFileName;
    private long length, filesize, mMillisFrom128Kb, mCurrentTime, mCounterFromTimeLogic;
    private int caseCount = 1;
    private NotificationManagerCompat mNotificationManagerCompat;
    private DownloadNotificationHelper mDownloadNotificationHelper;
    private long timedCasesMillis, speed, mTimeToDownloadInMillis;
    private int timedCaseCount;
    private long previousCount;
    private SharedPreferences mSharedPreferences;
    private int mCaseCount = 1;
    private long mBufferSize = 2097152L;
    private boolean isStart = true;

    @Override
    public void onCreate() {
        super.onCreate();
        mSharedPreferences = getSharedPreferences("shared_prefs_events", MODE_PRIVATE);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent.getAction().equals("service_start_action")) {
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    mDownloadObject = intent.getParcelableExtra("current_download_object");
                    downloadFileName = getName();
                    mDownloadNotificationHelper = new DownloadNotificationHelper(DownloadService.this, mDownloadObject, downloadFileName);
                    mNotificationManagerCompat = new LocalNotificationsHelper().createNotificationChannel(DownloadService.this);
                    startDownload();
                }
            });
            thread.start();
        }
        return START_NOT_STICKY;
    }

    private void startDownload() {
        try {
            filesize = mDownloadObject.getFilesize();
            if (downloadFileName.length() > 100) {
                downloadFileName = mDownloadObject.getTitle().substring(0, 90) + new FileManagerItemHelper().getFormat(mDownloadObject);
            }
            downloadFileName = checkDownloadName(downloadFileName.replace("#", ""));
            timedCaseCount = 1;
            timedCasesMillis = 0;
            HttpURLConnection con = (HttpURLConnection) new URL(mDownloadObject.getUrl()).openConnection();
            length = con.getContentLengthLong();
            checkFreeSpace(length);
            con.disconnect();
            if (length <= 0)
                stopSelf();
            else {
                File file = null;
                if (new CheckForSDCard().isSDCardPresent()) file = new File(Environment.getExternalStorageDirectory() + "/VideoDownloaderPro");
                if (!file.exists()) file.mkdir();
                File[] files = new File(Environment.getExternalStorageDirectory() + "/VideoDownloaderPro").listFiles();
                for (File existingFile : files) {
                    mAlFileNames.add(existingFile.getName());
                }
                newFileName = getDownloadFileName(mAlFileNames);
                App.downloadingFileName = newFileName;
                String dirPath = Environment.getExternalStorageDirectory() + "/VideoDownloaderPro";
                mDownloadObject.setTitle(newFileName);
                if (mDownloadObject.getId() == 0) createDownloadRequest(dirPath, newFileName);
                else if (PRDownloader.getStatus(mDownloadObject.getId()) != Status.UNKNOWN) PRDownloader.resume(mDownloadObject.getId());
                else resumeOldRequest();
                mAlCopyNames.clear();
                mAlFileNames.clear();
                mCurrentTime = 0;
            }
        } catch (Exception e) {
            stopSelf();
        }
    }

    private void resumeOldRequest() {
        DownloadModel downloadModel = new AppDbHelper(getApplicationContext()).find(mDownloadObject.getId());
        DownloadRequestBuilder downloadRequestBuilder = new DownloadRequestBuilder(downloadModel.getUrl(), downloadModel.getDirPath(), downloadModel.getFileName());
        mCaseCount = (int) (length / mBufferSize);
        DownloadRequest request = downloadRequestBuilder.build();
        request.setDownloadId(downloadModel.getId());
        request.setDownloadedBytes(downloadModel.getDownloadedBytes());
        request.setStatus(Status.PAUSED);
        request.setOnStartOrResumeListener(new OnStartOrResumeListener() {
            @Override
            public void onStartOrResume() {
                startForeground(Constants.SERVICE_ID, mDownloadNotificationHelper.setPreDownloadNotification());
            }
        })
        .setOnPauseListener(new OnPauseListener() {
            @Override
            public void onPause() {
                mDownloadNotificationHelper.stopDownloadNotification(mNotificationManagerCompat);
                stopForeground(true);
                stopSelf();
            }
        })
        .setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel() {
                mDownloadNotificationHelper.stopDownloadNotification(mNotificationManagerCompat);
                stopForeground(true);
                stopSelf();
            }
        })
        .setOnProgressListener(new OnProgressListener() {
            @Override
            public void onProgress(Progress progress) {
                int count = (int) (progress.currentBytes / 1024);
                if (mCurrentTime != 0) mMillisFrom128Kb = System.currentTimeMillis() - mCurrentTime;
                if (isStart) {
                    mDownloadNotificationHelper.updateDownloadNotification(progress.totalBytes, 1, mNotificationManagerCompat);
                    sendBroadcastReceiverDownloadProgress(1, progress.totalBytes, mDownloadObject, getDownloadTime(progress.totalBytes, mCounterFromTimeLogic));
                    isStart = false;
                }
                if (progress.currentBytes > caseSize * caseCount) {
                    mCurrentTime = System.currentTimeMillis();
                    mDownloadNotificationHelper.updateDownloadNotification(progress.totalBytes, count, mNotificationManagerCompat);
                    sendBroadcastReceiverDownloadProgress(count, progress.totalBytes, mDownloadObject, getDownloadTime(progress.totalBytes, mCounterFromTimeLogic));
                    mCounterFromTimeLogic = count;
                    caseCount++;
                }
            }
        })
        .start(new OnDownloadListener() {
            @Override
            public void onDownloadComplete() {
                String path = "file://" + Environment.getExternalStorageDirectory().getAbsolutePath() + "/VideoDownloaderPro/" + newFileName;
                Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri contentUri = Uri.parse(path);
                mediaScanIntent.setData(contentUri);
                sendBroadcast(mediaScanIntent);
                stopForeground(true);
                App.downloadingFileName = "";
                App.downloadedLiveData.postValue(new DownloadedLiveDataObject(100, mDownloadObject.getTitle(), length, mCounterFromTimeLogic, mDownloadObject));
                endDownload();
                stopSelf();
            }

            @Override
            public void onError(com.prdownloader.Error error) {
                stopForeground(true);
                App.downloadingFileName = "";
                stopSelf();
            }
        });
        sendBroadcastReceiverPreDownload(length, mDownloadObject, 0, mDownloadObject.getId());
    }

    private void endDownload() {
        timedCaseCount = 1;
        mDownloadNotificationHelper.finishDownloadNotification(mNotificationManagerCompat);
        sendBroadcastReceiverDownloadFinished(mDownloadObject.getSubname(), mDownloadObject, length, mCounterFromTimeLogic);
        new AnalyticHelper(DownloadService.this).sendDataAnalytics("browser", mDownloadObject.getParentUrl(), "download_finished",
                "browser", "download_finished", mDownloadObject.getParentUrl(), null, 0);
        mCounterFromTimeLogic = 0;
    }

    private void checkFreeSpace(long contentLength) {
        File root = new File(Environment.getExternalStorageDirectory() + "");
        long freeSpace = root.getFreeSpace();
        if (freeSpace <= contentLength) {
            sendBroadcastReceiverNoStorageSpace();
        }
    }

    private String checkDownloadName(String name) {
        if (name.contains("'")) name = name.replace("'", "");
        if (name.contains("!")) name = name.replace("!", "");
        if (name.contains("*")) name = name.replace("*", "");
        if (name.contains("~")) name = name.replace("~", "");
        if (name.contains("/")) name = name.replace("/", "");
        if (name.contains("\\")) name = name.replace("\\", "");
        if (name.contains("\u0000")) name = name.replace("\u0000", "");
        return name;
    }

    private String getDownloadFileTitle(String fileTitle) {
        return fileTitle.replace("'", "");
    }

    private String getDownloadFileName(ArrayList<String> alFileNames) {
        mAlCopyNames = new ArrayList<>();
        for (int i = 0; i < alFileNames.size(); i++) {
            if (alFileNames.get(i).contains(getDownloadFileNameWithoutFormat(downloadFileName)))
                mAlCopyNames.add(alFileNames.get(i));
        }
        if (alFileNames.contains(downloadFileName + ".temp")) return downloadFileName;
        else if (mAlCopyNames.size() > 0) {
            return getFileNameWithCopyNumber(mAlCopyNames.size(), getDownloadFileNameWithoutFormat(downloadFileName));
        } else return downloadFileName;
    }

    private String getFileNameWithCopyNumber(int count, String sourceFileName) { return sourceFileName + "(" + String.valueOf(count) + ")" + new FileManagerItemHelper().getFormat(mDownloadObject); }

    private String getDownloadFileNameWithoutFormat(String sourceFileName) {
        String fileName;
        if (sourceFileName.contains(".3gpp") || sourceFileName.contains(".webm")) fileName = sourceFileName.substring(0, sourceFileName.length() - 5);
        else fileName = sourceFileName.substring(0, sourceFileName.length() - 4);
        return fileName;
    }

    private void sendBroadcastReceiverDownloadFinished(String quality, DownloadObject downloadObject, long fileLength, long downloadTime) {
        Intent intent = new Intent("intent_filter_broadcast_download_finished");
        intent.putExtra("subname", quality);
        intent.putExtra("download_object", downloadObject);
        intent.putExtra("file_lenght", fileLength);
        intent.putExtra("file_download_time", downloadTime);
        sendBroadcast(intent);
    }

    private void sendBroadcastReceiverDownloadProgress(int count, long fileLength, DownloadObject downloadObject, long downloadTime) {
        Intent intent = new Intent("intent_filter_broadcast_download_progress");
        intent.putExtra("count", count);
        intent.putExtra("file_lenght", fileLength);
        intent.putExtra("download_object", downloadObject);
        intent.putExtra("file_download_time", downloadTime);
        sendBroadcast(intent);
    }

    private void sendBroadcastReceiverPreDownload(long fileLength, DownloadObject downloadObject, long downloadTime, int id) {
        Intent intent = new Intent("intent_filter_broadcast_pre_download");
        downloadObject.setId(id);
        intent.putExtra("download_object", downloadObject);
        intent.putExtra("file_lenght", fileLength);
        intent.putExtra("file_download_time", downloadTime);
        sendBroadcast(intent);
    }

    private void sendBroadcastReceiverNoStorageSpace() {
        sendBroadcast(new Intent("intent_filter_broadcast_no_free_space"));
    }

    private long getDownloadTime(long filesize, long previousCount) {
        int maxCase = 100, minCase;
        if (length > 200000000 && length < 500000000) {
            minCase = 30;
        } else if (length > 500000001 && length < 2000000000) {
            maxCase = 110;
            minCase = 40;
        } else if (length > 2000000001) {
            maxCase = 130;
            minCase = 60;
        } else {
            minCase = 16;
        }

        if (timedCaseCount < maxCase) {
            if (timedCaseCount < minCase) {
                timedCaseCount++;
                return Constants.CALCULATING_MARKER;
            } else {
                timedCasesMillis += mMillisFrom128Kb;
                minCase--;
                speed = timedCasesMillis / (timedCaseCount - minCase);
                timedCaseCount++;
            }
        }
        if (speed != 0) mTimeToDownloadInMillis = ((filesize / 1024) - previousCount) / 2048 * speed;
        return mTimeToDownloadInMillis;
    }

    private String getName() {
        String downloadFileTitle = getDownloadFileTitle(mDownloadObject.getTitle());
        if (!downloadFileTitle.contains(".3gpp") && !downloadFileTitle.contains(".mp4") &&
                !downloadFileTitle.contains(".mp3") && !downloadFileTitle.contains(".webm") && !downloadFileTitle.contains(".jpg"))
            return downloadFileTitle + new FileManagerItemHelper().getFormat(mDownloadObject);
        else return downloadFileTitle;
    }

    private void createDownloadRequest(String dirPath, String newFileName) {
        int downloadId = PRDownloader.download(mDownloadObject.getUrl(), dirPath, newFileName)
            .build()
            .setOnStartOrResumeListener(new OnStartOrResumeListener() {
                @Override
                public void onStartOrResume() {
                    startForeground(Constants.SERVICE_ID, mDownloadNotificationHelper.setPreDownloadNotification());
                }
            })
            .setOnPauseListener(new OnPauseListener() {
                @Override
                public void onPause() {
                    mDownloadNotificationHelper.stopDownloadNotification(mNotificationManagerCompat);
                    stopForeground(true);
                    stopSelf();
                }
            })
            .setOnCancelListener(new OnCancelListener() {
                @Override
                public void onCancel() {
                    mDownloadNotificationHelper.stopDownloadNotification(mNotificationManagerCompat);
                    stopForeground(true);
                    stopSelf();
                }
            })
            .setOnProgressListener(new OnProgressListener() {
                @Override
                public void onProgress(Progress progress) {
                    int count = (int) (progress.currentBytes / 1024);
                    if (mCurrentTime != 0) mMillisFrom128Kb = System.currentTimeMillis() - mCurrentTime;
                    if (isStart) {
                        mDownloadNotificationHelper.updateDownloadNotification(length, 1, mNotificationManagerCompat);
                        sendBroadcastReceiverDownloadProgress(1, length, mDownloadObject, getDownloadTime(length, mCounterFromTimeLogic));
                        isStart = false;
                    }
                    if (progress.currentBytes > caseSize * caseCount) {
                        mCurrentTime = System.currentTimeMillis();
                        mDownloadNotificationHelper.updateDownloadNotification(length, count, mNotificationManagerCompat);
                        sendBroadcastReceiverDownloadProgress(count, length, mDownloadObject, getDownloadTime(length, mCounterFromTimeLogic));
                        mCounterFromTimeLogic = count;
                        caseCount++;
                    }
                }
            })
            .start(new OnDownloadListener() {
                @Override
                public void onDownloadComplete() {
                    String path = "file://" + Environment.getExternalStorageDirectory().getAbsolutePath() + "/VideoDownloaderPro/" + newFileName;
                    Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    Uri contentUri = Uri.parse(path);
                    mediaScanIntent.setData(contentUri);
                    sendBroadcast(mediaScanIntent);
                    File file = new File(path);
                    Uri uri = Uri.fromFile(file);
                    FileManagerItemHelper fileManagerItemHelper = new FileManagerItemHelper();
                    String fileExtension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
                    int tabType = fileManagerItemHelper.getGalleryTabType(fileExtension);
                    if (mSharedPreferences != null){
                        mSharedPreferences.edit().putInt("downloaded_file_type", tabType).apply();
                    }
                    stopForeground(true);
                    App.downloadingFileName = "";
                    App.downloadedLiveData.postValue(new DownloadedLiveDataObject(100, mDownloadObject.getTitle(), length, mCounterFromTimeLogic, mDownloadObject));
                    endDownload();
                    stopSelf();
                }

                @Override
                public void onError(com.prdownloader.Error error) {
                    stopForeground(true);
                    App.downloadingFileName = "";
                    stopSelf();
                }
            });
        sendBroadcastReceiverPreDownload(length, mDownloadObject, 0, downloadId);
    }
}
