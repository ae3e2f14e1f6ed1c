/*
 * Shows a swipeable pager of photos whose file names, titles and captions come from three parallel
 * string arrays, each photo read from the app's assets under one fixed folder. The adapter builds
 * one PhotoViewerFragment per page and keeps weak references by position, so the caption toggle
 * can reach pages that already exist. The caption flag lives in the activity and is carried across
 * recreation in the saved-state bundle. The options menu and the context menu lead to the same
 * share and set-as-wallpaper paths. Setting a wallpaper first checks external-storage write
 * permission, then either streams the asset straight to WallpaperManager or copies it to the
 * public Pictures folder, registers it with MediaStore and offers a chooser.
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
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery130138_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {

    PhotoPagerAdapter pagerAdapter;
    private static ActivityHelper activityHelper = new ActivityHelper();
    PhotoViewPager viewPager;

    /**
     * Sentinel meaning "no page requested"; onCreate moves the pager only when the intent supplies
     * an index different from this value.
     */
    int selectedIndex = -1;

    /**
     * When true, onCreate reads the starting page from the "index_position" intent extra.
     */
    private boolean useIntentIndex = true;

    /**
     * Evaluated once per instance; when false the wallpaper menu item is removed and the context
     * menu leaves out its wallpaper entry.
     */
    private boolean wallpaperEnabled = !MarketUtils.isWallpaperRestricted();

    private boolean shareEnabled = true;

    /**
     * When false, onCreateOptionsMenu removes the captions toggle from the menu.
     */
    private boolean captionsByDefault = true;

    /**
     * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired, or
     * unregistering throws or the receiver leaks.
     */
    private final BroadcastReceiver wallpaperChangeReceiver = new WallpaperSetReceiver();

    /**
     * Set to true just before a direct WallpaperManager.setStream call and cleared on failure or
     * after the toast, so only wallpaper changes that follow this activity's own direct set
     * produce the success toast.
     */
    private boolean wallpaperPending = false;

    /**
     * Shared by all pages: getItem hands it to each new fragment, the captions menu item flips it,
     * and the saved-state bundle restores it.
     */
    private boolean captionsVisible = captionsByDefault;

    /**
     * Obtained in onCreate and passed to every fragment created by the adapter; it is still null
     * before onCreate runs.
     */
    private AdHelper imageCache = null;

    /**
     * Shows the success toast once per pending direct set, then clears the flag so later wallpaper
     * changes from other apps stay silent.
     */
    private final class WallpaperSetReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    /**
     * Copies the asset at the given index into a subfolder of the public Pictures directory under
     * a name that does not collide, asks the media scanner to index it, and returns a file URI for
     * the copy, or null when the index has no photo path.
     */
    private Uri saveImageToGallery(int photoNdx, boolean createUniqueName) {
        File imageFile = null;
        Uri imageUri = null;
        String baseName = "image";
        String extension = ".jpg";
        String photoPath = getPhotoPath(photoNdx);

        if (photoPath != "") {
            imageUri = Uri.parse(photoPath);
            if (imageUri != null) {
                String fileName = imageUri.getLastPathSegment();
                // The extension runs from the last dot, e.g. "sunset.png" gives ".png".
                extension = fileName.substring(fileName.lastIndexOf("."));

                // With createUniqueName the copy is named "wallpaper" plus the photo's extension,
                // so repeated saves of "sunset.png" give wallpaper.png, wallpaper1.png,
                // wallpaper2.png and so on.
                if (createUniqueName)
                {
                    if (fileName != null && !"".equals(fileName)) {
                        extension = fileName.substring(fileName.lastIndexOf("."));
                        baseName = "wallpaper";
                    }
                    else {
                        baseName = "wallpaper";
                        extension = ".jpg";
                    }
                }
                else {
                    if (fileName != null && !"".equals(fileName)) {
                        baseName = fileName;
                    }
                }


                File parentDir;
                // From API 8 on, the platform supplies the public Pictures directory; older builds
                // assemble the same path under the external storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    parentDir = new File(Environment
                            .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator
                            + "Sub Zero Wallpaper");
                } else {
                    parentDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures"
                            + File.separator + "Sub Zero Wallpaper");
                }
                // Creates the folder and any missing parents so the copy below has a directory to
                // write into.
                if (!parentDir.exists()) {
                    parentDir.mkdirs();
                }

                String parentPath = parentDir.getAbsolutePath();
                String fileUri = null;

                if (parentPath != null)
                {
                    fileUri = uniqueFileUri(parentPath, baseName, extension);
                }

                if (fileUri != null) {
                    imageUri = Uri.parse(fileUri);
                    imageFile = null;
                    if (imageUri != null) {
                        imageFile = new File(imageUri.getPath());
                    }
                }
                else {
                    imageUri = null;
                }

                // Reached with a file whenever a destination path was built, which happens for
                // every non-empty photo path.
                if (imageFile != null) {
                    try {
                        // openFd works only for assets stored uncompressed in the APK. A
                        // compressed asset makes it throw IOException, which is printed and shown
                        // below and leaves no copy.
                        AssetFileDescriptor source = getResources().getAssets().openFd(photoPath);
                        copyAsset(source, imageFile);

                        // Asks the media scanner to index the new file; setWallpaperFromPosition
                        // then looks the file up in MediaStore, and inserts a row itself if it
                        // finds none.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, imageUri));
                    } catch (IOException e) {
                        e.printStackTrace();
                        // Removes any partly written copy before telling the user the operation
                        // failed.
                        imageFile.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
        return imageUri;
    }
    
    @SuppressWarnings("boxing")
	private static String uniqueFileUri(String path, String name, String ext) {
		String fileName = name + ext;
		File file = new File(path, fileName);
		int counter = 0;
		while (file.exists())
		{
		    counter++;
		    fileName = name + counter + ext;
		    file = new File(path, fileName);
		}

		return "file://" + path + File.separator + fileName;
	}

    /**
     * Also stores request code 2 in pendingRequestCode, which the rationale dialog's OK button
     * uses. With permission already granted, the wallpaper is set for the current page at once.
     * Otherwise it is set only from onRequestPermissionsResult after the user grants permission.
     */
    private void checkPermissionAndSetWallpaper(){
        final int PERMISSION_SET_WALLPAPER = pendingRequestCode = 2;
        int hasWriteExternalStoragePermission = ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (hasWriteExternalStoragePermission != PackageManager.PERMISSION_GRANTED) {

            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
            {
                String message = getString(R.string.file_save_permission_request);
                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                    @SuppressWarnings("synthetic-access")
					@Override
                    public final void onClick(DialogInterface dialog, int which) {
                        // Both dialog buttons share this listener; only the positive button
                        // requests permission, so Cancel just dismisses the dialog.
                        switch (which){
                            case DialogInterface.BUTTON_POSITIVE:
                                ActivityCompat.requestPermissions(Gallery130138_Content.this,
                                        new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        pendingRequestCode);
                                break;
                        }
                    }
                };

                new AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();

            }
            else
            {
                ActivityCompat.requestPermissions(this,
                        new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        PERMISSION_SET_WALLPAPER);
            }
        }
        else
        {
            setWallpaperFromPosition(viewPager.getCurrentItem());
        }
    }

    @Override
    protected boolean isParentReachable()
    {
        // Delegates to the shared static helper's style check with "material".
        return activityHelper.hasStyle(this, "material");
    }

    @Override
    public String[] getParentClassNamesArray()
    {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    /**
     * Pages are fragments that FragmentStatePagerAdapter may destroy and recreate. fragmentRefs
     * maps each position to a weak reference, so the map never keeps a discarded fragment alive.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {

        Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<>();

        public PhotoPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            // Clears the reference after the page is destroyed so the caption loop skips it; the
            // map entry itself stays, holding an empty reference.
            super.destroyItem(container, position, object);
            WeakReference<Fragment> ref = fragmentRefs.get(position);
            if (ref != null) {
                ref.clear();
            }
        }

        /**
         * Builds the page from the three arrays at the same index. The title and caption arrays
         * need at least as many entries as photo_files, which alone sets getCount. Returns null
         * only when resources or an array are unavailable.
         */
        @Override
        public final Fragment getItem(int position) {
            PhotoViewerFragment fragment = null;
            String photoUri = "";
            String photoTitle = "";
            String photoCaption = "";

            Resources res = getResources();
            if (res != null) {
                String[] photoArray = getResources().getStringArray(R.array.Gallery130138_photo_files);
                String[] titleArray = getResources().getStringArray(R.array.Gallery130138_photo_titles);
                String[] captionArray = getResources().getStringArray(R.array.Gallery130138_photo_captions);

                if (photoArray != null && titleArray != null && captionArray != null) {
                    // This asset folder prefix must match the one in getPhotoPath, since sharing
                    // and wallpaper rebuild the path from the index.
                    photoUri = "Gallery130138/gallery_751010_649829_130138/" + photoArray[position];
                    photoTitle = titleArray[position];
                    photoCaption = captionArray[position];
                    // Passes the current caption flag so a page created after a toggle already
                    // matches it.
                    fragment = PhotoViewerFragment.newInstance(photoUri, photoTitle, photoCaption, captionsVisible, imageCache);
                }
            }

            return fragment;
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            // Super returns the existing fragment for this position or creates one through
            // getItem; either way the weak reference is replaced, so updateFragmentCaption's calls
            // also refresh the map.
            Object instance = super.instantiateItem(container, position);

            if (instance != null) {
                PhotoViewerFragment fragment = (PhotoViewerFragment) instance;

                WeakReference<Fragment> ref = fragmentRefs.get(position);
                if (ref != null) {
                    ref.clear();
                }

                fragmentRefs.put(position, new WeakReference<Fragment>(fragment));
            }

            return instance;
        }

        @Override
        public final int getCount() {
            // Reloads the resource array on each call; the caption loop and bounds checks call
            // this repeatedly.
            return getResources().getStringArray(R.array.Gallery130138_photo_files).length;
        }
	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setToolbarTitle(R.string.Gallery130138_activity_title);

        // Takes the caption flag from the bundle, falling back to true when the key is absent.
        if (savedInstanceState != null) {
            captionsVisible = savedInstanceState.getBoolean(KEY_CAPTION_STATE, true);
        }
        else {
            captionsVisible = captionsByDefault;
        }

        imageCache = AdHelper.getInstance(this);

        // Listens for the system's wallpaper-changed broadcast so WallpaperSetReceiver can confirm
        // a direct set.
        IntentFilter iFilter = new IntentFilter("android.intent.action.WALLPAPER_CHANGED");
        registerReceiver(wallpaperChangeReceiver, iFilter);

        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        viewPager = findViewById(R.id.pager);

        // Converts a 16dp gap between pages to pixels, e.g. 32 px at a display density of 2.0.
        viewPager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources()
                .getDisplayMetrics()));
        viewPager.setAdapter(pagerAdapter);
        // Page events keep captions in step with captionsVisible while the user swipes.
        viewPager.setOnPageChangeListener(this);

        // Starts from the sentinel, so a missing extras bundle or key leaves the pager on its
        // default first page.
        int photoIndex = selectedIndex;
        if (useIntentIndex) {
	        Bundle extras = getIntent().getExtras();
	        if (extras != null) {
	            photoIndex = extras.getInt("index_position", selectedIndex);
	        }
        }
        if (photoIndex != selectedIndex) {
            viewPager.setCurrentItem(photoIndex, false);
        }

        LinearLayout ad = findViewById(R.id.contentAdLayout);
        // Loads the banner for the content placement into the layout reserved for it.
        AdLoader.loadBanner(this, ad, AdSettings.Placement.CONTENT);
    }

    /**
     * These four lifecycle overrides only call super and add no behavior.
     */
    @SuppressWarnings("boxing")
    @Override
    protected void onStart() {
        super.onStart();
    }

    @SuppressWarnings("boxing")
    @Override
    protected void onResume() {
        super.onResume();
    }

    @SuppressWarnings("boxing")
    @Override
    protected void onPause()
    {
    	super.onPause();
    }

    @SuppressWarnings("boxing")
    @Override
    protected void onStop()
    {
    	super.onStop();
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(wallpaperChangeReceiver);
    }

    /**
     * Key shared by onSaveInstanceState, onRestoreInstanceState and onCreate for the caption flag.
     */
    private static final String KEY_CAPTION_STATE = "CaptionState";

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (outState != null) {
            outState.putBoolean(KEY_CAPTION_STATE, captionsVisible);
        }
    }



    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Reads the flag again from the same key, with the same default of true as onCreate.
        if (savedInstanceState != null) {
            captionsVisible = savedInstanceState.getBoolean(KEY_CAPTION_STATE, true);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the menu, then removes the captions and wallpaper items when those features are
        // off.
        getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
        if (menu != null) {
            if (!captionsByDefault) {
                menu.removeItem(R.id.captions);
            }
            if (!wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }

        // The share item is added in code, pinned to the action bar with its icon; its id is the
        // one onOptionsItemSelected handles.
        if (shareEnabled) {
            MenuItem shareItem = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
            if (shareItem != null){
                shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                shareItem.setIcon(R.drawable.ic_share_black_24dp);
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Ignores indexes outside 0..count-1, which lets onPageScrolled pass position+1 on the last
     * page. Otherwise it fetches or creates that page's fragment and sets its caption.
     */
    private void updateFragmentCaption(int index, boolean showCaption, boolean animate) {
        if (index >= 0 && index < pagerAdapter.getCount()) {
            PhotoViewerFragment fragment = (PhotoViewerFragment)pagerAdapter.instantiateItem(viewPager, index);
            if (fragment != null) {
                fragment.setCaptionVisible(showCaption, animate);
            }
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int currentPhotoIndex = -1;
        boolean handled = true;
        switch (item.getItemId()) {
            case R.id.captions:
                // Flips the shared flag, animates the change on the visible page, then updates
                // every other live page without animation through the weak references. Pages whose
                // reference is empty are skipped and pick up the flag from getItem when they are
                // rebuilt.
                captionsVisible = (!captionsVisible);
                currentPhotoIndex = viewPager.getCurrentItem();
                updateFragmentCaption(currentPhotoIndex, captionsVisible, true);
                for (int i = 0; i < pagerAdapter.getCount(); i++)
                {
                    WeakReference<Fragment> ref = pagerAdapter.fragmentRefs.get(i);
                    PhotoViewerFragment fragment = (PhotoViewerFragment) ((ref != null) ? ref.get() : null);
                    if (i != currentPhotoIndex && fragment != null)
                    {
                        fragment.setCaptionVisible(captionsVisible, false);
                    }
                }
                break;
            case R.id.share:
                currentPhotoIndex = viewPager.getCurrentItem();
                // Starts the chooser built by createShareIntent for the page now shown.
                startActivity(createShareIntent(currentPhotoIndex));
                break;
            case R.id.set_as_wallpaper:
                checkPermissionAndSetWallpaper();
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    /**
     * Wraps an ACTION_SEND intent in a chooser. The stream URI is the app's FileAssetProvider
     * authority followed by the asset path, e.g. photo entry "a.jpg" becomes
     * ".../FileAssetProvider/Gallery130138/gallery_751010_649829_130138/a.jpg". The MIME type is
     * always image/jpeg. Returns null when sharing is off or the index has no photo.
     */
    private Intent createShareIntent(int imageIndex) {
        Intent intent = null;

        if (shareEnabled) {
            Intent sendIntent = null;

            if (shareEnabled){
                sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("image/jpeg");
                String photoPath = getPhotoPath(imageIndex);
                if (photoPath != "") {
                    Uri imageUri = Uri.parse("content://com.mivorio.dev649829.app751010.provider.FileAssetProvider/" + photoPath);
                    sendIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                }
                else {
                    sendIntent = null;
                }
            }

            if (sendIntent != null) {
                intent = Intent.createChooser(sendIntent, getString(R.string.share_using));
            }
        }

        return intent;
    }

    /**
     * Returns "" for an index outside the array or an empty entry; otherwise it returns the asset
     * path under the gallery folder. The empty result is the literal "" itself, which the callers'
     * != "" checks compare against.
     */
    @SuppressWarnings("boxing")
    private String getPhotoPath(int imageIndex) {
        String path = "";
        String[] photoArray = getResources().getStringArray(R.array.Gallery130138_photo_files);
        if (imageIndex >= 0 && imageIndex < photoArray.length)
        {
            if (!"".equals(photoArray[imageIndex])) {
                path = "Gallery130138/gallery_751010_649829_130138/" + photoArray[imageIndex];
            }
        }
        return path;
    }

    /**
     * Streams the asset into the file in 8 KB chunks, printing and rethrowing any IOException.
     * Closing the buffered output in the finally block flushes it, so the file is complete only
     * after that block runs.
     */
    private static void copyAsset(AssetFileDescriptor source, File output) throws IOException
    {
        byte[] buffer = new byte[8192];
        InputStream sourceStream = null;
        OutputStream targetStream = null;

        try
        {
            sourceStream = new BufferedInputStream(source.createInputStream());
            targetStream = new BufferedOutputStream(new FileOutputStream(output));

            int bytesRead = 0;
            while ((bytesRead = sourceStream.read(buffer)) != -1) {
                targetStream.write(buffer, 0, bytesRead);
            }
        }
        catch (IOException e) {
            e.printStackTrace();
            throw e;
        }
        finally {
            try {
                if (sourceStream != null) {
                    sourceStream.close();
                }
                if (targetStream != null) {
                    targetStream.close();
                }
            }
            catch (IOException e2) {
                e2.printStackTrace();
                throw e2;
            }
        }
    }

    /**
     * Chooses one of two routes. Below Gingerbread, and unless WallpaperHelper.useChooser() says
     * otherwise, the asset stream goes directly to WallpaperManager. Otherwise the image is copied
     * to the gallery, given a MediaStore content URI, and offered to other apps through an
     * ACTION_ATTACH_DATA chooser.
     */
    private void setWallpaperFromPosition(int selectedIndex) {
        if (wallpaperEnabled)
        {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.useChooser()) {
                String photoPath = getPhotoPath(selectedIndex);
                if (photoPath != "") {
                    try {
                        // Set before setStream so the WALLPAPER_CHANGED broadcast that follows
                        // finds it true and shows the success toast.
                        wallpaperPending = true;
                        InputStream wallpaperInputStream = getResources().getAssets().open(photoPath);
                        try {
                            WallpaperManager.getInstance(this).setStream(wallpaperInputStream);
                        } finally {
                            wallpaperInputStream.close();
                        }
                        getActivityTitleForAnalytics();
                    }
                    catch (IOException ex) {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
            else if (wallpaperEnabled){
                String photoPath = getPhotoPath(selectedIndex);
                if (photoPath != "") {
                    // wallpaperEnabled is true on this path, so the copy gets the unique
                    // "wallpaper" name.
                    Uri newWallpaperUri = saveImageToGallery(selectedIndex, wallpaperEnabled);

                    File imageFile = new File(newWallpaperUri.getPath());
                    String pathStr = imageFile.getAbsolutePath();
                    Uri imageContentUri = null;
                    ContentResolver contentResolver = getContentResolver();
                    // Looks up the copy's MediaStore row by matching the DATA column to its
                    // absolute path, asking only for the _ID column.
                    Cursor c = contentResolver
                            .query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                    new String[] {
                                            MediaStore.Images.Media._ID},
                                    MediaStore.Images.Media.DATA + "=? ",
                                    new String[] {
                                            pathStr}, null);
                    if (c != null && c.moveToFirst()) {
                        int id = c.getInt(c.getColumnIndex(MediaStore.MediaColumns._ID));
                        // Builds the item URI from the row id, e.g. id 42 gives the external
                        // images URI with "/42" appended.
                        imageContentUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                    }
                    else if (imageFile.exists()) {
                        // With no row yet, such as when the scan has not finished, inserts one for
                        // the existing file to obtain a content URI.
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Images.Media.DATA, pathStr);
                        imageContentUri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    }
                    if (c != null) {
                        c.close();
                    }

                    if (imageContentUri != null) {
                        Intent setAsWallpaperIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                        setAsWallpaperIntent.setDataAndType(imageContentUri, "image/*");
                        setAsWallpaperIntent.putExtra("mimeType", "image/*");
                        // The grant flags let whichever app the user picks open the content URI.
                        setAsWallpaperIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        Intent chooser = Intent.createChooser(setAsWallpaperIntent, getString(R.string.set_as_chooser_title));
                        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getActivityTitleForAnalytics();
                        try {
                            startActivity(chooser);
                        } catch (ActivityNotFoundException e) {
                            // When no activity can handle the chooser, WallpaperHelper's fallback
                            // is preferred; failing that, the asset is streamed directly to
                            // WallpaperManager as on the old-platform route.
                            if (WallpaperHelper.hasFallback()) {
                                WallpaperHelper.showFallback(this);
                            } else {
                                try {
                                    if (photoPath != "") {
                                        try {
                                            wallpaperPending = true;
                                            InputStream wallpaperInputStream = getResources().getAssets().open(photoPath);
                                            try {
                                                WallpaperManager.getInstance(this).setStream(wallpaperInputStream);
                                            } finally {
                                                wallpaperInputStream.close();
                                            }
                                            getActivityTitleForAnalytics();
                                        }
                                        catch (IOException fallbackEx) {
                                            wallpaperPending = false;
                                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                        }
                                    }
                                }
                                catch (NullPointerException ex) {
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Set to 2 by checkPermissionAndSetWallpaper and read by the rationale dialog's listener;
     * onRequestPermissionsResult matches the same literal.
     */
    private int pendingRequestCode;

    @Override
	public final void onPageScrollStateChanged(int state) {
    }

    @Override
	public final void onPageScrolled(int position, float offset, int offsetPixels){
        // During a drag the page at position and the next one are both visible, e.g. pages 3 and
        // 4, so both are synced without animation.
        updateFragmentCaption(position, captionsVisible, false);
        updateFragmentCaption(position + 1, captionsVisible, false);
    }

    @Override
	public final void onPageSelected(int position) {
        // Re-applies the caption flag to the page that settles into view.
        updateFragmentCaption(position, captionsVisible, false);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_main);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        // Entries are told apart by group id (1 for wallpaper, 3 for share) and all use item id 0,
        // matching the dispatch in onContextItemSelected.
        menu.setHeaderTitle(R.string.photo_context_menu_title);

        if (wallpaperEnabled)
        {
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }

        if (shareEnabled)
        {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }

    }

    @Override
    public boolean onContextItemSelected(MenuItem item)
    {
        boolean handled = false;

        int selectedIndex = viewPager.getCurrentItem();
    	if (selectedIndex != -1) {
	        // Group 2 is accepted as handled with no action; groups not listed fall through to
	        // super below.
	        switch (item.getGroupId()){
	            case 1:
	                if (wallpaperEnabled)
                    {
                        checkPermissionAndSetWallpaper();
                    }
	                handled = true;
	                break;
                case 2:
                    handled = true;
                    break;
                case 3:
                    if (shareEnabled) {
                        Intent intent = createShareIntent(selectedIndex);
                        if (intent != null) {
                            startActivity(intent);
                        }
                    }
                    handled = true;
                    break;
	        }
    	}

        // Lets the parent class handle items from groups this activity does not know.
        if (!handled) {
        	handled = super.onContextItemSelected(item);
        }

        return handled;
    }

    /**
     * Maps each unpinned detail style to its pinned counterpart; any other style is returned
     * unchanged.
     */
    @Override
    protected int getDetailOverridesResId() {
        int styleResId = super.getDetailOverridesResId();

        if (styleResId == R.style.DetailOverrides_UnpinnedWithBackgroundImage)
        {
            styleResId = R.style.DetailOverrides_PinnedWithBackgroundImage;
        }
        else if (styleResId == R.style.DetailOverrides_UnpinnedNoImage)
        {
            styleResId = R.style.DetailOverrides_PinnedNoImage;
        }
        return styleResId;
    }

    @Override
    protected String getActivityTypeForAnalytics()
    {
        return "Photo";
    }

    @Override
    protected String getActivityTitleForAnalytics()
    {
        return getString(R.string.Gallery130138_activity_title);
    }

    @Override
    protected boolean getHandleCustomWindowColor()
    {
        return false;
    }

    @Override
    protected boolean isDetailActivity()
    {
        return true;
    }

    @Override
    protected boolean isToolbarEnabled()
    {
        return true;
    }

    /**
     * Case 2 matches the request code stored by checkPermissionAndSetWallpaper. On a grant, the
     * wallpaper comes from the page shown when the result arrives, not when the request was made.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 2 /*PERMISSION_SET_WALLPAPER*/: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setWallpaperFromPosition(viewPager.getCurrentItem());
                }

                break;
            }

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
