/*
 * Shows a grid of photo thumbnails bundled as app assets and lets the user open one, share it or
 * set it as wallpaper. The adapter binds one cell per entry in the thumbnail array. A tap opens
 * the content screen with that position. A long press offers wallpaper and share actions whose
 * menu item id is that same position. The wallpaper path needs write-storage permission first and
 * keeps the position in pendingItemId across the request. It then copies the full asset to public
 * Pictures storage, registers it with the media store and offers it to a set-as chooser, falling
 * back to WallpaperManager. A receiver registered for the activity's lifetime turns the
 * wallpaperPending flag into a success toast when the system reports the wallpaper changed.
 */
package com.mivorio.dev649829.app751010;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery130138 extends MivorioActivity {

    /**
     * Shared by all instances; here it is used only to decide whether up-navigation is available.
     */
    private static ActivityHelper activityHelper = new ActivityHelper();
    protected RecyclerView.LayoutManager layoutManager;
    protected RecyclerView recyclerView;
    GalleryAdapter adapter;
    /**
     * Request code for the storage permission; set to 2 before a request so the rationale dialog
     * and onRequestPermissionsResult agree on it.
     */
    int pendingRequestCode;
    /**
     * Adapter position of the photo waiting on the permission answer; read back in
     * onRequestPermissionsResult to finish the wallpaper action.
     */
    private int pendingItemId;
    /**
     * -1 means not yet resolved; onCreate fills it from ThemeHelper only in that case.
     */
    int themeId = -1;
    private int unusedId = -1;
    /**
     * When false, the wallpaper context entry is not added and applyWallpaper does nothing.
     */
    private boolean wallpaperEnabled = !MarketUtils.isWallpaperRestricted();
    private boolean shareEnabled = true;
    /**
     * True from just before a stream is handed to WallpaperManager until the change broadcast
     * arrives or an IOException resets it; the receiver only toasts while it is set.
     */
    private boolean wallpaperPending = false;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperResultReceiver();
    /**
     * Computed in onCreate before the adapter exists; each view holder makes its thumbnail a
     * square of this size.
     */
    private int thumbnailSize = 0;
    private int columnCount = 0;
    /**
     * 1 selects a grid with spacing decoration, 0 or any other value a single-column list.
     */
    private int layoutMode = 1;
    /**
     * Copies the full-size asset at position to a new, uniquely named file under the public
     * Pictures directory and asks the media scanner to index it. The result is a file URI ending
     * in a name such as wallpaper2.jpg. Returns null when the array entry is empty. With
     * forWallpaper the saved name always starts with "wallpaper" and keeps the asset's extension.
     * On a copy error the partial file is deleted and a failure toast shown, but the URI is still
     * returned.
     */
    private Uri prepareImageUri(int position, boolean forWallpaper) {
        String assetPath = getPhotoPath(position);
        if (assetPath != "") {
            Uri assetUri = Uri.parse(assetPath);
            if (assetUri != null) {
                File wallpaperDir;
                File wallpaperImageFile = null;
                String fileName = assetUri.getLastPathSegment();
                String baseName = fileName;
                String fileExt = fileName.substring(fileName.lastIndexOf("."));
                if (forWallpaper) {
                    if (fileName == null || "".equals(fileName)) {
                        baseName = "wallpaper";
                        fileExt = ".jpg";
                    } else {
                        fileExt = fileName.substring(fileName.lastIndexOf("."));
                        baseName = "wallpaper";
                    }
                } else if (fileName == null || "".equals(fileName)) {
                    baseName = "image";
                    fileExt = ".jpg";
                }

                // Froyo and later expose the public Pictures directory directly; older releases
                // build the same location by hand under the external storage root.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO) {
                    wallpaperDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Sub Zero Wallpaper");
                } else {
                    wallpaperDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Sub Zero Wallpaper");
                }

                // The mkdirs result is not checked, so a failure to create the folder shows up
                // later as an IOException from the copy.
                if (!wallpaperDir.exists()) {
                    wallpaperDir.mkdirs();
                }
                String wallpaperFilePath = wallpaperDir.getAbsolutePath();
                if (wallpaperFilePath != null) {
                    wallpaperFilePath = uniqueFilePath(wallpaperFilePath, baseName, fileExt);
                }
                Uri wallpaperImageUri = null;
                if (wallpaperFilePath != null) {
                    wallpaperImageUri = Uri.parse(wallpaperFilePath);
                    if (wallpaperImageUri != null) {
                        wallpaperImageFile = new File(wallpaperImageUri.getPath());
                    }
                }
                if (wallpaperImageFile != null) {
                    try {
                        // openFd only works for assets stored uncompressed in the package; a
                        // compressed asset throws IOException here and takes the failure branch.
                        AssetFileDescriptor fileDescriptor = getResources().getAssets().openFd(assetPath);
                        copyAssetToFile(fileDescriptor, wallpaperImageFile);
                        // Lets the new file appear in the media store; applyWallpaper inserts the
                        // row itself when its query does not find it yet.
                        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, wallpaperImageUri);
                        sendBroadcast(scanIntent);
                    } catch (IOException e) {
                        e.printStackTrace();
                        wallpaperImageFile.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
                return wallpaperImageUri;
            }
        }
        return null;
    }
    /**
     * Maps a position to a full-size asset path using photo_files, which is indexed by the same
     * position as the adapter's thumbnail array, so both arrays must list photos in the same
     * order. An empty entry yields an empty string, which callers treat as no photo.
     */
    private String getPhotoPath(int index) {
        String[] photoResources = getResources().getStringArray(R.array.Gallery130138_photo_files);
        String photoRelPath = photoResources[index];
        String photoPath;
        if (!"".equals(photoRelPath)) {
            photoPath = "Gallery130138/gallery_751010_649829_130138/" + photoRelPath;
        } else {
            photoPath = "";
        }

        return photoPath;
    }
    private static String uniqueFilePath(String inDirectory, String inBaseFilename, String fileExtension) {
        String uniqueFilename;
        String uniqueFilepath;
        int seq = 0;
        uniqueFilename = String.format("%s%s", inBaseFilename, fileExtension);
        File toCheck = new File(inDirectory, uniqueFilename);
        // Append an increasing number until the name is free
        while (toCheck.exists()) {
            seq++;
            uniqueFilename = String.format("%s%s%s", inBaseFilename, seq, fileExtension);
            toCheck = new File(inDirectory, uniqueFilename);
        }
        uniqueFilepath = "file://" + inDirectory + File.separator + uniqueFilename;
        return uniqueFilepath;
    }
    /**
     * Copies in 8 KB chunks. Failures are logged and rethrown, so prepareImageUri can drop the
     * partial copy and show the failure.
     */
    private static void copyAssetToFile(AssetFileDescriptor inputFD, File outputFile) throws IOException {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new BufferedInputStream(inputFD.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(outputFile));
            // Only len bytes of each read are written, so the last, usually shorter chunk is not
            // padded; read returns -1 at the end of the asset.
            byte[] buf = new byte[8192];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            // Closing the buffered output flushes its remaining bytes to the file, so a close
            // failure is also rethrown and counts as a failed copy.
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }
    /**
     * Sets the photo at itemId as wallpaper and does nothing when wallpaperEnabled is false or the
     * path is empty. From Gingerbread on, or when WallpaperHelper.useChooser allows it, it saves a
     * copy through prepareImageUri and finds or creates that file's media store row. It then
     * offers a content URI to apps that handle ACTION_ATTACH_DATA. On older releases it streams
     * the asset straight into WallpaperManager. Write-storage permission must already be granted;
     * onContextItemSelected and onRequestPermissionsResult only call it after that.
     */
    private void applyWallpaper(int itemId) {
        Uri contentUri = null;

        if (wallpaperEnabled) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.useChooser()) {
                if (wallpaperEnabled) {
                    String photoPath = getPhotoPath(itemId);
                    if (photoPath != "") {
                        Uri imageSourceUri = prepareImageUri(itemId, wallpaperEnabled);
                        File imageFile = new File(imageSourceUri.getPath());
                        String imagePath = imageFile.getAbsolutePath();
                        ContentResolver cr = getContentResolver();
                        String[] projection = {BaseColumns._ID};
                        // Matches on the DATA column, which holds the absolute file path, so the
                        // copy just written is found by its exact path.
                        String selection = MediaStore.Images.Media.DATA + "=? ";
                        String[] selectionArgs = new String[]{imagePath};

                        Cursor imagesCursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                projection,//Which columns to return
                                selection,       // Which rows to return
                                selectionArgs,       // Selection arguments
                                null        // Ordering
                        );
                        long imageId = 0;
                        int columnIndex;
                        if (imagesCursor != null && imagesCursor.moveToFirst()) {
                            columnIndex = imagesCursor.getColumnIndex(BaseColumns._ID);
                            // The row id becomes the last path segment of the external images URI;
                            // id 57, for example, gives that URI followed by /57.
                            imageId = imagesCursor.getInt(columnIndex);
                            contentUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(imageId));
                        } else if (imageFile.exists()) {
                            //The image does not exist in media store so add it
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.Images.Media.DATA, imagePath);
                            // Inserting only the DATA path creates a row for a file the scanner
                            // has not indexed yet; insert returns the new content URI, or null, in
                            // which case no chooser is shown.
                            contentUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        }
                        if (imagesCursor != null) {
                            imagesCursor.close();
                        }

                        if (contentUri != null) {
                            Intent wallpaperIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                            wallpaperIntent.setDataAndType(contentUri, "image/*");
                            wallpaperIntent.putExtra("mimeType", "image/*");
                            // The receiving app reads the image through the content URI, so the
                            // read and write grants travel with the intent.
                            wallpaperIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            Intent chooser = Intent.createChooser(wallpaperIntent, getString(R.string.set_as_chooser_title));
                            // NEW_TASK lets the chosen app start in its own task.
                            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            getActivityTitleForAnalytics();
                            try {
                                startActivity(chooser);
                            } catch (ActivityNotFoundException e) {
                                // No app handled the chooser: WallpaperHelper's fallback is used
                                // when it has one, otherwise the wallpaper is set directly from
                                // the asset.
                                if (WallpaperHelper.hasFallback()) {
                                    WallpaperHelper.showFallback(this);
                                } else {
                                    try {
                                        if (photoPath != "") {
                                            try {
                                                // Raised before setStream so the WALLPAPER_CHANGED
                                                // broadcast it triggers finds the flag set and shows
                                                // the success toast.
                                                wallpaperPending = true;
                                                InputStream imageStream = getResources().getAssets().open(photoPath);
                                                WallpaperManager wm = WallpaperManager.getInstance(this);
                                                try {
                                                    wm.setStream(imageStream);
                                                } finally {
                                                    // Closed in finally so the asset stream is released
                                                    // even when setStream throws.
                                                    imageStream.close();
                                                }
                                                getActivityTitleForAnalytics();
                                            } catch (IOException ex) {
                                                wallpaperPending = false;
                                                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    } catch (NullPointerException ne) {
                                        //OK, just consume it.
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                String photoPath = getPhotoPath(itemId);
                if (photoPath != "") {
                    try {
                        wallpaperPending = true;
                        InputStream imageStream = getResources().getAssets().open(photoPath);
                        WallpaperManager wm = WallpaperManager.getInstance(this);
                        try {
                            wm.setStream(imageStream);
                        } finally {
                            imageStream.close();
                        }
                        getActivityTitleForAnalytics();
                    } catch (IOException e) {
                        // Cleared so a later, unrelated wallpaper change does not show a success
                        // toast.
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery130138_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        // The up arrow is offered only when ActivityHelper reports the "material" style for this
        // activity.
        return activityHelper.hasStyle(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Handles the long-press menu built by PhotoViewHolder, where the item id carries the adapter
     * position and the group picks the action. An id of -1, the position reported for a holder
     * that is no longer bound, goes to the superclass. Group 2 is consumed with no action, and any
     * other group also goes to the superclass.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean result;
        final int SHARE_GROUP_ID = 3;
        int itemId = item.getItemId();
        if (itemId != -1) {
            // Menu group 1 sets the wallpaper, group 3 shares the photo
            switch (item.getGroupId()) {
                case 1:
                    if (wallpaperEnabled) {
                        // Stored before any permission prompt so the result callback can resume
                        // with the same photo.
                        pendingRequestCode = 2;
                        pendingItemId = itemId;
                        int storagePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        if (storagePermission != PackageManager.PERMISSION_GRANTED) {
                            // True after the user has denied once without choosing never to be
                            // asked again; the dialog then explains why storage access is needed
                            // before asking.
                            boolean shouldRationalize = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                            if (shouldRationalize) {
                                String rationale = getString(R.string.file_save_permission_request);
                                DialogInterface.OnClickListener okHandler = new DialogInterface.OnClickListener() {
                                    @Override
                                    public final void onClick(DialogInterface dialog, int which) {
                                        // Both buttons share this handler; only the positive one
                                        // requests permission, so cancel leaves the wallpaper
                                        // unchanged.
                                        switch (which) {
                                            case DialogInterface.BUTTON_POSITIVE:
                                                ActivityCompat.requestPermissions(Gallery130138.this,
                                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                        pendingRequestCode);
                                                break;
                                            default:
                                                break;
                                        }
                                    }
                                };

                                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
                                dialogBuilder.
                                        setMessage(rationale).
                                        setPositiveButton(android.R.string.ok, okHandler).
                                        setNegativeButton(android.R.string.cancel, okHandler);

                                AlertDialog dialog = dialogBuilder.create();
                                dialog.show();
                            } else {
                                // The literal 2 equals the value just stored in
                                // pendingRequestCode, so onRequestPermissionsResult matches either
                                // request path.
                                ActivityCompat.requestPermissions(this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        2);
                            }
                        } else {
                            applyWallpaper(itemId);
                        }
                    }

                    result = true;
                    break;
                case 2:
                    result = true;
                    break;
                case SHARE_GROUP_ID:
                    if (shareEnabled) {
                        Intent shareIntent = null;
                        if (shareEnabled) {
                            Intent shareImageIntent = new Intent(Intent.ACTION_SEND);
                            shareImageIntent.setType("image/jpeg");
                            String photoPath = getPhotoPath(itemId);
                            if (photoPath != "") {
                                // The photo is shared through the app's FileAssetProvider
                                // authority with the asset path appended, so no file is written to
                                // storage first.
                                Uri assetImageUri = Uri.parse("content://com.mivorio.dev649829.app751010.provider.FileAssetProvider/" + photoPath);
                                shareImageIntent.putExtra(Intent.EXTRA_STREAM, assetImageUri);
                                shareIntent = Intent.createChooser(shareImageIntent, getString(R.string.share_using));
                            }

                        }
                        // Stays null when the photo path is empty, in which case nothing is
                        // started.
                        if (shareIntent != null) {
                            startActivity(shareIntent);
                        }
                    }

                    result = true;
                    break;
                default:
                    result = super.onContextItemSelected(item);
                    break;
            }
        } else {
            result = super.onContextItemSelected(item);
        }
        return result;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so the receiver hears wallpaper changes
        // for the activity's whole life, including while it is stopped behind the chooser.
        IntentFilter wallpaperChangedFilter = new IntentFilter("android.intent.action.WALLPAPER_CHANGED");
        registerReceiver(wallpaperReceiver, wallpaperChangedFilter);
        if (themeId == -1) {
            themeId = ThemeHelper.getThemeId(this);
        }
        setToolbarTitle(R.string.Gallery130138_activity_title);
        recyclerView = findViewById(R.id.recycler);
        if (recyclerView != null) {
            recyclerView.setHasFixedSize(true);
            WindowManager wm = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            // Fit at least three thumbnails across the shorter side
            thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            // The column count is rounded up so cells never exceed the starting size, and the
            // final size splits the width evenly. On 1080x1920: min(360, 640) is 360, and 1080/360
            // gives exactly 3 columns of 360. On 1920x1080: the start is 360, 1920/360 is 5, but
            // 5.33 is more than 5, so there are 6 columns of 1920/6 = 320.
            columnCount = display.getWidth() / thumbnailSize;
            if (columnCount < (double) display.getWidth() / thumbnailSize) {
                columnCount = columnCount + 1;
            }
            thumbnailSize = display.getWidth() / columnCount;
            switch (layoutMode) {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }
            recyclerView.setLayoutManager(layoutManager);
            // Created after thumbnailSize is final, since every new view holder reads it.
            adapter = new GalleryAdapter(this);
            if (layoutMode == 1) {
                // The spacing decoration of 4.0F is added only for the grid; the list layout has
                // none.
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
            }
            recyclerView.setAdapter(adapter);
        }

        LinearLayout adLayout = findViewById(R.id.contentAdLayout);
        AdLoader.loadAds(this, adLayout);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean handled = super.onCreateOptionsMenu(menu);
        // The store entry is handled in onOptionsItemSelected; the superclass result is returned
        // unchanged.
        menu.add(Menu.NONE, R.id.store, Menu.NONE, R.string.options_menu_store);
        return handled;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; unregistering a receiver that is not registered
        // throws IllegalArgumentException.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.store) {
            new Market227876().runIntent(this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 2: {
                // An empty grant array means the request was interrupted, so nothing happens; on a
                // grant the wallpaper action resumes with the photo saved in pendingItemId.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    applyWallpaper(pendingItemId);
                }
                return;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_index_main);
    }

    /**
     * Binds one thumbnail cell per entry of photo_index_files, whose positions also index the
     * full-size photo_files array used by the wallpaper and share actions. Each bind asks the
     * AdHelper instance for a drawable, passing an ImageLoadTask for the same asset path.
     */
    public final class GalleryAdapter extends RecyclerView.Adapter {
        private AdHelper imageCache = null;
        int photoArrayResId = R.array.Gallery130138_photo_index_files;
        Resources resources = getResources();
        String[] photoFiles = resources.getStringArray(photoArrayResId);
        private Context context;
        private final LayoutInflater inflater;
        public GalleryAdapter(Context context) {
            super();
            this.context = context;
            inflater = LayoutInflater.from(context);
            imageCache = AdHelper.getInstance(context);
        }

        @Override
        public final int getItemCount() {
            return photoFiles.length;
        }
        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final PhotoViewHolder viewHolder = (PhotoViewHolder) holder;
            if (viewHolder != null && viewHolder.thumbnail != null) {
                String photoFile = photoFiles[position];
                // Thumbnails sit in the same asset folder as the full-size photos, so this prefix
                // must stay in step with getPhotoPath.
                String assetsPhotoPath = "Gallery130138/gallery_751010_649829_130138/" + photoFile;
                ImageLoadTask thumbnailLoader = new ImageLoadTask(viewHolder.thumbnail, assetsPhotoPath);
                // The tag records which asset this recycled view is now bound to while a load may
                // still be pending; it is cleared when a ready drawable is set at once.
                viewHolder.thumbnail.setTag(assetsPhotoPath);
                BitmapDrawable imageDrawable = imageCache.getDrawable(assetsPhotoPath, thumbnailLoader);
                if (imageDrawable != null) {
                    viewHolder.thumbnail.setImageDrawable(imageDrawable);
                    viewHolder.thumbnail.setTag(null);
                }
            }
        }
        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
            return new PhotoViewHolder(view);
        }
        /**
         * Wires each cell for tap and long press; its adapter position is what both the content
         * screen and the context menu receive.
         */
        public final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail = null;

            public PhotoViewHolder(View itemView) {
                super(itemView);
                itemView.setOnClickListener(this);
                // With neither action enabled there is nothing to offer, so no context menu is
                // attached.
                if (wallpaperEnabled || shareEnabled) {
                    itemView.setOnCreateContextMenuListener(this);
                }
                thumbnail = itemView.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // Square cell of thumbnailSize as computed in onCreate.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
                }
            }

            @Override
            public final void onClick(View view) {
                int position = this.getAdapterPosition();
                try {
                    // Looked up by name at run time; if the class is absent, the exception is
                    // swallowed and the tap does nothing.
                    Class<?> contentClass = Class.forName("com.mivorio.dev649829.app751010.Gallery130138_Content");
                    Intent contentIntent = new Intent(Gallery130138.this, contentClass);
                    // If the content screen is already in the task, the activities above it are
                    // cleared rather than stacking another copy.
                    contentIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    contentIntent.putExtra("index_position", position);
                    ContentLauncher.launch(Gallery130138.this, contentIntent);
                } catch (ClassNotFoundException e) {
                }

            }
            @Override
            public final void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo info) {
                int position = this.getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperEnabled) {
                    // Groups 1 and 3 match the cases in onContextItemSelected, and the position is
                    // stored as the item id.
                    menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                }
                if (shareEnabled) {
                    menu.add(3, position, 0, R.string.photo_context_menu_share);
                }
            }

        }
    }

    /**
     * Listens for the system wallpaper-changed broadcast and shows the success toast only while
     * this activity has wallpaperPending set. It then clears the flag, so one wallpaper change
     * gives one toast.
     */
    private final class WallpaperResultReceiver extends BroadcastReceiver {
        private WallpaperResultReceiver() {
        }

        @Override
        public final void onReceive(Context context, Intent intentData) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }
}
